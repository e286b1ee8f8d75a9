/*
 * Decodes a drink-reminder reply from the device into a DrinkData record for a drink listener.
 * readData sends the request, and each reply goes through onReceive, which stores the listener and
 * runs handler.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IDrinkDataListener;
import com.evmero.protocol.model.datas.DrinkData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VpBleByteUtil;

public final class DrinkDataParser extends BaseCommand {

    /**
     * Replaced on every onReceive call, and handler calls it without a null check, so onReceive
     * must run before handler is called directly.
     */
    IDrinkDataListener drinkListener;

    @Override
    public final void onReceive(byte[] value, IListener iListener) {
        drinkListener = (IDrinkDataListener) iListener;
        handler(value);
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        // Shorter packets produce no listener call at all, not even the completion call.
        if (value.length < 20) {
            return;
        }
        //读取提醒喝水睡眠范围数据
        byte dataIndex = value[1];
        byte packetAllNum = value[2];
        byte packetCurrentNum = value[3];

        DrinkData drinkData = new DrinkData();
        TimeData startTime = new TimeData();
        TimeData wakeupTime = new TimeData();
        // The start time comes from entries 4 to 7 and the wake-up time from entries 10 to 13;
        // entries 8 and 9 are not read.
        int hexToIntArr[]=VpBleByteUtil.byte2HexToIntArr(value);
        int month = hexToIntArr[4];
        int day = hexToIntArr[5];
        int hour = hexToIntArr[6];
        int minute = hexToIntArr[7];
        int wakeMonth = hexToIntArr[10];
        int wakeDay = hexToIntArr[11];
        int wakeHour = hexToIntArr[12];
        int wakeMinute = hexToIntArr[13];

        int drinkLevel = hexToIntArr[14];

        // This reads the raw signed byte, so any nonzero value counts as an allergy, including
        // 0x80, which reads as -128.
        int drinkAllergy = value[15];
        // The packet carries no year, so both times take the current system year.
        startTime.setYear(TimeData.getSysYear());
        startTime.setMonth(month);
        startTime.setDay(day);
        startTime.setHour(hour);
        startTime.setMinute(minute);


        wakeupTime.setYear(TimeData.getSysYear());
        wakeupTime.setMonth(wakeMonth);
        wakeupTime.setDay(wakeDay);
        wakeupTime.setHour(wakeHour);
        wakeupTime.setMinute(wakeMinute);

        if (DateUtil.isValidDate(startTime.getDateAndClockForDb()) && DateUtil.isValidDate(wakeupTime.getDateAndClockForDb())) {
            /**
             * drinkList数据封装区域
             */
            boolean isAllergy = drinkAllergy == 0 ? false : true;
            drinkData.setDrinkStartTime(startTime);
            drinkData.setDrinkWakeupTime(wakeupTime);
            drinkData.setDrinkLevel(drinkLevel);
            drinkData.setDrinkAllergy(isAllergy);

        }
        // Only the valid-date branch sets the start time, so this check keeps records with an
        // invalid date away from the listener.
        if (drinkData.getDrinkStartTime() != null) {
            drinkListener.onDrinkDataChange(dataIndex, drinkData);
        }
        // Completion fires when the total and current bytes are both 0xFF or both 0x00, or when
        // the index is 0, whether or not a record was sent. Total 3, current 3 and index 2 does
        // not complete.
        if ((packetAllNum == packetCurrentNum && packetCurrentNum == (byte) 0xFF) || (packetAllNum == packetCurrentNum && packetCurrentNum == (byte) 0x00) || dataIndex == (byte) 0x00) {
            drinkListener.onReadDrinkComplete();
        }

    }


    @Override
    public final void readData(BluetoothClient mClient, String mac, BleWriteResponse response) {
        super.readData(mClient, mac, response);
        super.send(CommandConstants.READ_DRINK_DATA, mClient, mac, response);
    }
}
