/*
 * Drives a watch into firmware-update (OAD) mode and locates it for the update. If the setting
 * says the watch is not yet in OAD mode, enterOadMode derives the OAD address and sends the enter
 * command. From there, OadEnterCallback, StartScanTask, OadScanCallback and ConnectCallback scan
 * for that address, connect to it and then disconnect. Otherwise it disconnects at once using the
 * watch's own address. Either path ends with FindOadDeviceTask or UnknownCpuCallback reporting to
 * findListener.
 */
package com.evmero.protocol.command;

import android.content.Context;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.oad.OnFindOadDeviceListener;
import com.evmero.protocol.model.settings.OadSetting;

public final class OadFinder {
    /**
     * This is the address the scan matches and findOadDevice reports. enterOadMode sets it before
     * any callback reads it.
     */
    String targetAddress;
    private String oadAddress;
    /**
     * Delay in milliseconds between the disconnect reply and FindOadDeviceTask.
     */
    int disconnectDelay = 3000;
    /**
     * Delay in milliseconds between a successful enter-OAD write and the start of scanning.
     */
    int oadDelay = 6000;
    Context mContext;
    private boolean oadMode;
    private String mAddress;
    OnFindOadDeviceListener findListener;

    public OadFinder(Context context, OadSetting setting, OnFindOadDeviceListener listener) {
        mContext = context;
        oadMode = setting.isOadModel();
        mAddress = setting.getDeviceAddress();
        findListener = listener;
    }

    // Increments a two-digit hex string, wrapping ff to 00
    private static String translateBlueStr(String hex) {
        // Examples: "0a" gives "0b" with the leading zero restored, and "1f" gives "20". Text that
        // is not hex throws before reassignment, so the input comes back unchanged.
        try {
            int increment = Integer.valueOf(hex, 16) + 1;
            hex = Integer.toHexString(increment);
            if (increment <= 15) {
                hex = "0" + hex;
            }
            if (hex.length() > 2) {
                hex = hex.substring(1, 3);
            }
        } catch (Exception ignored) {
        }
        return hex;
    }

    final void disconnectForOad() {
        VPOperateManager manager = VPOperateManager.getMangerInstance(mContext);
        manager.disconnectWatch(new DisconnectCallback(this));
    }

    public final void enterOadMode() {
        if (!oadMode) {
            //非OAD模式 进入OAD模式
            String addr = this.mAddress;
            if (addr != null && !addr.isEmpty()) {
                int len = addr.length();
                // An address shorter than two characters is kept as is. Otherwise a suffix of 0A
                // becomes 0B, and FF becomes 00, after upper-casing.
                if (addr.length() >= 2) {
                    String suffix = addr.substring(len - 2, len); // 取手表地址最后2位字符
                    String transformed = translateBlueStr(suffix); // 地址转换
                    String oad = addr.substring(0, len - 2) + transformed; // 拼接成OAD地址
                    addr = oad.toUpperCase(); // 转大写
                }
            } else {
                addr = "";
            }

            this.oadAddress = addr;
            this.targetAddress = this.oadAddress;
            VPOperateManager manager = VPOperateManager.getMangerInstance(mContext);
            manager.enterOad(new OadEnterCallback(this));
        } else {
            //手表处于OAD模式 断开手表进行升级
            targetAddress = mAddress;
            disconnectForOad();
        }
    }
}
