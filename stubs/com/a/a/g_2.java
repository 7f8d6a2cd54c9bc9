// Stand-in for Glide's entry point under its shrunk name: a(activity) gives the request manager
// for that activity.
package com.a.a;

import android.app.Activity;

public class g_2 {
    public static RequestManager a(Activity activity) {
        return new RequestManager(activity);
    }
}
