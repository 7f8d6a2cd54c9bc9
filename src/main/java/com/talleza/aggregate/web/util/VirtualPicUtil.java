package com.talleza.aggregate.web.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brateria.android.toolkit.logging.BrateriaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Screen capture through MediaProjection: mirrors the screen into an ImageReader and saves the
 * first image as a JPEG under aggregate/qrCode on external storage.
 */
public class VirtualPicUtil {

    private Activity activity;
    private Intent mResultData;
    private ImageReader mImageReader;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    public VirtualPicUtil(Activity activity) {
        this.activity = activity;
    }

    public void setmResultData(Intent resultData) {
        this.mResultData = resultData;
    }

    public void setmImageReader(ImageReader imageReader) {
        this.mImageReader = imageReader;
    }

    public void startScreenShot() {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager == null ? null : manager.getMediaProjection(Activity.RESULT_OK, mResultData);
        if (mediaProjection == null) {
            BrateriaLog.error("截屏失败：无法获取屏幕投影");
            Toast.makeText(activity, "截屏失败", Toast.LENGTH_SHORT).show();
            return;
        }
        final int width = mImageReader.getWidth();
        final int height = mImageReader.getHeight();
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height,
                activity.getResources().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                int pixelStride = plane.getPixelStride();
                int rowPadding = plane.getRowStride() - pixelStride * width;
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                image.close();
                saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height));
                release();
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private void saveBitmap(Bitmap bitmap) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "aggregate/qrCode");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            activity.sendBroadcast(scanIntent);
            Toast.makeText(activity, "图片已保存至：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            BrateriaLog.error("截屏出错---" + e.getMessage());
            Toast.makeText(activity, "保存失败，请稍后重试！", Toast.LENGTH_LONG).show();
        }
    }

    private void release() {
        mImageReader.setOnImageAvailableListener(null, null);
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        mImageReader.close();
    }
}
