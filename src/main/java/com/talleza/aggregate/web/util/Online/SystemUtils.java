/*
 * Reports whether any running app process has a name exactly equal to the given package name,
 * using the process list from ActivityManager.
 */
package com.talleza.aggregate.web.util.Online;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
    // 判断应用进程是否存活
    public static boolean isAPPALive(Context context,String pakageName) {
        boolean isAPPRunning = false;
        // 获取activity管理
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的进程
        List<ActivityManager.RunningAppProcessInfo> taskInfoList = am.getRunningAppProcesses();
        // The match is on the exact process name, so a process such as "pkg:remote" does not
        // count. The loop stops at the first hit, and if no entry matches, the initial false is
        // returned.
        for (ActivityManager.RunningAppProcessInfo taskInfo : taskInfoList) {
            String queryProcessName = taskInfo.processName;
            if (pakageName.equals(queryProcessName)) {
                isAPPRunning = true;
                break;
            }
        }
        return isAPPRunning;
    }
}
