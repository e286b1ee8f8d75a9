/*
 * Central logging. Every entry goes to logcat while logging is enabled, and error and logAndWrite
 * also hand a "tag: message" line to the external log manager.
 */
package com.dravanex.qnble.utils;

import android.util.Log;

import com.dravanex.scale.ota.OTAArraysUtils;

/**
 * SDK 日志：setLogEnable(false) 关闭 logcat 输出；logAndWrite 另交给外部日志监听（setLogListener）。
 */
public class QNLogUtils {
    private static final String TAG = "QNSDK";
    /**
     * This static switch controls logcat output only; it has no effect on what reaches the
     * external listener.
     */
    private static boolean logEnable = true;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (logEnable) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg, String msg2) {
        log(tag, msg + msg2);
    }

    public static void error(String tag, String msg) {
        if (logEnable) {
            Log.e(tag, msg);
        }
        // Forwarded even when logEnable is false, so an app that silences logcat still receives
        // errors.
        QNExternalLogManager.getInstance().write(tag + ": " + msg);
    }

    public static void logAndWrite(String msg) {
        logAndWrite(TAG, msg);
    }

    public static void logAndWrite(String tag, String msg) {
        log(tag, msg);
        // Works like error: the logcat output obeys the switch, but the external copy does not.
        QNExternalLogManager.getInstance().write(tag + ": " + msg);
    }

    /**
     * 内部调试日志（含解密后的初始化数据），只进 logcat，不交给外部监听。
     */
    public static void companyLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void companyLog(String tag, String msg, String msg2) {
        log(tag, msg + msg2);
    }

    public static String byte2hex(byte[] bytes) {
        // Hex bytes separated by spaces, for use in log lines.
        return OTAArraysUtils.bytesToHexString(bytes, " ");
    }
}
