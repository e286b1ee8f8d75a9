/*
 * Interface constants, so each UUID is implicitly public static final; all four are null here.
 */
package com.dravanex.scale.constant;

import java.util.UUID;

/**
 * 蓝牙秤的服务与特征值 UUID。它们的值不在给出的代码里，这里不填（null）：
 * 用到它们的 QNBleProtocolHandler.prepare 因此选不出写特征值（见 README）。
 */
public interface BleConst {
    UUID UUID_IBT_SERVICES_1 = null;
    UUID UUID_IBT_WRITE = null;
    UUID UUID_IBT_WRITE_1 = null;
    UUID UUID_IBT_BLE_WRITER = null;
}
