/*
 * Gives each result a fixed numeric code and an English message. OK is 0 and the errors run 1001
 * to 1023, one per constant in declaration order, so each code names exactly one constant. Callers
 * read both values through getCode and getMsg. Nothing in this enum maps a code back to its
 * constant, so that lookup would need a loop over values().
 */
package com.qn.device.constant;

/**
 * 接口调用结果：code 为 0 表示成功（ScalePlugin 以 code == 0 判定），其余为各类错误。
 */
public enum CheckStatus {
    OK(0, "success"),
    ERROR_NOT_INIT_SDK(1001, "SDK not initialised"),
    ERROR_INVALIDATE_APP_ID(1002, "invalid app id"),
    ERROR_PACKAGE_NAME(1003, "package name not allowed"),
    ERROR_INIT_FILE(1004, "init file cannot be decoded"),
    ERROR_FIRST_DATA_FILE_URI(1005, "init file not found or empty"),
    ERROR_ILLEGAL_ARGUMENT(1006, "illegal argument"),
    ERROR_BLUETOOTH_UNSUPPORTED(1007, "bluetooth BLE unsupported"),
    ERROR_BLUETOOTH_CLOSED(1008, "bluetooth closed"),
    ERROR_LOCATION_PERMISSION(1009, "location permission missing"),
    ERROR_MISS_DISCOVERY_LISTENER(1010, "discovery listener not set"),
    ERROR_MISS_DATA_LISTENER(1011, "data listener not set"),
    ERROR_DEVICE_TYPE(1012, "wrong device type"),
    ERROR_USER_ID_EMPTY(1013, "user id empty"),
    ERROR_USER_GENDER(1014, "user gender must be male or female"),
    ERROR_USER_BIRTHDAY(1015, "user birthday invalid"),
    ERROR_USER_ATHLETE_TYPE(1016, "user athlete type invalid"),
    ERROR_USER_SHAPE_GOAL_TYPE(1017, "user shape and goal do not match"),
    ERROR_WIFI_PARAMS(1018, "wifi parameters invalid"),
    ERROR_WSP_USER_INDEX(1019, "wsp user index invalid"),
    ERROR_WSP_USER_SECRET(1020, "wsp user secret invalid"),
    ERROR_REGISTER_DEVICE(1021, "device registration failed"),
    ERROR_NOCOMPLETE_MEASURE(1022, "measurement not complete"),
    ERROR_NOSUPPORT_MODIFY(1023, "scale does not support this change");

    /**
     * Final and set only by the constructor, so a constant's code and message cannot change at run
     * time.
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
