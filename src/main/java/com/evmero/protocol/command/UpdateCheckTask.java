/*
 * Runs the update check on a worker thread. It picks an API client, fetches version information
 * with the given parameters, validates it, compares versions and reports to whichever listeners
 * are set. When a newer version exists and an update listener is present, it reuses a matching
 * file already on disk or downloads one, which DownloadCallback then verifies. The update listener
 * receives failure code 13 for bad data or a bad save path, and 14 for no update.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.http.ApiClient;
import com.evmero.protocol.model.OadFileBean;

import java.io.File;
import java.io.IOException;
import java.util.Map;

final class UpdateCheckTask implements Runnable {
    final OadUpdateChecker checker;
    final Map params;

    UpdateCheckTask(OadUpdateChecker checker, Map params) {
        this.checker = checker;
        this.params = params;
    }

    /**
     * Compares canonical paths, so a save path whose .. segments resolve outside dir is rejected.
     * The separator suffix stops a sibling folder such as vpsdk2 from passing, and any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void run() {
        String currentVersion = checker.oadSetting.getDeviceVersion();
        boolean isDebug = checker.oadSetting.isDebug();
        String hostUrl = checker.oadSetting.getHostUrl();

        OadUpdateChecker.downloadDir = checker.mContext.getExternalFilesDir(null) + File.separator + "vpsdk" + File.separator;

        // Client choice: the debug flag first, then a non-empty host URL with /api/ appended, else
        // the default client.
        ApiClient api = isDebug ? new ApiClient(isDebug) : (hostUrl != null && hostUrl.length() > 0 && !hostUrl.equals("")) ? new ApiClient(hostUrl + "/api/") : new ApiClient();

        String responseBody = api.request("Version/GetVersionForSport", params);
        OadFileBean fileBean = OadUpdateChecker.parseVersionJson(responseBody);

        // All five fields must be non-null and non-empty; the description is not required.
        boolean valid = OadUpdateChecker.isNotNull(fileBean.getDeviceNumber()) &&
                OadUpdateChecker.isNotNull(fileBean.getDownUrl()) &&
                OadUpdateChecker.isNotNull(fileBean.getDeviceVersion()) &&
                OadUpdateChecker.isNotNull(fileBean.getSize()) &&
                OadUpdateChecker.isNotNull(fileBean.getMd5());

        if (!valid) {
            if (checker.updateListener != null) {
                checker.updateListener.onCheckFail(13);
            }
            if (checker.versionListener != null) {
                // The version listener gets the locally configured number and version, an empty
                // description and no update.
                checker.versionListener.onNetOadInfo(checker.oadSetting.getDeviceNumber(), checker.oadSetting.getDeviceVersion(), "", false);
            }
            return;
        }

        String newVersionName = fileBean.getDeviceVersion();
        int oldVersion = OadUpdateChecker.versionToInt(currentVersion);
        int newVersion = OadUpdateChecker.versionToInt(newVersionName);
        // Example: current 1.2.3 and server 1.2.10 give 123 and 1210, so an update is reported.
        boolean hasUpdate = newVersion > oldVersion;

        if (checker.updateListener != null) {
            checker.updateListener.onNetVersionInfo(OadUpdateChecker.getInterValue(fileBean.getDeviceNumber()), fileBean.getDeviceVersion(), fileBean.getDes());
        }
        if (checker.versionListener != null) {
            checker.versionListener.onNetOadInfo(OadUpdateChecker.getInterValue(fileBean.getDeviceNumber()), fileBean.getDeviceVersion(), fileBean.getDes(), hasUpdate);
        }

        if (hasUpdate && checker.updateListener != null) {
            String ext = "zip";
            String urlStr = fileBean.getDownUrl();
            if (urlStr != null && urlStr.length() > 0) {
                // The extension is the text after the last dot of the whole URL, or "zip" when
                // there is no dot, so a URL ending in v2.bin gives bin.
                String[] parts = urlStr.split("\\.");
                if (parts != null && parts.length > 1) {
                    ext = parts[parts.length - 1];
                }
            }

            // Example: device number 123, version 1.2.3 and extension bin give downloadDir +
            // "123_1.2.3.bin".
            String savePath = OadUpdateChecker.downloadDir + fileBean.getDeviceNumber() + "_" + fileBean.getDeviceVersion() + "." + ext;
            if (!isInsideDir(OadUpdateChecker.downloadDir, savePath)) {
                checker.updateListener.onCheckFail(13);
                return;
            }
            String md5 = fileBean.getMd5();

            // A file already on disk with the expected MD5 reports success and enters OAD mode
            // without a download. Otherwise isFileValid reports 15 or 16 and returns false, and
            // the download follows.
            boolean fileValid = checker.isFileValid(savePath, md5);
            if (!fileValid) {
                String downUrl = fileBean.getDownUrl();
                ApiClient downloader = new ApiClient(false);
                try {
                    // DownloadCallback forwards progress and runs isFileValid again on finish.
                    ApiClient.downloadFile(downUrl, savePath, new DownloadCallback(checker, savePath, md5));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Reports the failure (15 no file, 16 md5 mismatch) as a finished download does.
                    checker.isFileValid(savePath, md5);
                }
            }
        } else {
            // Reached when no newer version exists, or when one exists but no update listener is
            // set.
            if (checker.updateListener != null) {
                checker.updateListener.onCheckFail(14);
            }
            if (checker.versionListener != null) {
                checker.versionListener.onNetOadInfo(OadUpdateChecker.getInterValue(fileBean.getDeviceNumber()), fileBean.getDeviceVersion(), fileBean.getDes(), hasUpdate);
            }
        }
    }
}
