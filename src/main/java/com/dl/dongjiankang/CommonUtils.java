package com.dl.dongjiankang;

import android.os.Build;

/**
 * Tells the phone maker from the device's brand, to pick the maker's push service.
 */
public class CommonUtils {

    public static boolean isBrandXiaoMi() {
        // Build.BRAND is compared ignoring case, and a sub-brand counts as its parent maker.
        return "xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
