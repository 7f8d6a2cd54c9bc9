// Stand-in for Glide's request builder before a result type is chosen.
package com.bumptech.glide;

import android.app.Activity;

public class UrlRequest {
    private final Activity activity;
    private final String url;

    UrlRequest(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public BitmapRequest asBitmap() {
        return new BitmapRequest(activity, url);
    }
}
