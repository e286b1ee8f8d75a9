/*
 * Keeps a list of text alarms for each device as one JSON array string in shared preferences under
 * the key "textAlarm", and converts between that array and TextAlarm2Setting objects. Every public
 * operation reads the whole string, parses it, changes the parsed array and writes the whole
 * string back. Save and delete find entries by an "MAFlag" key, built from the Bluetooth address,
 * a dash and the alarm id. Reads filter on the "BluetoothAddress" key instead. The singleton must
 * be obtained with a Context before any method runs, because all storage calls go through the
 * static context.
 */
package com.evmero.protocol.util;

import android.content.Context;
import android.text.TextUtils;

import com.evmero.protocol.model.settings.TextAlarm2Setting;
import com.evmero.protocol.shareprence.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextAlarmSp {
    /**
     * Static so that the private static helpers can reach storage; it is set once, by the first
     * getInstance call.
     */
    private static Context mContext;
    private static volatile TextAlarmSp instance = null;

    /**
     * Lazily creates the singleton with double-checked locking. Only the first caller's context is
     * kept, as its application context; the argument of later calls is ignored.
     */
    public static TextAlarmSp getInstance(Context context) {
        if (instance == null) {
            synchronized (TextAlarmSp.class) {
                if (instance == null) {
                    instance = new TextAlarmSp();
                    mContext = context.getApplicationContext();
                }
            }
        }
        return instance;
    }

    private static String getAlarmJson() {
        return SpUtil.getString(mContext, "textAlarm", "");
    }

    /**
     * Null is stored as an empty string, which every reader here treats as no alarms.
     */
    private static void saveAlarmJson(String alarmJson) {
        alarmJson = TextUtils.isEmpty(alarmJson) ? "" : alarmJson;
        SpUtil.saveString(mContext, "textAlarm", alarmJson);
    }

    public void clearTextAlarm() {
        SpUtil.saveString(mContext, "textAlarm", "");
    }

    /**
     * Removes the first entry whose MAFlag equals mac-alarmId; for example, address "addr" and id
     * 3 give "addr-3". If nothing matches, the unchanged array is still written back. If the
     * stored JSON can't be parsed or an entry lacks MAFlag, the whole stored list is reset to
     * empty.
     */
    public void deleteAlarmId(String mac, int alarmId) {
        try {
            String alarmJson = getAlarmJson();
            if (!TextUtils.isEmpty(alarmJson)) {
                String MAFlag = mac + "-" + alarmId;
                JSONArray jsonArray = new JSONArray(alarmJson);

                boolean isHave = false;
                int index = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    String mf = json.getString("MAFlag");
                    if (mf.equals(MAFlag)) {
                        isHave = true;
                        index = i;
                        break;
                    }
                }
                if (isHave) {
                    jsonArray.remove(index);
                }
                alarmJson = jsonArray.toString();
            } else {
                alarmJson = "";
            }
            saveAlarmJson(alarmJson);
        } catch (JSONException e) {
            e.printStackTrace();
            saveAlarmJson(null);
        }
    }

    /**
     * Keeps only the entries whose BluetoothAddress differs from the argument and writes them
     * back. Unlike deleteAlarmId, a JSON error here leaves the stored string as it was.
     */
    public void deleteAllAlarmMac(String bleAddress) {
        try {
            String alarmJson = getAlarmJson();
            if (!TextUtils.isEmpty(alarmJson)) {
                JSONArray jsonArray = new JSONArray(alarmJson);
                JSONArray newJsonArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    String mac = json.getString("BluetoothAddress");
                    if (!mac.equals(bleAddress)) {
                        newJsonArray.put(json);
                    }
                }
                alarmJson = newJsonArray.toString();
            } else {
                alarmJson = "";
            }
            saveAlarmJson(alarmJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one setting for each stored entry whose BluetoothAddress equals the argument, in
     * stored order. Each of the ten keys must be present with the right type. If any entry fails,
     * the result is an empty list rather than a partial one, so callers never get null.
     */
    public List<TextAlarm2Setting> getTextAlarmSetting(String bleAddress) {
        String alarmJson = getAlarmJson();
        List<TextAlarm2Setting> alarm2Settings = null;
        try {
            alarm2Settings = new ArrayList<TextAlarm2Setting>();
            if (!TextUtils.isEmpty(alarmJson)) {
                JSONArray jsonArray = new JSONArray(alarmJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    String mac = json.getString("BluetoothAddress");
                    if (bleAddress.equals(mac)) {
                        TextAlarm2Setting alarm2Setting = new TextAlarm2Setting();
                        alarm2Setting.setBluetoothAddress(json.getString("BluetoothAddress"));
                        alarm2Setting.setMAFlag(json.getString("MAFlag"));
                        alarm2Setting.setAlarmId(json.getInt("alarmId"));
                        alarm2Setting.setAlarmHour(json.getInt("alarmHour"));
                        alarm2Setting.setAlarmMinute(json.getInt("alarmMinute"));
                        alarm2Setting.setRepeatStatus(json.getString("repeatStatus"));
                        alarm2Setting.setScene(json.getInt("scene"));
                        alarm2Setting.setUnRepeatDate(json.getString("unRepeatDate"));
                        alarm2Setting.setOpen(json.getBoolean("isOpen"));
                        alarm2Setting.setContent(json.getString("content"));
                        alarm2Settings.add(alarm2Setting);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            alarm2Settings = null;
        }
        return alarm2Settings == null ? Collections.<TextAlarm2Setting>emptyList() : alarm2Settings;
    }

    /**
     * Saves each item through saveTextAlarmOne, so each item costs a full read, parse and write of
     * the stored string, and later items see the earlier ones. A null or empty list does nothing.
     */
    public void saveTextAlarmList(List<TextAlarm2Setting> list) {
        if (!(list == null || list.isEmpty())) {
            for (TextAlarm2Setting textAlarm2Setting : list) {
                saveTextAlarmOne(textAlarm2Setting);
            }
        }
    }

    /**
     * Inserts or updates by MAFlag. A matching entry is overwritten in place inside the parsed
     * array, so the later toString includes the change; otherwise a new object is appended. A null
     * setting or an empty address returns without writing. A JSON error clears the whole stored
     * list.
     */
    public void saveTextAlarmOne(TextAlarm2Setting alarmSetting) {
        try {
            String alarmJson = getAlarmJson();
            JSONArray jsonArray = null;
            if (alarmSetting != null && !TextUtils.isEmpty(alarmSetting.getBluetoothAddress())) {
                if (!TextUtils.isEmpty(alarmJson)) {
                    String MAFlag = alarmSetting.getBluetoothAddress() + "-" + alarmSetting.getAlarmId();
                    jsonArray = new JSONArray(alarmJson);
                    boolean isHave = false;
                    int index = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        String mf = json.getString("MAFlag");
                        if (mf.equals(MAFlag)) {
                            isHave = true;
                            index = i;
                            break;
                        }
                    }
                    if (isHave) {
                        toAlarmJson(alarmSetting, (JSONObject) jsonArray.get(index));
                    } else {
                        jsonArray.put(toAlarmJson(alarmSetting, null));
                    }
                } else {
                    jsonArray = new JSONArray();
                    jsonArray.put(toAlarmJson(alarmSetting, null));
                }
                alarmJson = jsonArray.toString();
            } else {
                return;
            }
            saveAlarmJson(alarmJson);
        } catch (JSONException e) {
            e.printStackTrace();
            saveAlarmJson(null);
        }
    }

    /**
     * Writes the ten keys that getTextAlarmSetting reads back. When an existing object is passed,
     * it is changed and returned, with MAFlag recomputed from the current address and id.
     */
    private static JSONObject toAlarmJson(TextAlarm2Setting alarmSetting, JSONObject json) throws JSONException {
        if (json == null) {
            json = new JSONObject();
        }
        json.put("MAFlag", alarmSetting.getBluetoothAddress() + "-" + alarmSetting.getAlarmId());
        json.put("BluetoothAddress", alarmSetting.getBluetoothAddress());
        json.put("alarmId", alarmSetting.getAlarmId());
        json.put("alarmHour", alarmSetting.getAlarmHour());
        json.put("alarmMinute", alarmSetting.getAlarmMinute());
        json.put("repeatStatus", alarmSetting.getRepeatStatus());
        json.put("scene", alarmSetting.getScene());
        json.put("unRepeatDate", alarmSetting.getUnRepeatDate());
        json.put("isOpen", alarmSetting.isOpen());
        json.put("content", alarmSetting.getContent());
        return json;
    }
}
