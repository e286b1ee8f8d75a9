// Stand-in for the heart-rate band SDK (see README): what a connected band tells about itself.
package com.mioglobal.android.ble.sdk;

public class MioDeviceInformation {
    private final String uiFirmwareRevision;

    MioDeviceInformation(String uiFirmwareRevision) {
        this.uiFirmwareRevision = uiFirmwareRevision;
    }

    public String GetDeviceUIFirmwareRevision_MIO() {
        return uiFirmwareRevision;
    }
}
