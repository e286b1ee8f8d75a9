/*
 * Checks a server for newer watch firmware, verifies the downloaded file and hands over to
 * OadFinder. startCheck sets the download directory and runs UpdateCheckTask on a new thread with
 * the request parameters, and the task reads mContext, oadSetting and both listeners from this
 * object. One constructor sets an update listener, which gets results, failure codes and the file
 * path. The other sets a version listener, which gets only version information. isFileValid is the
 * last step before entering OAD mode.
 */
package com.evmero.protocol.command;

import android.content.Context;

import com.evmero.protocol.listener.oad.OnGetOadVersionListener;
import com.evmero.protocol.listener.oad.OnUpdateCheckListener;
import com.evmero.protocol.model.OadFileBean;
import com.evmero.protocol.model.settings.OadSetting;
import com.evmero.protocol.util.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OadUpdateChecker {
    /**
     * Shared by all instances and rewritten by both startCheck and UpdateCheckTask.run. Paths
     * built from it end with the vpsdk folder and a separator.
     */
    public static String downloadDir = "";
    Context mContext;
    OadSetting oadSetting;
    OnUpdateCheckListener updateListener;
    OnGetOadVersionListener versionListener;

    public OadUpdateChecker(Context context, OadSetting setting, OnUpdateCheckListener listener) {
        mContext = context;
        oadSetting = setting;
        updateListener = listener;
    }

    public OadUpdateChecker(Context context, OadSetting setting, OnGetOadVersionListener listener) {
        mContext = context;
        oadSetting = setting;
        versionListener = listener;
    }

    /**
     * Returns true only when the file exists and its MD5 equals md5, ignoring case. On a match it
     * reports the path and starts OadFinder.enterOadMode, with the update listener also acting as
     * the find listener. Otherwise it reports 15 for a missing file or 16 for a mismatch, or
     * nothing when no update listener is set.
     */
    final boolean isFileValid(String path, String md5) {
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(path);
        boolean exists = file.exists();
        boolean matched;
        if (exists) {
            String md5Value = Md5Util.getFileMd5(path);
            matched = md5Value.toLowerCase().equals(md5.toLowerCase());
            if (matched) {
                if (updateListener != null) {
                    updateListener.onCheckSuccess(path);
                }
                OadFinder finder = new OadFinder(mContext, oadSetting, updateListener);
                finder.enterOadMode();
            } else if (updateListener != null) {
                updateListener.onCheckFail(16);
            }
        } else if (updateListener != null) {
            updateListener.onCheckFail(15);
            matched = false;
        } else {
            matched = false;
        }

        return exists && matched;
    }

    /**
     * Reads six strings from the Version3 object. All setters run after all the reads, so a
     * missing key or malformed text leaves the bean with none of them set.
     */
    static OadFileBean parseVersionJson(String json) {
        OadFileBean bean = new OadFileBean();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject versionObj = root.getJSONObject("Version3");
            String deviceType = versionObj.getString("DeviceType");
            String newVersion = versionObj.getString("NewVersion");
            String newMD5 = versionObj.getString("NewMD5");
            String newUrl = versionObj.getString("NewUrl");
            String newSize = versionObj.getString("NewSize");
            String des = versionObj.getString("Des");

            bean.setDeviceNumber(deviceType);
            bean.setDeviceVersion(newVersion);
            bean.setMd5(newMD5);
            bean.setDownUrl(newUrl);
            bean.setSize(newSize);
            bean.setDes(des);

            bean.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Joins the dotted parts and reads them as one number: "1.2.10" gives 1210 and "2.0" gives 20.
     */
    static int versionToInt(String version) {
        String[] parts = version.split("\\.");
        String combined = "";
        for (int i = 0; i < parts.length; i++) {
            combined += parts[i];
        }
        return getInterValue(combined);
    }

    /**
     * Parses through Float and truncates, so "12.7" gives 12. Null, empty or non-numeric text
     * gives 0.
     */
    static int getInterValue(String str) {
        boolean notNull = isNotNull(str);
        if (notNull) {
            try {
                return (int) Float.valueOf(str).floatValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    static boolean isNotNull(String str) {
        return (str != null) && !str.equals("");
    }

    public final void startCheck() {
        downloadDir = mContext.getExternalFilesDir(null) + File.separator + "vpsdk" + File.separator;
        Map<String, String> params = new HashMap<>();
        params.put("type", "android");
        params.put("devicetype", String.valueOf(oadSetting.getDeviceNumber()));
        params.put("testVersion", oadSetting.getDeviceTestVersion());
        // The network request runs off the calling thread, and the listener calls made by
        // UpdateCheckTask.run happen on that new thread.
        Thread thread = new Thread(new UpdateCheckTask(this, params));
        thread.start();
    }
}
