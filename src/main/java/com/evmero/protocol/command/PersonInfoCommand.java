package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.enums.EOprateStauts;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.shareprence.VpSpSaveUtil;

/**
 * Sends the wearer's data with 0xA3 ("person_info_oprate") and reports the device's answer. Only
 * the opcode comes from the given code: the fields follow in PersonInfoData's order, sex as 1 (man)
 * or 2 (woman) as SexSwitchMap numbers them, the step target high byte first. The reply's byte 1
 * is read as LanguageCommand reads its setting reply: 0 fail, 1 success.
 */
public final class PersonInfoCommand extends BaseCommand {
    IPersonInfoDataListener listener;

    public final void syncPersonInfo(BluetoothClient client, String mac, BleWriteResponse response, PersonInfoData info) {
        byte[] data = new byte[20];
        data[0] = (byte) 0xa3;
        // Any ESex other than MAN is sent as 2.
        data[1] = (byte) (info.getSex() == ESex.MAN ? 1 : 2);
        // Height, weight and age keep only their low 8 bits. Example: a height of 300 is sent as
        // 44 (300 - 256).
        data[2] = (byte) info.getHeight();
        data[3] = (byte) info.getWeight();
        data[4] = (byte) info.getAge();
        // Step target split big-endian. Example: 10000 is 0x2710, so data[5] = 0x27 and data[6] =
        // 0x10. Bits above 16 are lost.
        data[5] = (byte) (info.getStepAim() >> 8);
        data[6] = (byte) info.getStepAim();
        // Height is saved locally before the write, whether or not the write later succeeds.
        VpSpSaveUtil.getVpSpVariInstance(mContext).savePersonInfo(info.getHeight());
        super.send(data, client, mac, response);
    }

    @Override
    public final void handleData(byte[] data, IListener listener) {
        // Overrides the first link so the listener can be kept. The cast holds because
        // VPOperateManager registers only an IPersonInfoDataListener under 0xA3.
        this.listener = (IPersonInfoDataListener) listener;
        handler(data);
    }

    @Override
    public final void handler(byte[] data) {
        // Example: a 1-byte frame gives UNKNOW; byte 1 of 0 is fail, 1 is success, and any other
        // value is UNKNOW.
        EOprateStauts stauts = data.length < 2 ? EOprateStauts.UNKNOW : data[1] == 0 ? EOprateStauts.OPRATE_FAIL
                : data[1] == 1 ? EOprateStauts.OPRATE_SUCCESS : EOprateStauts.UNKNOW;
        listener.OnPersoninfoDataChange(stauts);
    }
}
