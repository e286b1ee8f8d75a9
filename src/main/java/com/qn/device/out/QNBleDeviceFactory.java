/*
 * Hands out new, empty QNBleDevice objects through one shared factory instance, created when
 * getInstance first loads the holder class.
 */
package com.qn.device.out;

/**
 * 对外开放的创建设备工厂类
 */
public class QNBleDeviceFactory {
    private QNBleDeviceFactory() {
    }

    public static QNBleDeviceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public QNBleDevice createDevice() {
        return new QNBleDevice();
    }

    private static class SingletonHolder {
        private static QNBleDeviceFactory INSTANCE = new QNBleDeviceFactory();
    }
}
