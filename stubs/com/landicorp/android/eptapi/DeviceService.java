// Stand-in for the Landi POS SDK's device service: there is no terminal here, so login/logout
// only record whether the app has logged in; login never fails.
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

public class DeviceService {
    private static volatile boolean loggedIn;

    public static void login(Context context)
            throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
        loggedIn = true;
    }

    public static void logout() {
        loggedIn = false;
    }
}
