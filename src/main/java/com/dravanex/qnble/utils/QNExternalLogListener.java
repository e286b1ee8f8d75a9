/*
 * Callback that an app supplies to receive the SDK's externally written log lines.
 */
package com.dravanex.qnble.utils;

/**
 * 外部日志监听：SDK 把要记录的日志交给它。
 */
public interface QNExternalLogListener {
    int maxFileSave();

    void onExternalLog(String log);
}
