/*
 * Stores long timestamps by key in a private SharedPreferences file, behind a lazily created,
 * synchronized singleton.
 */
package app.scale.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按 appId 记下最近一次向服务器请求初始化数据的时间（存在 SharedPreferences）。
 */
public class TimestampCache {
    private static TimestampCache instance;
    private final SharedPreferences preferences;

    private TimestampCache(Context context) {
        preferences = context.getSharedPreferences("qn_sdk_timestamp", Context.MODE_PRIVATE);
    }

    public static synchronized TimestampCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds the activity or
            // service that first asked for it. Context arguments on later calls are ignored.
            instance = new TimestampCache(context.getApplicationContext());
        }
        return instance;
    }

    public long getTimestamp(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putTimestamp(String key, long value) {
        // apply writes to disk in the background, but getTimestamp sees the new value at once.
        preferences.edit().putLong(key, value).apply();
    }
}
