// Stand-in for Glide's entry point: with(activity) gives the request manager for that activity.
package com.bumptech.glide;

import android.app.Activity;

public class Glide {
    /**
     * Unlike Glide, a destroyed activity is not rejected here.
     */
    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
