/*
 * Relays the OAD file's download progress to the update listener when one is set. On finish it
 * checks the saved file's MD5 through OadUpdateChecker.isFileValid, which reports success or code
 * 15 or 16.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.oad.OnDownLoadListener;

final class DownloadCallback implements OnDownLoadListener {
    final OadUpdateChecker checker;
    final String filePath;
    final String md5;

    DownloadCallback(OadUpdateChecker checker, String filePath, String md5) {
        this.checker = checker;
        this.filePath = filePath;
        this.md5 = md5;
    }

    @Override
    public final void onProgress(float progress) {
        if (checker.updateListener != null) {
            checker.updateListener.onDownLoadOadFile(progress);
        }
    }

    @Override
    public final void onFinish() {
        checker.isFileValid(filePath, md5);
    }
}
