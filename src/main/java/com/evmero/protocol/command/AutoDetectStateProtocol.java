/*
 * Reads and sets the device's all-day SpO2 detection switch. sendSpo2h24HourSetting and
 * sendStateQuery write 20-byte frames with header 0x02 and command 0x02, and parseData turns the
 * reply into an AutoDetectStateData for the listener. In both directions byte 2 carries the
 * operation (0x01 set, 0x02 read) and byte 3 the switch state (0x00 unsupported, 0x01 open, 0x02
 * close).
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICustomProtocolStateListener;
import com.evmero.protocol.model.datas.AutoDetectStateData;
import com.evmero.protocol.model.enums.ECustomStatus;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.AutoDetectStateSetting;

public final class AutoDetectStateProtocol extends BaseCommand {

    byte stateCmd = (byte) 0x02;
    byte setStateValue = (byte) 0x01;
    byte readStateValue = (byte) 0x02;
    byte stateUnsupportValue = (byte) 0x00;
    byte stateOpenValue = (byte) 0x01;
    byte stateCloseValue = (byte) 0x02;
    ICustomProtocolStateListener stateListener;

    @Override
    public void parseData(byte[] data, IListener iListener) {
        // Both a listener and a full 20-byte frame are required, and the listener must be an
        // ICustomProtocolStateListener or the cast below fails.
        if (iListener == null)
            return;
        if (data == null || data.length < 20)
            return;

        this.stateListener = (ICustomProtocolStateListener) iListener;
        if (data[1] == stateCmd) {
            AutoDetectStateData autoDetectStateData = new AutoDetectStateData();
            // The operation type is at byte 2, as in the requests, and the SpO2 state at byte 3.
            byte oprateType = data[2];
            // An operation byte other than read or set maps to UNKNOW.
            autoDetectStateData.setOprateType(oprateType == readStateValue ? ECustomStatus.READ_SUCCESS :
                    (oprateType == setStateValue ? ECustomStatus.SETTING_SUCCESS : ECustomStatus.UNKNOW));
            byte spo2h24Hour = data[3];
            // A state byte outside 0x00 to 0x02 maps to UNKONW.
            autoDetectStateData.setSpo2h24Hour(spo2h24Hour == stateOpenValue ? EFunctionStatus.SUPPORT_OPEN : (
                    spo2h24Hour == stateCloseValue ? EFunctionStatus.SUPPORT_CLOSE : (
                            spo2h24Hour == stateUnsupportValue ? EFunctionStatus.UNSUPPORT : EFunctionStatus.UNKONW
                    )
            ));
            stateListener.onS22AutoDetectStateChangeListener(autoDetectStateData);
        }
    }

    @Override
    public void sendSpo2h24HourSetting(BluetoothClient client, String mac, BleWriteResponse writeResponse,
                                       AutoDetectStateSetting autoDetectStateSetting) {
        super.sendSpo2h24HourSetting(client, mac, writeResponse, autoDetectStateSetting);
        byte[] datas = new byte[20];
        datas[0] = (byte) 0x02;
        datas[1] = stateCmd;
        datas[2] = setStateValue;
        EFunctionStatus eFunctionStatus = autoDetectStateSetting.getSpo2h24Hour();
        // Any status other than SUPPORT_OPEN or SUPPORT_CLOSE is sent as 0x00, the unsupported
        // value.
        datas[3] = eFunctionStatus == EFunctionStatus.SUPPORT_OPEN ? stateOpenValue : (
                eFunctionStatus == EFunctionStatus.SUPPORT_CLOSE ? stateCloseValue : stateUnsupportValue
        );
        super.send(datas, client, mac, writeResponse);
    }

    @Override
    public void sendStateQuery(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        super.sendStateQuery(client, mac, writeResponse);
        byte[] datas = new byte[20];
        datas[0] = 0x02;
        datas[1] = stateCmd;
        // Only the read opcode is set and byte 3 stays zero; the device's answer is decoded by
        // parseData.
        datas[2] = readStateValue;
        super.send(datas, client, mac, writeResponse);
    }
}
