/*
 * Wraps one private SharedPreferences file, which is looked up by name on every call, so no state
 * is held here. Each save goes through apply(), which updates the in-memory copy at once and
 * writes to disk in the background. Each get returns the caller's default when the key is absent.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device data VpSpSaveUtil keeps and VpSpGetUtil reads, in one shared preferences file.
 */
public class SpUtil {
    private static final String NAME = "vp_protocol";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    /**
     * Removes every key in this file, so every get afterwards returns its default until something
     * is saved again.
     */
    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
