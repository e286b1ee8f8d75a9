/*
 * The getInstance instance holds one external log listener. QNLogUtils pushes lines through write,
 * which drops them silently while no listener is set.
 */
package com.dravanex.qnble.utils;

/**
 * 持有外部日志监听，QNLogUtils.logAndWrite 的日志经它交出。
 */
public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private QNExternalLogListener listener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        // Replaces any earlier listener; null turns forwarding off.
        this.listener = listener;
    }

    void write(String log) {
        if (listener != null) {
            listener.onExternalLog(log);
        }
    }
}
