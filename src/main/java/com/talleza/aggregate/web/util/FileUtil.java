/*
 * Renders text as a QR code or a Code 128 bar code: ZXing builds a bit matrix, and encode copies
 * it row by row into an ARGB bitmap, black for set modules and white for the rest.
 */
package com.talleza.aggregate.web.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * QR code and bar code images drawn with ZXing.
 */
public class FileUtil {

    public static Bitmap generateBitmap(String content, int width, int height) {
        return encode(content, BarcodeFormat.QR_CODE, width, height);
    }

    public static Bitmap generateBarcodesBitmap(String content, int width, int height) {
        return encode(content, BarcodeFormat.CODE_128, width, height);
    }

    /**
     * @return the code in black on white, or null when it can't be encoded
     */
    private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        try {
            // The matrix can differ from the requested size, so w and h are read back from it
            // rather than taken from width and height.
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // Row-major: pixel (x, y) is at y*w + x, so x=3, y=2 in a 10-wide image is index 23.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
