/*
 * Bridges a Flutter app to a Bluetooth fitness tracker through a vendor operate manager. Method
 * calls start scans, connections, device setup and workout reads, and the results come back later
 * as JSON events on the event channel. Every event is built by driveMessageToChannel from a
 * TrackerCallBackType ordinal, a sub-type ordinal and a data map. The "init" call must come first,
 * because most handlers use the manager it stores. Setup runs as a chain: syncInfo confirms the
 * password, waits one second, syncs the person info, then sets the device clock. A workout read
 * shares headData and the empty flag between its callbacks.
 */
package com.dl.dongjiankang.vptracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dl.dongjiankang.tracker.DeviceModel;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.IResponseListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.enums.ETimeMode;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.model.settings.DeviceTimeSetting;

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

public class VPTrackerPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private static final String TAG = "DLTrackerPlugin";
    private BinaryMessenger registrar;
    private Context context;
    private EventChannel.EventSink eventSink;
    /**
     * Written by onDeviceFounded and keyed by address; a repeat sighting of the same address
     * replaces the earlier model.
     */
    private Map<String, DeviceModel> scanDevices;
    /**
     * Stays null until the "init" call stores it, so scan, connect, disconnect and syncInfo depend
     * on init having run first.
     */
    VPOperateManager mVpoperateManager;
    /**
     * Set by fetchSportData at each read, cleared in onItemChangeListListener.
     */
    boolean empty = true;
    /**
     * Filled, together with deviceNumber, from the password reply in initDevice.
     */
    private String deviceVersion;
    private String deviceTestVersion;
    /**
     * Header of the workout being read, stored by onHeadChangeListListener and read by
     * onItemChangeListListener for the summary fields.
     */
    private SportModelOriginHeadData headData;

    VPTrackerPlugin(BinaryMessenger registrar, Context context) {
        this.registrar = registrar;
        this.context = context;
        this.scanDevices = new HashMap<>();
    }

    /**
     * Registers one plugin instance as both the method handler and the stream handler, so events
     * raised by any call reach the same sink.
     */
    public static void registerWith(BinaryMessenger registrar, Context context) {
        final MethodChannel channel = new MethodChannel(registrar, "vp_tracker_method");
        final EventChannel eventChannel = new EventChannel(registrar, "vp_tracker_event");


        VPTrackerPlugin plugin = new VPTrackerPlugin(registrar, context);
        channel.setMethodCallHandler(plugin);
        eventChannel.setStreamHandler(plugin);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Null until the event stream is first listened to; driveMessageToChannel drops events
        // until then.
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dispatches on the method name; any name not matched here falls through to
        // notImplemented.
        if (call.method.equals("init")) {
            initTracker(result);
        } else if (call.method.equals("startScan")) {
            Log.w(TAG, "onMethodCall: =========startScan");
            scanDevice(result);
        } else if (call.method.equals("connect")) {
            Log.w(TAG, "onMethodCall: =========connect");
            // connect answers success at once; whether the link came up arrives later as
            // TrackerConnectState or TrackerDeviceReady events.
            String mac = call.argument("mac");
            String name = call.argument("name");
            connectDevice(mac,name);
            result.success(null);
        } else if (call.method.equals("disconnect")) {
            Log.w(TAG, "onMethodCall: =========disconnect");
            mVpoperateManager.disconnectWatch(writeResponse);
            result.success(null);
        } else if (call.method.equals("syncInfo")) {
            Log.w(TAG, "onMethodCall: =========syncInfo");
            // In initUserInfo, gender 0 selects male and any other value selects female.
            Integer gender = call.argument("gender");
            Integer height = call.argument("height");
            Integer weight = call.argument("weight");
            Integer age = call.argument("age");
            Integer targetStep = call.argument("targetStep");
            initDevice(gender, height, weight, age, targetStep);
            result.success(null);
        } else if (call.method.equals("syncWorkOutData")) {
            Log.w(TAG, "onMethodCall: =========syncWorkOutData");
            // Replies success before any data is read; workout records and the end marker arrive
            // later as TrackerDataResultState events.
            fetchSportData();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    private void initTracker(MethodChannel.Result result) {
        mVpoperateManager = VPOperateManager.getMangerInstance(context);
        result.success(true);
    }

    private void scanDevice(MethodChannel.Result result) {
        mVpoperateManager.startScanDevice(mSearchResponse);
        result.success(true);
    }

    private void connectDevice(String mac,String name){
        Log.w(TAG, "connectDevice: ========"+mac);
        Log.w(TAG, "connectDevice: ========"+name);
        // The status listener is registered before connecting so that connected and disconnected
        // transitions for this address are reported.
        mVpoperateManager.registerConnectStatusListener(mac, mBleConnectStatusListener);
        Log.w(TAG, "connectDevice: ==============");
        mVpoperateManager.connectDevice(mac, name, new IConnectResponse() {
            @Override
            public void connectState(int code, BleGattProfile profile, boolean isoadModel) {
                // Only failure emits an event here, because success is reported through the status
                // listener and the notify callback.
                if (code == 0) {
                    Log.w(TAG, "connectState: ======连接成功");
                }else{
                    Log.w(TAG, "connectState: ======连接失败");
                    driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(),TrackerConnectType.TrackerConnectError.ordinal(),new HashMap<String,Object>());
                }
            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                // The device is reported ready only when notifications open with state 0; other
                // states are only logged.
                if (state == 0) {
                    driveMessageToChannel(TrackerCallBackType.TrackerDeviceState.ordinal(),TrackerDeviceType.TrackerDeviceReady.ordinal(),new HashMap<String,Object>());
                    Log.w(TAG, "connectState: ======监听成功");
                }else{
                    Log.w(TAG, "connectState: ======监听失败");
                }
            }
        });
        Log.w(TAG, "connectDevice: =====sss=========");
    }

    /**
     * Wraps the event as a map of type, specialType and data and sends it as a JSON string. For a
     * connected device that is type 2 (TrackerConnectState), specialType 1 (TrackerConnected) and
     * an empty data object.
     */
    private void driveMessageToChannel(int type,int specialType,Map data){


        final Map result = new HashMap<>();
        result.put("type",type);
        result.put("specialType",specialType);
        result.put("data",data);
        // Event sink must be called on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventSink != null) {
                    eventSink.success(new Gson().toJson(result));
                }
            }
        });

    }


    private final IABleConnectStatusListener mBleConnectStatusListener = new IABleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16: connected, 32: disconnected
            if (status == 16) {
                Log.w(TAG, "onConnectStatusChanged: =========connected" );
                driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(),TrackerConnectType.TrackerConnected.ordinal(),new HashMap<String,Object>());
            } else if (status == 32) {
                Log.w(TAG, "onConnectStatusChanged: =========disconnected" );
                driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(),TrackerConnectType.TrackerDisconnected.ordinal(),new HashMap<String,Object>());
            }
        }
    };


    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            Log.w(TAG, "onSearchStarted: ==========");
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            String scanName = device.getName();
            // The address fills four of the model's slots, and every device is recorded whatever
            // its name.
            DeviceModel deviceModel = new DeviceModel(device.getName(), device.getAddress(),device.getAddress(), device.getAddress(), device.getAddress(), device.rssi);
            scanDevices.put(device.getAddress(), deviceModel);

            // Only names starting with G08 are forwarded to Dart, with specialType 0 and the mac
            // and name nested under a "device" key.
            if (scanName.startsWith("G08")) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("mac", device.getAddress());
                result.put("name", device.getName());
                HashMap<String, Object> deviceData = new HashMap<>();
                deviceData.put("device", result);
                String log = String.format("device for %s-%s-%d", device.getName(), device.getAddress(), device.rssi);
                Log.w(TAG, "OnDeviceFound_MIO: ===============" + log);
                driveMessageToChannel(TrackerCallBackType.TrackerScanResultState.ordinal(), 0, deviceData);
            }


        }

        @Override
        public void onSearchStopped() {
            // Stopping is the only search transition forwarded to Dart; start and cancel are only
            // logged.
            driveMessageToChannel(TrackerCallBackType.TrackerScanState.ordinal(), TrackerScanType.TrackerScanStop.ordinal(), new HashMap<>());
            Log.w(TAG, "onSearchStopped: ============");

        }

        @Override
        public void onSearchCanceled() {
            Log.w(TAG, "onSearchCanceled: ========");
        }
    };

    private void initDevice(final Integer gender,final Integer height, final Integer weight,
                            final Integer age, final Integer targetStep){
        Log.w(TAG, "initDevice: ==============a===");
        Log.w(TAG, "initDevice: ========gender:" + gender
                + "height:" + height
                + "weight:" + weight
                + "age:" + age
                + "targetStep:" + targetStep);
        // The password reply drives the rest of setup. The function-support and custom-setting
        // listeners only record or log what the device reports.
        mVpoperateManager.confirmDevicePwd(writeResponse, new IPwdDataListener() {
            @Override
            public void onPwdDataChange(PwdData pwdData) {
                String boardInfo = "PwdData:\n" + pwdData.toString();
                Log.w(TAG, "onPwdDataChange: ==============" + boardInfo);
                deviceNumber = pwdData.getDeviceNumber();
                deviceVersion = pwdData.getDeviceVersion();
                deviceTestVersion = pwdData.getDeviceTestVersion();
                // new Handler() binds to the looper of the thread delivering this callback. The
                // person-info sync then runs one second after the password reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initUserInfo(gender,height,weight,age,targetStep);
                    }
                }, 1000);
            }

        }, new IDeviceFuctionDataListener() {
            @Override
            public void onFunctionSupportDataChange(FunctionDeviceSupportData functionSupport) {
                String functionInfo = "FunctionDeviceSupportData:\n" + functionSupport.toString();

                EFunctionStatus newCalcSport = functionSupport.getNewCalcSport();
                // Only an explicit SUPPORT status sets the flag; a null or any other status clears
                // it.
                if (newCalcSport != null && newCalcSport.equals(EFunctionStatus.SUPPORT)) {
                    isNewSportCalc = true;
                } else {
                    isNewSportCalc = false;
                }
                watchDataDay = functionSupport.getWathcDay();
                weatherStyle = functionSupport.getWeatherStyle();//获取天气样式
                contactMsgLength = functionSupport.getContactMsgLength();
                allMsgLenght = functionSupport.getAllMsgLength();//获取所有消息的总共长度
                Log.w(TAG, "onFunctionSupportDataChange: ==========" + functionInfo);
            }
        }, socialMsgDataListener, new ICustomSettingDataListener() {
            @Override
            public void OnSettingDataChange(CustomSettingData customSettingData) {
                String customInfo = "CustomSettingData:\n" + customSettingData.toString();
                Log.w(TAG, "OnSettingDataChange: ==========" + customInfo);
            }
        }, "0000", true);
    }

    ISocialMsgDataListener socialMsgDataListener = new ISocialMsgDataListener() {

        @Override
        public void onSocialMsgSupportDataChange(FunctionSocailMsgData socailMsgData) {
            socailMsgData.toString();
        }


        @Override
        public void onSocialMsgSupportDataChange2(FunctionSocailMsgData socailMsgData) {
            socailMsgData.toString();
        }
    };

    private void initUserInfo(final  Integer gender, final Integer height, final  Integer weight,
                              final Integer age, final Integer targetStep){
        VPOperateManager vpOperateManager = mVpoperateManager;
        WriteResponse writeResponse = this.writeResponse;
        IPersonInfoDataListener iPersonInfoDataListener = new IPersonInfoDataListener() {
            @Override
            public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                String boardInfo = "同步个人信息:\n" + eOprateStauts.toString();
                Log.w(TAG, "OnPersoninfoDataChange: ========" + boardInfo);
                // The event is sent whatever status comes back, and setting the time follows
                // either way.
                driveMessageToChannel(TrackerCallBackType.TrackerDeviceState.ordinal(),TrackerDeviceType.DeviceInfoDidSet.ordinal(),new HashMap<String,Object>());
                initTime();
            }
        };
        // gender 0 maps to MAN and any other value maps to WOMEN.
        PersonInfoData personInfoData = new PersonInfoData(gender == 0 ? ESex.MAN : ESex.WOMEN
                , height, weight, age, targetStep);
        vpOperateManager.syncPersonInfo(writeResponse, iPersonInfoDataListener, personInfoData);
    }

    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1: March reads as 2 and is sent as 3. The phone's
        // current local time is sent in 24-hour mode.
        DeviceTimeSetting deviceTimeSetting = new DeviceTimeSetting(calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), ETimeMode.MODE_24);
        Log.w(TAG, "initTime:====== " + deviceTimeSetting.toString());
        // Only the response code is logged; no event tells Dart that the time was set.
        mVpoperateManager.settingTime(writeResponse, new IResponseListener() {
            @Override
            public void response(int stateCode) {
                String settingTime = "settingTime response :\n" + stateCode;
                Log.w(TAG, "response: " + settingTime);
            }
        }, deviceTimeSetting);
    }

    private void fetchHR(){
        VPOperateManager.getMangerInstance(context).startDetectHeart(writeResponse, new IHeartDataListener() {
            @Override
            public void onDataChange(HeartData bean) {
                bean.toString();
            }
        });
    }

    private void fetchSportData() {
        // Reset before each read so that records from an earlier read don't suppress the empty
        // notice.
        empty = true;
        VPOperateManager.getMangerInstance(context).readSportModelOrigin(writeResponse, new ISportModelOriginListener() {
            @Override
            public void onReadOriginProgress(float progress) {
                String originProgressInfo = "运动模式数据[读取进度]:" + progress;
                Log.w(TAG, "onReadOriginProgress: " + originProgressInfo);
            }

            @Override
            public void onReadOriginProgressDetail(int state, String originData, int lengthPackage, int currentPackage) {
                String originProgressInfo = "运动模式数据[读取详情]:" + state + ",allPackage=" + lengthPackage + ",currentPackage=" + currentPackage;
                Log.w(TAG, "onReadOriginProgressDetail: " + originProgressInfo);
            }

            @Override
            public void onHeadChangeListListener(SportModelOriginHeadData originHeadData) {
                String originData = "运动模式数据[头部]:" + originHeadData.toString();
                // The item callback reads this header for its summary, so a header must arrive
                // before its item list.
                headData = originHeadData;
                Log.w(TAG, "onHeadChangeListListener: " + originData);

            }

            @Override
            public void onItemChangeListListener(List<SportModelOriginItemData> originItemDatas) {
                StringBuffer originData = new StringBuffer("运动模式数据[详细]:");
                // Each item's heart rate is collected in order and joined with commas into "log":
                // rates 80, 95 and 102 give "80,95,102".
                List<Integer> rates = new ArrayList<>();
                for (SportModelOriginItemData originItemData : originItemDatas) {
                    originData.append("\n" + originItemData.toString());
                    rates.add(originItemData.getRate());
                }
                Log.w(TAG, "onItemChangeListListener: " + originData);
                HashMap<String, Object> result = new HashMap<>();
                result.put("avgHeart",headData.getAverRate());
                // maxSpeed, avgSpeed and type are the fixed values 8, 6 and 1 and are not read
                // from the device.
                result.put("maxSpeed", 8);
                result.put("avgSpeed", 6);
                result.put("type", 1);
                // The start time goes through convertToUnixStamp, which gives milliseconds since
                // the epoch in the phone's time zone.
                result.put("time", convertToUnixStamp(headData.getStartTime().year,headData.getStartTime().month,headData.getStartTime().day,headData.getStartTime().hour,headData.getStartTime().minute,headData.getStartTime().second));
                result.put("stepCount", headData.getStepCount());
                // Distance is multiplied by 1000 and rounded, so 1.234 becomes 1234; calories are
                // rounded to the nearest whole number.
                result.put("distance", Math.round(headData.getDistance() * 1000.0));
                result.put("colorie", Math.round(headData.getKcals()));
                result.put("log", TextUtils.join(",", rates));

                driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(),TrackerDataType.TrackerWorkoutData.ordinal(),result);
                empty = false;

            }

            @Override
            public void onReadOriginComplete() {
                Log.w(TAG, "onReadOriginComplete: 运动模式数据[读取结束]");
                // TrackerEmptyData is sent only while no item list has arrived since this read
                // began.
                if (empty) {

                    driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(),TrackerDataType.TrackerEmptyData.ordinal(),new HashMap<>());
                } else {
                    driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(),TrackerDataType.TrackerDataComplete.ordinal(),new HashMap<>());
                }

            }
        });
    }

    /**
     * Builds a yyyy-MM-dd HH:mm:ss string, zero-padding each part with addZero, and parses it in
     * the default time zone. The result is in milliseconds, or 0 if parsing fails. Month 3, day 5,
     * 9:07:00 gives "-03-05 09:07:00" after the year.
     */
    private long convertToUnixStamp(int year, int month, int day, int hour, int minute, int second) {
        String date = String.valueOf(year) + "-" + addZero(month) + "-" + addZero(day) + " " + addZero(hour) + ":" + addZero(minute) + ":" + addZero(second);
        Long time = 0l;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = format.parse(date);
            time = d.getTime();
            return time;
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Adds a leading zero to any value below 10: 7 gives "07" and 12 stays "12". Negative values
     * also get the zero prefix.
     */
    private String addZero(int val) {
        if (val < 10) {
            return "0" + String.valueOf(val);
        } else {
            return String.valueOf(val);
        }
    }


    /**
     * Every command write shares this response, which only logs the status code; write results
     * never reach Dart.
     */
    static class WriteResponse implements IBleWriteResponse {

        @Override
        public void onResponse(int code) {
            Log.w(TAG, "onResponse: ======write cmd status:" + code);
        }
    }

    WriteResponse writeResponse = new WriteResponse();

    Message msg;
    /**
     * Bound to the main looper, which Toast needs. It shows msg.obj as a long toast, then logs it
     * under the what value 1, 2 or 3.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = msg.obj.toString();
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
            switch (msg.what) {
                case 3:
                    Log.w(TAG, "handleMessage: 3========" + content);
                    break;
                case 2:
                    Log.w(TAG, "handleMessage: 2========" + content);
                    break;
                case 1:
                    Log.w(TAG, "handleMessage: 1========" + content);
                    break;
                default:
            }
        }
    };


    /**
     * These defaults hold until onFunctionSupportDataChange overwrites them with what the device
     * reports.
     */
    int watchDataDay = 3;
    int weatherStyle = 0;
    int contactMsgLength = 0;
    int allMsgLenght = 4;
    /**
     * Stays -1 until the password reply supplies the device number.
     */
    private int deviceNumber = -1;

    boolean isOadModel = false;
    boolean isNewSportCalc = false;
    boolean isInPttModel = false;


    /**
     * Fills a pooled Message with the text and index and hands it to mHandler, so the toast shows
     * on the main thread from any caller.
     */
    private void sendMsg(String log, int index) {
        msg = Message.obtain();
        msg.what = index;
        msg.obj = log;
        mHandler.sendMessage(msg);
    }


}
