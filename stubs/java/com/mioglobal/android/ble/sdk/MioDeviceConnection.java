// Stand-in for the heart-rate band SDK (see README): one connection to a band in range
// (Band.PRESENT). Each command is refused (false) while the band is not connected; otherwise the
// band keeps what it is given and its answer is posted to the main looper. Syncing reports the
// number of records, then each record with its index counted from 1; EndSYNC_MIO closes the sync
// and, when the records were fetched with deleteAfterSync, the band drops the records it sent.
package com.mioglobal.android.ble.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MioDeviceConnection {

    public enum MIODevicesType { MIO_DEVICE_FUSE, MIO_DEVICE_ALPHA2 }

    public interface MioDeviceBatteryCallback {
        void OnDeviceBatteryChanged_MIO(int level);
    }

    public interface MioDeviceHRMCallback {
        void OnDeviceHRMChanged_MIO(int heartRate);
    }

    public interface MioDeviceConnectionCallback {
        void OnDeviceConnected_MIO(String name, String mac);

        void OnDeviceDisconnected_MIO(String name, String mac);

        void OnBluetoothClosed_MIO(String name, String mac);
    }

    public interface MioDeviceHRZoneSettingCallback {
        void OnSettingSuccess_MIO();

        void OnSettingError_MIO(int error);
    }

    private static final byte OK = 0;
    private final String name;
    private final String mac;
    private MioDeviceCallBack callBack;
    private MioDeviceBatteryCallback batteryCallback;
    private MioDeviceHRMCallback hrmCallback;
    private MioDeviceConnectionCallback connectionCallback;
    private MioDeviceHRZoneSettingCallback hrZoneCallback;
    /** The connected band, null while not connected. */
    private Band band;
    private List<Object> synced = new ArrayList<>();
    private boolean deleteSynced;

    MioDeviceConnection(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public void setMioDeviceCallBack(MioDeviceCallBack callBack) {
        this.callBack = callBack;
    }

    public void SetMioDeviceBatteryCallback_MIO(MioDeviceBatteryCallback callback) {
        batteryCallback = callback;
    }

    public void SetMioDeviceHRMCallback_MIO(MioDeviceHRMCallback callback) {
        hrmCallback = callback;
    }

    public void SetMioDeviceConnectionCallback_MIO(MioDeviceConnectionCallback callback) {
        connectionCallback = callback;
    }

    public void SetMioDeviceHRZoneSettingCallback_MIO(MioDeviceHRZoneSettingCallback callback) {
        hrZoneCallback = callback;
    }

    /** Connects to the band with this MAC if it is in range and not linked to another connection. */
    public boolean Connect_MIO(Context context) {
        Band found = Band.PRESENT.get(mac);
        if (found == null || (found.link != null && found.link != this)) {
            return false;
        }
        band = found;
        band.link = this;
        MioDeviceManager.post(() -> connectionCallback.OnDeviceConnected_MIO(name, mac));
        return true;
    }

    public boolean Disconnect_MIO() {
        if (band == null) {
            return false;
        }
        band.link = null;
        band = null;
        MioDeviceManager.post(() -> connectionCallback.OnDeviceDisconnected_MIO(name, mac));
        return true;
    }

    public boolean isConnected() {
        return band != null;
    }

    public boolean IsWorkoutMode() {
        return band != null && band.workoutMode;
    }

    /** The name the connection was opened with. */
    public String getDeviceName() {
        return name;
    }

    /** The kind a band name tells: it ends in FUSE or ALPHA2; null for other names. */
    public MIODevicesType getDeviceNameType(String deviceName) {
        for (MIODevicesType type : MIODevicesType.values()) {
            if (deviceName.endsWith(suffix(type))) {
                return type;
            }
        }
        return null;
    }

    static String suffix(MIODevicesType type) {
        return type.name().substring("MIO_DEVICE_".length());
    }

    public boolean readBatteryLevel() {
        if (band == null) {
            return false;
        }
        batteryChanged(band.battery);
        return true;
    }

    void batteryChanged(int level) {
        MioDeviceManager.post(() -> batteryCallback.OnDeviceBatteryChanged_MIO(level));
    }

    void heartRateChanged(int bpm) {
        MioDeviceManager.post(() -> hrmCallback.OnDeviceHRMChanged_MIO(bpm));
    }

    public boolean SetRTCTime_MIO(MioUserSetting.RTCSetting setting) {
        if (band == null) {
            return false;
        }
        band.clock = setting;
        MioDeviceManager.post(() -> callBack.onSetRTCTime(OK));
        return true;
    }

    public boolean GetRTCTime_MIO() {
        if (band == null) {
            return false;
        }
        MioUserSetting.RTCSetting clock = band.clock;
        MioDeviceManager.post(() -> callBack.onGetRTCTime(clock, OK));
        return true;
    }

    /** The band keeps the name with its kind after it, e.g. "zhangsan-FUSE". */
    public boolean SetDeviceName_MIO(String deviceName) {
        if (band == null) {
            return false;
        }
        band.name = deviceName + "-" + suffix(band.kind);
        MioDeviceManager.post(() -> callBack.onSetDeviceName(OK));
        return true;
    }

    public MioDeviceInformation GetMioDeviceInformation_MIO() {
        return new MioDeviceInformation(band == null ? null : band.firmware);
    }

    public boolean SetUserInfo_MIO(MioUserSetting.UserInfo userInfo, String firmwareRevision) {
        if (band == null) {
            return false;
        }
        band.userInfo = userInfo;
        MioDeviceManager.post(() -> callBack.onSetUserInfo(OK));
        return true;
    }

    public boolean SetMioDeviceHRZoneSetting_MIO(MioDeviceHRZoneSetting setting) {
        if (band == null) {
            return false;
        }
        band.hrZone = setting;
        MioDeviceHRZoneSettingCallback callback = hrZoneCallback;
        MioDeviceManager.post(callback::OnSettingSuccess_MIO);
        return true;
    }

    public boolean GetWorkoutRecord_MIO(boolean deleteAfterSync) {
        if (band == null) {
            return false;
        }
        List<MioUserSetting.WorkoutRecord> records = new ArrayList<>(band.workouts);
        short total = startSync(records, deleteAfterSync);
        for (short index = 1; index <= total; index++) {
            MioUserSetting.WorkoutRecord record = records.get(index - 1);
            short i = index;
            MioDeviceManager.post(() -> callBack.onGetWorkoutRecord(record, total, i, OK));
        }
        return true;
    }

    public boolean GetAlpha2Record_MIO(boolean deleteAfterSync) {
        if (band == null) {
            return false;
        }
        List<MioUserSetting.ExerciseRecord> records = new ArrayList<>(band.exercises);
        short total = startSync(records, deleteAfterSync);
        for (short index = 1; index <= total; index++) {
            MioUserSetting.ExerciseRecord record = records.get(index - 1);
            short i = index;
            MioDeviceManager.post(() -> callBack.onGetAlpha2Record(record, total, i, OK));
        }
        return true;
    }

    private short startSync(List<?> records, boolean deleteAfterSync) {
        synced = new ArrayList<>(records);
        deleteSynced = deleteAfterSync;
        short total = (short) records.size();
        MioDeviceManager.post(() -> callBack.onGetTotalNumbersOfWorkoutRecord(total, OK));
        return total;
    }

    public boolean EndSYNC_MIO() {
        if (band == null) {
            return false;
        }
        if (deleteSynced) {
            band.workouts.removeAll(synced);
            band.exercises.removeAll(synced);
        }
        synced = new ArrayList<>();
        MioDeviceManager.post(() -> callBack.DidEndSYNC(OK));
        return true;
    }

    public boolean DeleteRecord_MIO(MioUserSetting.RType type, MioUserSetting.DelOPType op) {
        if (band == null) {
            return false;
        }
        band.workouts.clear();
        band.exercises.clear();
        MioDeviceManager.post(() -> callBack.onDeleteRecord(type, op, OK));
        return true;
    }

    public boolean SendRunCmd_MIO(MioDeviceInterface.RUN_CMD command) {
        if (band == null) {
            return false;
        }
        band.runCommand = command;
        MioDeviceManager.post(() -> callBack.onSendRunCmd_MIO(OK));
        return true;
    }
}
