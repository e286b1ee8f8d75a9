/*
 * Reports whether a service with the given fully qualified class name appears among the running
 * services that ActivityManager lists.
 */
package com.dravanex.qnble.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 判断某个服务是否在运行。
 */
public class ServiceUtils {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Exact string match on the class name, with no package or suffix matching.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
