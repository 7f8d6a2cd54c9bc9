/*
 * Loads the BrateriaNDK native library once, when the class initializes, and declares two static
 * native string methods.
 */
package com.brateria.android.ndk;

public class NativeSDK {

    static {
        System.loadLibrary("BrateriaNDK");
    }

    public native static String b(String cname);

    public native static String c(String appid);
}
