package com.dravanex.scale.constant;

/**
 * 各系列称解析 版本标识
 *
 */
public interface ScaleType {
    /**
     * Type codes 1 and 100 to 101 apply to connected scales, 130 to 131 to connected two-in-one
     * scales, and 120 to 126 to broadcast-only scales.
     */
    int SCALE_ERROR_COMPANY = -1;//广播类型称不关心厂家
    int YOLANDA_BLE_OLD = 1;//宜兰达老版本
    int SCALE_BLE_DEFAULT = 100;//蓝牙称默认版本（适用于比较基础的称，如需区分具体机型，应联系后台将具体scaleType写入体脂称）
    int SCALE_BLE_FOODIET = 101;//蓝牙称体脂秤，厨房称二合一型号脂肪称
    int SCALE_BLE_DOUBLE = 130;//蓝牙称二合一型号
    int SCALE_BLE_DOUBLE_WSP = 131;//蓝牙称二合一型号 wsp系统

    int SCALE_BROADCAST_SINGLE = 120;//单广播秤
    int SCALE_BROADCAST_DOUBLE = 121;//二合一广播称
    int SCALE_BROADCAST_SINGLE_OKOK = 122;//单地瓜广播秤
    int SCALE_BROADCAST_SINGLE_FOODIET = 123;//单体脂广播秤
    int SCALE_BROADCAST_DOUBLE_QS1 = 124;//通用二合一秤
    int SCALE_BROADCAST_DOUBLE_FOODIET = 125;//二合一型号脂肪称
    int SCALE_BROADCAST_QN_HS = 126;//广播秤
}
