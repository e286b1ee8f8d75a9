/*
 * Groups vendor push settings: the Xiaomi app id and key that MiPushClient.registerPush receives,
 * plus numeric ids per vendor.
 */
package com.dl.dongjiankang.push;

public class Constants {

    //小米
    public static final String XM_PUSH_APPID = "YOUR_XIAOMI_APP_ID";
    public static final String XM_PUSH_APPKEY = "YOUR_XIAOMI_APP_KEY";
    public static final long XM_PUSH_BUZID = 7010;

    //华为
    public static final long HW_PUSH_BUZID = 7034;


    //vivo
    public static final long VIVO_PUSH_BUZID = 7034;
}
