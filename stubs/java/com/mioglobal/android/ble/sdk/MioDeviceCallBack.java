// Stand-in for the heart-rate band SDK (see README): the answers a connected band gives to the
// commands sent through MioDeviceConnection. A status byte of 0 means the band did it.
package com.mioglobal.android.ble.sdk;

import java.util.List;

public interface MioDeviceCallBack {

    void onSyscTimerSenserData_MIO(int i, MioUserSetting.ExerciseTimerSyncData data);

    void OnSyscDeviceSensorData_MIO(int i, MioUserSetting.ExerciseTimerSyncData data);

    void onSendCMD(MioDeviceInterface.CMD_TYPE type, byte status);

    void DidSendCMDTimeOut_MIO();

    void onGetDeviceStatus(byte status, MioUserSetting.FuseDeviceStatus deviceStatus);

    void onGetDisplay(MioUserSetting.FuseDisplay display, byte status);

    void onSetDisplay(byte status);

    void onGetStrideCali(byte status, MioUserSetting.StridCaliData data);

    void onSetStrideCali(byte status);

    void onAirplaneModeEnable(byte status);

    void onSendGpsData(byte status);

    void onSetUserInfo(byte status);

    void onGetUserInfo(MioUserSetting.UserInfo userInfo, byte status);

    void onSetDeviceName(byte status);

    void onGetDeviceName(String name, byte status);

    void onSetRTCTime(byte status);

    void onGetRTCTime(MioUserSetting.RTCSetting setting, byte status);

    void onSetDailyGoal(byte status);

    void onGetDailyGoal(MioUserSetting.GoalSetting goal, byte status);

    void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData data, short total, short index, byte status);

    void onGetTodayADLRecord(MioUserSetting.ADLTodayData data, byte status);

    void onResetTodayADLRecord(byte status);

    void DidSetDeviceOption_MIO(byte status);

    void DidGetDeviceOption_MIO(byte option, byte status);

    void onGetExerciseSetting(MioUserSetting.ExerciseSetting setting, byte status);

    void onSetExerciseSetting(byte status);

    void DidSetMisc1_MIO(byte status);

    void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data data, byte status);

    void onGetUserScreen(MioUserSetting.UserScreenData data, byte status);

    void onSetUserScreen(byte status);

    void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> list, byte status);

    void onGetTotalNumbersOfWorkoutRecord(short total, byte status);

    /** One record of a sync; index counts from 1, so the last one has index == total. */
    void onGetWorkoutRecord(MioUserSetting.WorkoutRecord record, short total, short index, byte status);

    void onGetAlpha2Record(MioUserSetting.ExerciseRecord record, short total, short index, byte status);

    void onGetVeloRecord(MioUserSetting.VeloRecordData record, short total, short index, byte status);

    void onDeleteRecord(MioUserSetting.RType type, MioUserSetting.DelOPType op, byte status);

    void onDeleteAlpha2Record(MioUserSetting.DelOPType op, byte status);

    void onDeleteVeloRecord(MioUserSetting.RType type, MioUserSetting.DelOPType op, byte status);

    void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType type, MioUserSetting.DelOPType op, byte status);

    void onSyncRecordTimeOut(int i);

    void DidEndSYNC(byte status);

    void onGetVeloDeviceStatus(byte status, MioUserSetting.VeloDeviceStatus deviceStatus);

    void onSendRunCmd_MIO(byte status);

    void onResumeDownLoadTask();
}
