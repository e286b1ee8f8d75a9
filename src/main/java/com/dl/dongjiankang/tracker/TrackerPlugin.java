/*
 * Connects a Flutter app to heart-rate bands through a BLE SDK. Calls on the "tracker_method"
 * channel scan for bands, connect to one and write settings to it. SDK callbacks come back as JSON
 * events on the "tracker_event" channel. "init" must come first because it creates
 * bleDeviceManager and its scan callback; scan hits fill scanDevices by MAC, and connect uses that
 * map to set sensorConnection, which every later device command uses. A workout sync asks the band
 * for its records and emits one event per record; the last record, an empty result, a timeout or a
 * delete closes the session with EndSYNC_MIO and then endSync.
 */
package com.dl.dongjiankang.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.mioglobal.android.ble.sdk.MioDeviceCallBack;
import com.mioglobal.android.ble.sdk.MioDeviceConnection;
import com.mioglobal.android.ble.sdk.MioDeviceHRZoneSetting;
import com.mioglobal.android.ble.sdk.MioDeviceInterface;
import com.mioglobal.android.ble.sdk.MioDeviceManager;
import com.mioglobal.android.ble.sdk.MioUserSetting;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * One instance handles the method channel and the event stream. connect also registers it as the
 * SDK device callback, so replies such as onSetUserInfo, onGetWorkoutRecord and onDeleteRecord
 * arrive in this class.
 */
public class TrackerPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler, MioDeviceCallBack {

    private static final String TAG = "TrackerPlugin";
    private BinaryMessenger registrar;
    /**
     * Set by initTracker; startScan, stopScan and connect call it directly, so "init" has to reach
     * this plugin before any of them.
     */
    private MioDeviceManager  bleDeviceManager;
    /**
     * The band chosen by the latest successful connect lookup. fetchWorkOutMode is the only
     * command that checks it for null and for connection state before using it.
     */
    private MioDeviceConnection sensorConnection;
    /**
     * Scan hits keyed by MAC. Entries are only added, and a repeated MAC replaces the older model,
     * so a MAC found in any earlier scan of this instance can still be connected.
     */
    private Map<String, DeviceModel> scanDevices;
    /**
     * Pinyin name last sent by syncDeviceName. onSetDeviceName appends the model suffix to this
     * field itself, so afterwards it holds the suffixed name.
     */
    private String updateName;
    /**
     * Assigned by registerWith right after construction. It is used for scanning, connecting and
     * reading the phone's 24-hour setting.
     */
    private Context mContext;
    /**
     * Passed as-is to both record fetch calls in syncWorkOutData.
     */
    public static final boolean kDeleteOldWorkoutData = true;

    TrackerPlugin(BinaryMessenger registrar ) {
        this.registrar = registrar;
        scanDevices = new HashMap<>();
    }

    /**
     * Builds one plugin for both channel names. The context is stored before the handlers are
     * attached, so no call can reach the plugin while mContext is still unset.
     */
    public static void registerWith(BinaryMessenger messenger,Context context) {
        final MethodChannel channel = new MethodChannel(messenger, "tracker_method");
        final EventChannel eventChannel = new EventChannel(messenger, "tracker_event");
        final TrackerPlugin trackerPlugin = new TrackerPlugin(messenger);
        trackerPlugin.mContext = context;
        channel.setMethodCallHandler(trackerPlugin);
        eventChannel.setStreamHandler(trackerPlugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if(call.method.equals("init")) {
            initTracker(result);
        } else if(call.method.equals("startScan")) {
            startScan(result);
        } else if (call.method.equals("stopScan")) {
            stopScan(result);
        } else if (call.method.equals("connect")) {
            // call.argument returns null for a missing key. A null MAC finds no scan entry, so
            // connect answers false.
            String mac = call.argument("mac");
            connect(mac, result);
        } else if (call.method.equals("disconnect")) {
            // The actual disconnection is reported later by connectionStateCallback as a
            // TrackerDisconnected event.
            disconnect();
            result.success(null);
        } else if (call.method.equals("fetchBattery")) {
            // The level arrives later through batteryStateCallback as a TrackerBattery event; this
            // reply carries no value.
            sensorConnection.readBatteryLevel();
            result.success(null);
        } else if (call.method.equals("syncName")) {
            String device_name = call.argument("name");
            syncDeviceName(device_name);
            result.success(null);
        } else if (call.method.equals("syncInfo")) {
            // These arguments are unboxed into int and boolean, so a missing key throws here
            // before result is answered.
            int height = call.argument("height");
            int weight = call.argument("weight");
            int restHR = call.argument("restHR");
            boolean isFemale = call.argument("isFemale");
            String birthday = call.argument("birthday");
            // birthday is expected as a string of epoch milliseconds; a non-numeric string makes
            // Long.parseLong throw NumberFormatException.
            Date date = new Date(Long.parseLong(birthday));
            syncUserInfo(date, isFemale, restHR, height, weight);
            result.success(null);
        } else if (call.method.equals("syncHRZone")) {
            String birthday = call.argument("birthday");
            Date date = new Date(Long.parseLong(birthday));
            syncHeartZone(date);
            result.success(null);
        } else if (call.method.equals("syncWorkOutData")) {
            Log.w(TAG, "onMethodCall: =======syncWorkOutData");
            // Records arrive afterwards through onGetWorkoutRecord, or onGetAlpha2Record for
            // ALPHA2 bands, each as a TrackerWorkoutData event.
            syncWorkOutData(result);
        }  else if (call.method.equals("fetchWorkoutMode")) {
            fetchWorkOutMode(result);
        } else if (call.method.equals("deleteAllData")) {
            // Only bands whose name ends in "FUSE" get the delete command, and their completion
            // comes through onDeleteRecord as TrackerDeleteSuccess. Other bands get a success
            // reply and nothing is deleted.
            if (sensorConnection.getDeviceName().endsWith("FUSE")) {
                sensorConnection.DeleteRecord_MIO(MioUserSetting.RType.TYPE_WORKOUT_EXERCISE, MioUserSetting.DelOPType.DELETE_ALL_RECORD);
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    private EventChannel.EventSink eventSink;

    /**
     * Wraps every event in one envelope. For example, a battery reading of 80 becomes {"type":
     * ordinal of TrackerDataResultState, "specialType": ordinal of TrackerBattery, "data":
     * {"batteryLevel": 80}}. The numbers are enum ordinals, so reordering the constants of those
     * enums changes what Flutter receives.
     */
    private void driveMessageToChannel(final int type , final int specialType, Map data) {

        final HashMap map = new HashMap();
        map.put("type", type);
        map.put("specialType", specialType);
        map.put("data", data);

        // Posting to the main looper keeps sink calls on the platform thread, since the SDK and
        // Timer callbacks arrive on other threads. Events are dropped until onListen has stored a
        // sink.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The map is turned into JSON only when the Runnable runs on the main thread. A
                // caller's data map is therefore read at that later time, not when the call is
                // made.
                Gson gson = new Gson();
                String json = gson.toJson(map);
                if (eventSink != null) {
                    eventSink.success(json);
                }
            }
        });
    }

    /**
     * Forwards the level the SDK reports, for example after readBatteryLevel, as "batteryLevel"
     * under TrackerBattery.
     */
    private MioDeviceConnection.MioDeviceBatteryCallback batteryStateCallback = new MioDeviceConnection.MioDeviceBatteryCallback() {
        @Override
        public void OnDeviceBatteryChanged_MIO(int level) {

             final HashMap map = new HashMap();
             map.put("batteryLevel", level);
            Log.w(TAG, "OnDeviceBatteryChanged_MIO: ======"+level );
             driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerBattery.ordinal(), map);
        }
    };

    /**
     * Emits each heart-rate update from the band as a TrackerHeartRate event carrying "heartRate".
     */
    private MioDeviceConnection.MioDeviceHRMCallback hrmStateCallback = new MioDeviceConnection.MioDeviceHRMCallback() {
        @Override
        public void OnDeviceHRMChanged_MIO(int heartRate) {
            final HashMap map = new HashMap();
            map.put("heartRate", heartRate);
            driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerHeartRate.ordinal(), map);
        }
    };

    /**
     * Maps link changes to connect-state events: connected becomes TrackerConnected, disconnected
     * becomes TrackerDisconnected, and Bluetooth switched off becomes TrackerConnectError. Each
     * event carries an empty data map.
     */
    private MioDeviceConnection.MioDeviceConnectionCallback connectionStateCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {
        @Override
        public void OnDeviceConnected_MIO(String s, String s1) {

            // The band clock is written before the Connected event is queued. Whether the write
            // took effect is reported separately through onSetRTCTime as DeviceTimeDidSet.
            syncDeviceTime();
            Log.w(TAG, "OnDeviceConnected_MIO: =======connected" );
            driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(), TrackerConnectType.TrackerConnected.ordinal(), new HashMap());
        }

        @Override
        public void OnDeviceDisconnected_MIO(String s, String s1) {

            driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(), TrackerConnectType.TrackerDisconnected.ordinal(), new HashMap());
        }

        @Override
        public void OnBluetoothClosed_MIO(String s, String s1) {

            driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(), TrackerConnectType.TrackerConnectError.ordinal(), new HashMap());
        }
    };

    /**
     * Gets the SDK manager and registers the scan callback, then answers true. Calling "init"
     * again registers a new callback object on whatever manager the SDK returns.
     */
    private void initTracker(MethodChannel.Result result) {

        bleDeviceManager = MioDeviceManager.GetMioDeviceManager_MIO();
        MioDeviceManager.MioDeviceScanCallback mMioDeviceScanController = new MioDeviceManager.MioDeviceScanCallback() {
            @Override
            public void OnDeviceFound_MIO(String name, String mac, String uuid, String companyId, String sensorType, int rssi) {
                // Only names ending in "FUSE" or "ALPHA2" are kept. A band reported twice gives
                // two scan events but a single map entry.
                if(name.endsWith("FUSE") || name.endsWith("ALPHA2")) {
                    // 过滤其他设备
                    DeviceModel bean = new DeviceModel(name, mac, uuid, companyId, sensorType, rssi);
                    scanDevices.put(mac, bean);

                    final HashMap deviceMap = new HashMap();
                    deviceMap.put("mac", mac);
                    deviceMap.put("name", name);

                    final HashMap dataMap = new HashMap();
                    dataMap.put("device", deviceMap);
                    Log.w(TAG, "OnDeviceFound_MIO: ==============="+ mac );
                    // Scan hits have no subtype, so specialType is 0 and the data is {"device":
                    // {"mac", "name"}}.
                    driveMessageToChannel(TrackerCallBackType.TrackerScanResultState.ordinal(), 0, dataMap);
                }

            }

            @Override
            public void OnScanCompleted_MIO() {

                Log.d(TAG, "OnScanCompleted_MIO: ==========good=======");
                // The end of a scan is sent as TrackerScanStop with empty data. A Bluetooth
                // shutdown during the scan is only logged.
                driveMessageToChannel(TrackerCallBackType.TrackerScanState.ordinal(), TrackerScanType.TrackerScanStop.ordinal(), new HashMap());
            }

            @Override
            public void OnBluetoothClosed_MIO() {
                Log.d(TAG, "OnBluetoothClosed_MIO: ====================");
            }
        };
        bleDeviceManager.SetMioDeviceScanCallback_MIO(mMioDeviceScanController);
        result.success(true);
    }

    private void startScan(MethodChannel.Result result) {
        // The answer is sent at once; the end of the scan comes later through OnScanCompleted_MIO.
        bleDeviceManager.StartDeviceScan_MIO(mContext,1,10 );
        result.success(null);
    }

    private void stopScan(MethodChannel.Result result) {

        bleDeviceManager.StopDeviceScan_MIO();
        result.success(null);
    }

    /**
     * The MAC must come from an earlier scan result, because the model is looked up in
     * scanDevices. All three callbacks are attached before Connect_MIO so that no early event is
     * missed.
     */
    private void connect(String mac,MethodChannel.Result result) {

        DeviceModel model = scanDevices.get(mac);
        // A MAC that this scan did not find is answered false, and the band connected before is kept.
        if (model == null) {
            result.success(false);
            return;
        }
        // The connection is built from the name and MAC stored in the scan model, so it replaces
        // any earlier sensorConnection.
        sensorConnection = bleDeviceManager.GetMioDeviceConnection_MIO(model.deviceName, model.MACaddress);
        sensorConnection.setMioDeviceCallBack(this);
        sensorConnection.SetMioDeviceBatteryCallback_MIO(batteryStateCallback);       // battery
        sensorConnection.SetMioDeviceHRMCallback_MIO(hrmStateCallback);                // heart rate
        sensorConnection.SetMioDeviceConnectionCallback_MIO(connectionStateCallback);  // connect
        sensorConnection.Connect_MIO(mContext);
        // null here means the connect attempt started, and false means the MAC was unknown.
        // Whether the link came up is reported only by the connect-state events.
        result.success(null);
    }

    private void disconnect() {
        sensorConnection.Disconnect_MIO();
    }

    /**
     * Picks the fetch call by band type: FUSE bands use GetWorkoutRecord_MIO and every other type
     * uses GetAlpha2Record_MIO. The answer is sent before any record arrives.
     */
    private void syncWorkOutData(MethodChannel.Result result) {

        if(sensorConnection.getDeviceNameType(sensorConnection.getDeviceName()) == MioDeviceConnection.MIODevicesType.MIO_DEVICE_FUSE) {
            sensorConnection.GetWorkoutRecord_MIO(kDeleteOldWorkoutData);
        } else {
            sensorConnection.GetAlpha2Record_MIO(kDeleteOldWorkoutData);
        }
        result.success(null);
    }

    /**
     * Answers false unless a band is connected and reports that it is in workout mode.
     */
    private void fetchWorkOutMode(MethodChannel.Result result) {

        boolean isMode = false;
        if(sensorConnection != null && sensorConnection.isConnected()) {
            isMode = sensorConnection.IsWorkoutMode();
        }
        result.success(isMode);
    }

    /**
     * Copies the phone clock into an RTC setting. The year is sent as years since 1900, which
     * matches convertToUnixStamp adding 1900 back. Calendar.MONTH counts from zero, so March (2)
     * is sent as 3.
     */
    private void syncDeviceTime() {
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        Calendar calendar = Calendar.getInstance();
        MioUserSetting.RTCSetting timeSetting = new MioUserSetting.RTCSetting();
        // The day-month order is fixed; only the 12 or 24 hour format follows the phone setting.
        timeSetting.dateFormat = MioUserSetting.DATEFORMAT.DATEFORMAT_DDMM;
        if (is24HourFormat) {
            timeSetting.timeFormat = MioUserSetting.TIMEFORMAT.TIMEFORMAT_24H;
        } else {
            timeSetting.timeFormat = MioUserSetting.TIMEFORMAT.TIMEFORMAT_12H;
        }
        MioUserSetting.TimeData timedata = new MioUserSetting.TimeData();
        timedata.year = (short) (calendar.get(Calendar.YEAR) - 1900);
        timedata.month =  (byte) (calendar.get(Calendar.MONTH) + 1);
        timedata.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        timedata.hour = (byte)  calendar.get(Calendar.HOUR_OF_DAY);
        timedata.minute = (byte) calendar.get(Calendar.MINUTE);
        timedata.second = (byte) calendar.get(Calendar.SECOND);
        timeSetting.timeData = timedata;
        Log.e("RTCSetting", timeSetting.toString());
        // The boolean return is only logged. The event for Flutter comes from onSetRTCTime.
        boolean setRTCTime = sensorConnection.SetRTCTime_MIO(timeSetting);
        if (setRTCTime) {
            Log.w(TAG, "syncDeviceTime: ==== success");
        } else {
            Log.w(TAG, "syncDeviceTime: ==== failure");
        }
    }

    /**
     * Sends the name as pinyin, because getPingYin turns Chinese characters into lowercase
     * toneless letters and keeps other characters. Success is confirmed in onSetDeviceName, which
     * adds the model suffix.
     */
    private void syncDeviceName(String name) {

        updateName = toHanyuPinyin(name);
        boolean result = sensorConnection.SetDeviceName_MIO(updateName);
        if (result) {
            Log.w(TAG, "syncDeviceName: success=======");
        } else {
            Log.w(TAG, "syncDeviceName: failure=======");
        }
    }

    /**
     * Reads the band's UI firmware revision first and sends it along with the settings. The birth
     * date is split into its parts in the default time zone, with the month moved from zero-based
     * to one-based. The boolean return is only logged, and Flutter learns of the result through
     * onSetUserInfo as DeviceInfoDidSet.
     */
    private void syncUserInfo(Date date, Boolean isWoman, int restHr, int height, int weight) {
        String FWVersion = sensorConnection.GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO();
        MioUserSetting.UserInfo userInfo = new MioUserSetting.UserInfo();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(date);
        userInfo.unitType = 2;
        userInfo.HMRDisplayType = 0;
        userInfo.displayOrien = 0;
        userInfo.ADLCalorieGoalOpt = 0;
        userInfo.MHRAutoAdj = 0;
        userInfo.birthYear = (short) calendar.get(Calendar.YEAR);
        userInfo.birthMonth = (byte) (calendar.get(Calendar.MONTH) + 1);
        userInfo.birthDay = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        userInfo.bodyHeight = (short) height;
        userInfo.bodyWeight = (short) weight;
        // user rest hr when user input
        userInfo.resetHR = (short) restHr;

        // Max heart rate is 220 minus the difference in calendar years. For example, a birth year
        // 30 years before the current one gives 190, whatever the birth month and day.
        userInfo.maxHR = (short) (220 - (Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR)));
        userInfo.WORecording = 0x40;
        userInfo.woDispMode = 1;

        boolean result = sensorConnection.SetUserInfo_MIO(userInfo, FWVersion);
        if (result) {
            Log.w(TAG, "syncUserInfo: ========== success in function");
        } else {
            Log.w(TAG, "syncUserInfo: ========== failure in function");
        }
    }

    /**
     * Builds the heart-rate zone setting: ALPHA2 bands alert by sound and LED, FUSE bands by
     * vibration and LED, and other types get neither. Max HR uses the same year-difference formula
     * as syncUserInfo. The three-zone range runs from 30 to that max, and the five-zone limits
     * step from 100 to 180 in steps of 20.
     */
    private void syncHeartZone(Date date) {
        String name = sensorConnection.getDeviceName();
        MioDeviceConnection.MIODevicesType type = sensorConnection.getDeviceNameType(name);
        MioDeviceHRZoneSetting zone = new MioDeviceHRZoneSetting();
        if(type == MioDeviceConnection.MIODevicesType.MIO_DEVICE_ALPHA2)
        {
            // Enable HR alert via audio and LED
            zone.setHRAlertAudioEnable_MIO(true);
            zone.setHRAlertLEDEnable_MIO(true);
        }
        else if(type == MioDeviceConnection.MIODevicesType.MIO_DEVICE_FUSE)
        {
            // Enable HR alert via vibration and LED
            zone.setHRAlertLEDEnable_MIO(true);
            zone.setHRAlertVibroEnable_MIO(true);
        }
        int maxHR = 0;   // maximum heart rate
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(date);
        maxHR = 220 - (Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR));
        zone.setMaxHeartRate(maxHR);
        zone.SetHR3ZoneLowLimit_MIO(30);
        zone.SetHR3ZoneUpperLimit_MIO(maxHR);
        zone.SetHR5ZoneLimit0_MIO(100);
        zone.SetHR5ZoneLimit1_MIO(120);
        zone.SetHR5ZoneLimit2_MIO(140);
        zone.SetHR5ZoneLimit3_MIO(160);
        zone.SetHR5ZoneLimit4_MIO(180);
        zone.SetHR5ZoneTargetZone_MIO(1);
        zone.SetHRZoneType_MIO(1);
        zone.setHijackEnable_MIO(true);  // Enable HR hijack
        // The result callback is set before the setting is sent so that a fast reply is not
        // missed. Each call installs a new callback object. Success emits DeviceHRZoneDidSet,
        // while an error is only logged.
        sensorConnection.SetMioDeviceHRZoneSettingCallback_MIO(new MioDeviceConnection.MioDeviceHRZoneSettingCallback() {
            @Override
            public void OnSettingSuccess_MIO() {
                Log.w(TAG, "OnSettingSuccess_MIO: ======= hrzone success" );
                driveMessageToChannel(TrackerCallBackType.TrackerDeviceState.ordinal(), TrackerDeviceType.DeviceHRZoneDidSet.ordinal(), new HashMap());
            }

            @Override
            public void OnSettingError_MIO(int error) {
                Log.w(TAG, "OnSettingSuccess_MIO: ======= hrzone failure"+ error );
            }
        });
        sensorConnection.SetMioDeviceHRZoneSetting_MIO(zone);
    }

    /**
     * A plain alias, so syncDeviceName's conversion can be changed in one place.
     */
    private String toHanyuPinyin(String sourceStr) {
        return getPingYin(sourceStr);
    }

    /**
     * Trims the input, then builds the output one char at a time. For example, "小a" becomes
     * "xiaoa", because ü would be written as v and tones are dropped. If the format is rejected,
     * the exception is printed and whatever was built so far is returned. A null src throws at
     * trim.
     */
    private String getPingYin(String src) {
        char[] chars = null;
        chars = src.trim().toCharArray();
        String[] pinyins;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// LOWERCASE：小写  UPPERCASE：大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// WITHOUT_TONE：无音标  WITH_TONE_NUMBER：1-4数字表示英标  WITH_TONE_MARK：直接用音标符（必须WITH_U_UNICODE或WITH_V_UNICODE）
        format.setVCharType(HanyuPinyinVCharType.WITH_V);// WITH_U_AND_COLON：u及:  WITH_V：v  WITH_U_UNICODE：ü
        String output = "";
        int length = chars.length;
        try {
            for (int i = 0; i < length; i++) {
                // 判断能否为汉字字符
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);// 将汉字的几种全拼都存到pinyins数组中
                    // A character with several readings contributes only the first reading
                    // pinyin4j returns.
                    output += pinyins[0];// 取出该汉字全拼的第一种读音并连接到字符串output后
                } else {
                    // 如果字符不是汉字则直接取出字符并连接到字符串output后
                    output += Character.toString(chars[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
        return output;
    }

    /**
     * The mean rounded to the nearest whole number, e.g. [1.5, 2.5] gives 2. An empty list gives 0.
     */
    private int calculateAverage (ArrayList<Float> percentResult) {

        float sum = 0;
        if (!percentResult.isEmpty()) {
            for (float percent : percentResult) {
                sum += percent;
            }
            return Math.round(sum / percentResult.size());
        }
        return 0;
    }

    /**
     * Turns the band's split time fields into epoch milliseconds in the default time zone. It pads
     * each field, as in hour 7 becoming "07", and parses "yyyy-MM-dd HH:mm:ss" with the year field
     * plus 1900. SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
     * of failing. Any parse failure gives 0.
     */
    private long convertToUnixStamp(int year, int month, int day, int hour, int min, int second) {

        String yyyy = String.valueOf(year + 1900);
        String MM = addZero(month);
        String dd = addZero(day);
        String HH = addZero(hour);
        String mm = addZero(min);

        String result_date = yyyy + "-" + MM + "-" + dd + " " + HH + ":" + mm + ":" + (addZero(second));
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0L;
        try {
            time = sd.parse(result_date).getTime();
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Values below 10 get one leading zero, for example 5 gives "05", and 10 or more are returned
     * as-is.
     */
    private String addZero (int integer) {

        if ( integer < 10) {
            return "0" + String.valueOf(integer);
        } else {
            return String.valueOf(integer);
        }
    }

    /**
     * Runs after EndSYNC_MIO to send one more command on a Timer thread. FUSE bands get the
     * stream-mode-disable command after 1 s, and other types get an RTC time request after 2 s.
     * Each is retried once after another 3 s if the first send returns false.
     */
    private void endSync() {
        String name = sensorConnection.getDeviceName();
        MioDeviceConnection.MIODevicesType type = sensorConnection.getDeviceNameType(name);     // 设备类型
        MioDeviceHRZoneSetting zone = new MioDeviceHRZoneSetting();   // 心率区间
        if(type == MioDeviceConnection.MIODevicesType.MIO_DEVICE_FUSE)
        {
            // Send stream mode disable command
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        boolean cmd_result = sensorConnection.SendRunCmd_MIO(MioDeviceInterface.RUN_CMD.CMD_StreamModeDisable);
                        if (cmd_result) {

                        } else {
                            // The sleep runs on the Timer's own thread, so the SDK callback that
                            // started the sync close is not held up.
                            Thread.sleep(3000);
                            boolean cmd_result_1 = sensorConnection.SendRunCmd_MIO(MioDeviceInterface.RUN_CMD.CMD_StreamModeDisable);
                             if (cmd_result_1) {
                             } else {
                                 Log.w(TAG, "run: =========== disable");
                             }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.schedule(task, 1000);
        }
        else
        {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        boolean cmdResult = sensorConnection.GetRTCTime_MIO();
                        if (cmdResult) {
                        } else {
                            Thread.sleep(3000);
                            sensorConnection.GetRTCTime_MIO();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.schedule(task, 2000);
        }
    }

    /**
     * The handlers with empty bodies exist because MioDeviceCallBack declares them; those events
     * are ignored.
     */
    @Override
    public void onSyscTimerSenserData_MIO(int i, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {

    }

    @Override
    public void OnSyscDeviceSensorData_MIO(int i, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {

    }

    @Override
    public void onSendCMD(MioDeviceInterface.CMD_TYPE cmd_type, byte b) {

    }

    @Override
    public void DidSendCMDTimeOut_MIO() {

    }

    @Override
    public void onGetDeviceStatus(byte b, MioUserSetting.FuseDeviceStatus fuseDeviceStatus) {

    }

    @Override
    public void onGetDisplay(MioUserSetting.FuseDisplay fuseDisplay, byte b) {

    }

    @Override
    public void onSetDisplay(byte b) {

    }

    @Override
    public void onGetStrideCali(byte b, MioUserSetting.StridCaliData stridCaliData) {

    }

    @Override
    public void onSetStrideCali(byte b) {

    }

    @Override
    public void onAirplaneModeEnable(byte b) {

    }

    @Override
    public void onSendGpsData(byte b) {

    }

    /**
     * The status byte is not examined, so any reply is sent to Flutter as DeviceInfoDidSet.
     */
    @Override
    public void onSetUserInfo(byte b) {
        Log.w(TAG, "onSetUserInfo: success ==========");
        driveMessageToChannel(TrackerCallBackType.TrackerDeviceState.ordinal(), TrackerDeviceType.DeviceInfoDidSet.ordinal(), new HashMap());
    }

    @Override
    public void onGetUserInfo(MioUserSetting.UserInfo userInfo, byte b) {

    }

    /**
     * Adds the model suffix taken from the band's current name, so a stored name "xiaoa" on a FUSE
     * band is emitted as "xiaoa-FUSE". The data map is a copy of nameMap.
     */
    @Override
    public void onSetDeviceName(byte b) {
        Log.w(TAG, "onSetDeviceName: success =======");
        Map nameMap = new HashMap();
        String devicename = sensorConnection.getDeviceName();
        if(devicename.endsWith("FUSE")) {
            updateName = updateName + "-FUSE";
        } else if (devicename.endsWith("ALPHA2")) {
            updateName = updateName + "-ALPHA2";
        }
        nameMap.put("name", updateName);
        driveMessageToChannel(TrackerCallBackType.TrackerDeviceState.ordinal(), TrackerDeviceType.DeviceNameDidSet.ordinal(), new HashMap(nameMap));
    }

    @Override
    public void onGetDeviceName(String s, byte b) {

    }

    /**
     * Confirms the clock write started by syncDeviceTime on connect, again without looking at the
     * status byte.
     */
    @Override
    public void onSetRTCTime(byte b) {
        Log.w(TAG, "syncDeviceTime:  success======= callback" );
        driveMessageToChannel(TrackerCallBackType.TrackerDeviceState.ordinal(), TrackerDeviceType.DeviceTimeDidSet.ordinal(), new HashMap());
    }

    @Override
    public void onGetRTCTime(MioUserSetting.RTCSetting rtcSetting, byte b) {

    }

    @Override
    public void onSetDailyGoal(byte b) {

    }

    @Override
    public void onGetDailyGoal(MioUserSetting.GoalSetting goalSetting, byte b) {

    }

    @Override
    public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData adlDailyData, short i, short i1, byte b) {

    }

    @Override
    public void onGetTodayADLRecord(MioUserSetting.ADLTodayData adlTodayData, byte b) {

    }

    @Override
    public void onResetTodayADLRecord(byte b) {

    }

    @Override
    public void DidSetDeviceOption_MIO(byte b) {

    }

    @Override
    public void DidGetDeviceOption_MIO(byte b, byte b1) {

    }

    @Override
    public void onGetExerciseSetting(MioUserSetting.ExerciseSetting exerciseSetting, byte b) {

    }

    @Override
    public void onSetExerciseSetting(byte b) {

    }

    @Override
    public void DidSetMisc1_MIO(byte b) {

    }

    @Override
    public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data mioMisc1Data, byte b) {

    }

    @Override
    public void onGetUserScreen(MioUserSetting.UserScreenData userScreenData, byte b) {

    }

    @Override
    public void onSetUserScreen(byte b) {

    }

    @Override
    public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> list, byte b) {

    }

    /**
     * Only a count of zero is handled: the session is closed and TrackerEmptyData is sent. A
     * nonzero count is left to the per-record callbacks.
     */
    @Override
    public void onGetTotalNumbersOfWorkoutRecord(short total, byte b) {
        if (total == 0) {

            sensorConnection.EndSYNC_MIO();
            endSync();
            driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerEmptyData.ordinal(), new HashMap());
        }
    }

    /**
     * A null record closes the session as empty. A record is sent only when logData, hrArray and
     * speedArray are all present, as avgHeart, maxSpeed rounded, avgSpeed as the mean of the speed
     * samples, and time in epoch milliseconds. "log" holds the heart rates joined by commas, so
     * [120, 130] becomes "120,130". "sum" and "index" let Flutter track progress.
     */
    @Override
    public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workoutRecord, short total, short index, byte b) {

        if (workoutRecord == null) {
            sensorConnection.EndSYNC_MIO();
            endSync();
            driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerEmptyData.ordinal(), new HashMap());
            return;
        }
        // Any exception while building the map, for example from a missing summary field, is
        // printed and the record skipped. The close check below still runs.
        try {

            MioUserSetting.WorkoutRecordSummary workoutRecordSummary = workoutRecord.workoutRecordSummary;
            if (workoutRecord.logData == null) {
            } else {
                if (workoutRecord.logData.hrArray == null) {
                } else {
                    if (workoutRecord.logData.speedArray == null) {
                    } else {
                        ArrayList<Integer> hrArray = workoutRecord.logData.hrArray;
                        ArrayList<Float> speedArray = workoutRecord.logData.speedArray;
                        Map map = new HashMap();
                        map.put("avgHeart", workoutRecordSummary.aHR);
                        map.put("maxSpeed", Math.round(workoutRecordSummary.maxSpeed));
                        map.put("avgSpeed", calculateAverage(speedArray));
                        map.put("time", convertToUnixStamp(workoutRecordSummary.time.year, workoutRecordSummary.time.month, workoutRecordSummary.time.day, workoutRecordSummary.time.hour, workoutRecordSummary.time.minute, workoutRecordSummary.time.second));
                        map.put("stepCount", workoutRecordSummary.step);
                        map.put("distance", workoutRecordSummary.dist);
                        map.put("colorie", workoutRecordSummary.calorie);

                        map.put("log", TextUtils.join(",", hrArray));
                        map.put("sum", total);
                        map.put("index", index);
                        driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerWorkoutData.ordinal(), map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // index counts this record, from 1 up to total. Once the last one has been handled, the
        // session is closed after a 200 ms pause on a separate thread so the callback thread is
        // not blocked.
        if (index >= total) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                        sensorConnection.EndSYNC_MIO();
                        endSync();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Records are handled only when the connected band is an ALPHA2; for any other type this
     * callback does nothing, not even close the session. The fields and close rules match
     * onGetWorkoutRecord, but the time comes from the exercise summary's start time.
     */
    @Override
    public void onGetAlpha2Record(MioUserSetting.ExerciseRecord exerciseRecord, short total, short index, byte b) {

        String name = sensorConnection.getDeviceName();
            MioDeviceConnection.MIODevicesType type = sensorConnection.getDeviceNameType(name);     // 设备类型
            if (type == MioDeviceConnection.MIODevicesType.MIO_DEVICE_ALPHA2) {
                if (exerciseRecord == null) {
                    sensorConnection.EndSYNC_MIO();
                    endSync();
                    driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerEmptyData.ordinal(), new HashMap());
                    return;
                }
                // after get record data,you can get summary value or log value
                try {

                    MioUserSetting.ExerciseOrLapSummary exerciseRecordSummary = exerciseRecord.exerciseSummary;
                    if (exerciseRecord.logData == null) {


                    } else {
                        if (exerciseRecord.logData.hrArray == null) {

                        } else {

                            if (exerciseRecord.logData.speedArray == null) {

                            } else {
                                ArrayList<Integer> hrArray = exerciseRecord.logData.hrArray;
                                ArrayList<Float> speedArray = exerciseRecord.logData.speedArray;

                                Map map = new HashMap();
                                map.put("avgHeart", exerciseRecordSummary.averageHR);
                                map.put("maxSpeed", Math.round(exerciseRecordSummary.maxSpeed));
                                map.put("avgSpeed", calculateAverage(speedArray));
                                map.put("time", convertToUnixStamp(exerciseRecordSummary.startTime.year, exerciseRecordSummary.startTime.month, exerciseRecordSummary.startTime.day, exerciseRecordSummary.startTime.hour, exerciseRecordSummary.startTime.minute, exerciseRecordSummary.startTime.second));
                                map.put("stepCount", exerciseRecordSummary.step);
                                map.put("distance", exerciseRecordSummary.dist);
                                map.put("colorie", exerciseRecordSummary.calorie);
                                map.put("log", TextUtils.join(",", hrArray));
                                map.put("sum", total);
                                map.put("index", index);
                                driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerWorkoutData.ordinal(), map);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same close rule as onGetWorkoutRecord: once index reaches total, the session
                // ends after 200 ms on a new thread.
                if (index >= total) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                sensorConnection.EndSYNC_MIO();
                                endSync();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
    }

    @Override
    public void onGetVeloRecord(MioUserSetting.VeloRecordData veloRecordData, short i, short i1, byte b) {

    }

    /**
     * Closes the sync session and reports TrackerDeleteSuccess whatever record type, operation or
     * status byte comes back.
     */
    @Override
    public void onDeleteRecord(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte b) {

        sensorConnection.EndSYNC_MIO();
        endSync();
        driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerDeleteSuccess.ordinal(), new HashMap());
    }

    @Override
    public void onDeleteAlpha2Record(MioUserSetting.DelOPType delOPType, byte b) {

    }

    @Override
    public void onDeleteVeloRecord(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte b) {

    }

    @Override
    public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte b) {

    }

    /**
     * A timeout closes the session and reports TrackerEmptyData with {"normal": 0}. That data lets
     * Flutter tell a timeout apart from a truly empty sync, whose data map is empty.
     */
    @Override
    public void onSyncRecordTimeOut(int i) {

        sensorConnection.EndSYNC_MIO();
        endSync();
        Map map = new HashMap();
        map.put("normal", 0);
        driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), TrackerDataType.TrackerEmptyData.ordinal(), map);
    }

    /**
     * The end of a sync is only logged; Flutter already got its event from whichever callback
     * started the close.
     */
    @Override
    public void DidEndSYNC(byte b) {

        Log.w(TAG, "DidEndSYNC: ============" );
    }

    @Override
    public void onGetVeloDeviceStatus(byte b, MioUserSetting.VeloDeviceStatus veloDeviceStatus) {

    }

    @Override
    public void onSendRunCmd_MIO(byte b) {

    }

    @Override
    public void onResumeDownLoadTask() {

    }
}
