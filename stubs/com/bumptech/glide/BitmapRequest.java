// Stand-in for Glide's bitmap request: into(target) fetches the URL with HttpURLConnection on a
// background thread, decodes it with BitmapFactory and hands the Bitmap to the target on the main
// thread (animation null). On any failure, or when the activity is gone by then, nothing is
// delivered. The placeholder is kept but never drawn.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapRequest {
    private static final String TAG = "BitmapRequest";
    private static final int TIMEOUT_MS = 15000;

    private final Activity activity;
    private final String url;
    private int placeholderResId;

    BitmapRequest(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public BitmapRequest placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * Unlike Glide, nothing is cached: every into() downloads and decodes the URL again. This stub
     * also does not reject a call made off the main thread, which Glide does.
     */
    public void into(final SimpleTarget<Bitmap> target) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isDestroyed()) {
                            return;
                        }
                        target.onResourceReady(bitmap, null);
                    }
                });
            }
        }, "image-load").start();
    }

    private Bitmap fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "load failed, HTTP " + code + ": " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
