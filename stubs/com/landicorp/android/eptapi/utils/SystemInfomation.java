// Stand-in for the Landi POS SDK's system information: the terminal's serial number is the
// device's android.os.Build.SERIAL ("unknown" when the platform gives none).
package com.landicorp.android.eptapi.utils;

import android.os.Build;
import android.text.TextUtils;

public class SystemInfomation {
    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static class DeviceInfo {
        @SuppressWarnings("deprecation")
        public String getSerialNo() {
            String serial = Build.SERIAL;
            return TextUtils.isEmpty(serial) ? Build.UNKNOWN : serial;
        }
    }
}
