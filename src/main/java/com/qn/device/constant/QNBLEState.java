package com.qn.device.constant;

/**
 * 系统蓝牙状态；QNBleApi.getCurSystemBleState 返回其序号，顺序即 QNBleApi 判定的顺序。
 */
public enum QNBLEState {
    /**
     * Callers get the ordinal, so reordering or inserting values changes what they receive.
     */
    Unsupported, Unauthiorized, PoweredOn, PoweredOff
}
