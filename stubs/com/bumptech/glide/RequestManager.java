// Stand-in for Glide's request manager: starts a request for a URL on behalf of an activity.
package com.bumptech.glide;

import android.app.Activity;

public class RequestManager {
    private final Activity activity;

    RequestManager(Activity activity) {
        this.activity = activity;
    }

    public UrlRequest load(String url) {
        return new UrlRequest(activity, url);
    }
}
