package com.qn.device.constant;

/**
 * 单位标记接口（QNBleApi 实现它）。
 */
public interface QNUnit {
}
