// Stand-in for the heart-rate band SDK (see README): the command kinds.
package com.mioglobal.android.ble.sdk;

public interface MioDeviceInterface {

    enum RUN_CMD { CMD_StreamModeDisable }

    enum CMD_TYPE { }
}
