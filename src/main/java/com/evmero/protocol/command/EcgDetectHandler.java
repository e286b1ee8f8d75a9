/*
 * Runs one ECG measurement session and turns the device's packets into listener callbacks.
 * startDetectEcg builds fresh waveform parsers and sends the start frame. stopDetectEcg sends the
 * stop frame and stops the parsers. onReceive passes 20-byte waveform packets to whichever parser
 * matches the current sampling frequency. handleEcgPacket decodes control packets by the subtype
 * in byte 3: the info packet sets the frequency, starts a parser and marks the start time; state
 * packets are forwarded; the result packet is stored; and the end or failure packet reports the
 * stored result. The parsers are created only in startDetectEcg, so it must run before any other
 * method here.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.IECGDetectListener;
import com.evmero.protocol.model.datas.EcgDetectInfo;
import com.evmero.protocol.model.datas.EcgDetectResult;
import com.evmero.protocol.model.datas.EcgDetectState;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.model.enums.EECGResultType;
import com.evmero.protocol.util.VpBleByteUtil;
import com.vp.cso.hrvreport.JNIChange;

public final class EcgDetectHandler extends BaseCommand {

    TimeData startTime;
    TimeData endTime;
    long startMillis;
    long endMillis;
    IECGDetectListener ecgDetectListener;
    /**
     * Carries the decoded result from the result packet (subtype 2) until an end packet (subtype 3
     * or 4) reports it. It is cleared by each info packet so that a new session never reuses the
     * previous result.
     */
    EcgDetectResult ecgResult = null;
    byte cmdStart = 0x01;
    byte cmdStop = 0x02;
    byte cmdCancel = 0x03;
    byte cmdQuery = 0x04;
    JNIChange jniChange;
    com.evmero.protocol.util.Ecg250Parser ecg250Parser;
    com.evmero.protocol.util.Ecg512Parser ecg512Parser;

    /**
     * When true, the result packet also decodes disease codes from the eight result values.
     */
    boolean withDisease = false;
    /**
     * Sampling frequency. It stays at 250 until an info packet replaces it. onReceive uses it to
     * choose a parser, and the success result records it.
     */
    int frequency = 250;

    /**
     * Builds a 20-byte frame: 0x93 and 0x01 as header, then the subcommand, then the enable flag
     * as 1 or 0. Java zero-fills the remaining 16 bytes.
     */
    private static byte[] buildEcgCommand(byte subCmd, boolean enable) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x93;
        data[1] = (byte) 0x01;
        data[2] = subCmd;
        data[3] = enable ? (byte) 0x01 : (byte) 0x00;
        return data;
    }

    @Override
    public final void startDetectEcg(BluetoothClient client, String mac, BleWriteResponse writeResponse, boolean enable, IECGDetectListener listener, boolean withDisease) {
        super.startDetectEcg(client, mac, writeResponse, enable, listener, withDisease);
        this.ecgDetectListener = listener;
        this.withDisease = withDisease;
        // A new JNIChange and new parsers are created on every start, and both parsers are reset,
        // so no parser state carries over from an earlier session.
        this.jniChange = new JNIChange();
        this.ecg250Parser = new com.evmero.protocol.util.Ecg250Parser(this.jniChange, this.ecgDetectListener);
        this.ecg512Parser = new com.evmero.protocol.util.Ecg512Parser(this.ecgDetectListener);
        this.ecg512Parser.reset();
        this.ecg250Parser.reset();
        byte[] bytes = buildEcgCommand(cmdStart, enable);
        super.send(bytes, client, mac, writeResponse);
    }

    @Override
    public final void stopDetectEcg(BluetoothClient client, String mac, BleWriteResponse writeResponse, boolean enable, IECGDetectListener listener, boolean withDisease) {
        super.stopDetectEcg(client, mac, writeResponse, enable, listener, withDisease);
        this.ecgDetectListener = listener;
        this.withDisease = withDisease;
        // The stop frame is sent first. Only after that is the 250 Hz parser reset and stopped and
        // the 512 parser stopped.
        byte[] bytes = buildEcgCommand(cmdStop, enable);
        super.send(bytes, client, mac, writeResponse);
        this.ecg250Parser.reset();
        this.ecg250Parser.stop();
        this.ecg512Parser.stop();
    }

    // Waveform packets go to the parser matching the sampling frequency reported by the device
    @Override
    public final void onReceive(byte[] value) {
        // Null packets and packets shorter than 20 bytes are dropped without any callback.
        if (null == value || value.length < 20) {
            return;
        }
        if (frequency == 250) {
            this.ecg250Parser.handler(value);
        } else {
            // Both 256 and 512 go to the 512 parser. Any other frequency is ignored, so those
            // waveform packets are dropped.
            if (frequency == 256 || frequency == 512) {
                this.ecg512Parser.handler(value);
            }
        }
    }

    public final void handleEcgPacket(byte[] value) {
        // Subtype 0 is the info packet that opens a session. It records the start time that is
        // later used for the duration.
        if (value[1] == (byte) 0x01 && value[3] == (byte) 0x00) {
            ecgResult = null;
            startTime = new TimeData();
            startTime.setCurrentTime();
            startMillis = System.currentTimeMillis();
            EcgDetectInfo ecgDetectInfo = null;
            if (null == value || value.length < 20) {
                ecgDetectInfo = new EcgDetectInfo();
            } else {
                String[] hexs = VpBleByteUtil.byte2HexToStrArr(value);
                // The hex of byte 5 is placed before byte 4, so byte 5 is the high byte. For
                // example, "00" and "FA" join to "00FA", which is 250. The ad value is read the
                // same way from bytes 7 and 6.
                int frequency = Integer.valueOf(hexs[5] + hexs[4], 16);
                int ad = Integer.valueOf(hexs[7] + hexs[6], 16);
                ecgDetectInfo = new EcgDetectInfo(frequency, ad);
            }
            // This assigns the field, because the local frequency only exists inside the else
            // block. onReceive routing and the later result both depend on this value.
            frequency = ecgDetectInfo.getFrequency();
            if (frequency == 250) {
                this.ecg250Parser.start();
            } else {
                if (frequency == 512) {
                    this.ecg512Parser.start();
                }
            }
            this.ecgDetectListener.onEcgDetectInfoChange(ecgDetectInfo);
        } else if (value[1] == (byte) 0x01 && value[3] == (byte) 0x01) {
            EcgDetectState ecgDetectState = null;
            if (null == value || value.length < 20) {
                ecgDetectState = new EcgDetectState();
            } else {
                int[] pars = VpBleByteUtil.byte2HexToIntArr(value);
                String[] hexs = VpBleByteUtil.byte2HexToStrArr(value);
                // The battery level is read as a 16-bit value with byte 15 as the high byte and
                // byte 14 as the low byte.
                int battery = Integer.valueOf(hexs[15] + hexs[14], 16);
                int signal = pars[1];
                int detectTime = pars[2];
                int detectTimeLong = pars[3];
                EDeviceStatus status = null;
                byte byte4 = value[4];
                // The case labels are cast to byte because value holds signed bytes. For example,
                // 0xEF arrives as -17 and only matches (byte) 0xEF.
                switch (byte4) {
                    case (byte) 0xEF:
                        status = EDeviceStatus.CHARG_LOW;
                        break;
                    case 1:
                        status = EDeviceStatus.DETECT_PPG;
                        break;
                    case 2:
                        status = EDeviceStatus.CHARGING;
                        break;
                    case 3:
                        status = EDeviceStatus.CHARG_LOW;
                        break;
                    case 4:
                    case 5:
                    case (byte) 0xFF:
                        status = EDeviceStatus.BUSY;
                        break;
                    case (byte) 0xFC:
                        status = EDeviceStatus.UNPASS_WEAR;
                        break;
                    case (byte) 0xFD:
                        status = EDeviceStatus.CHARGING;
                        break;
                    case 0:
                        status = EDeviceStatus.FREE;
                        break;
                    // Any status code not listed maps to BUSY, the same as 4, 5 and 0xFF.
                    default:
                        status = EDeviceStatus.BUSY;
                        break;
                }
                int heartRate = pars[5];
                int resRate = pars[6];
                int HFRate = pars[7];
                int LFRate = pars[8];
                int VLFRate = pars[9];
                int Mood = pars[10];
                int Fatigue = pars[11];
                int QTHour = pars[12];
                int QTMin = pars[13];
                // Progress is taken from the last byte of the frame, byte 19.
                int progress = pars[19];
                ecgDetectState = new EcgDetectState(signal, detectTime, detectTimeLong,
                        status, heartRate, resRate, HFRate, LFRate, VLFRate, Mood,
                        Fatigue, QTHour, QTMin, battery, progress);
            }
            this.ecgDetectListener.onEcgDetectStateChange(ecgDetectState);
        } else if (value[1] == (byte) 0x01) {
            if (value[3] == (byte) 0x02) {
                EcgDetectResult ecgDetectResult = null;
                if (null == value || value.length < 20) {
                    ecgDetectResult = new EcgDetectResult();
                } else {
                    int[] arrValue = VpBleByteUtil.byte2HexToIntArr(value);
                    String[] hexs = VpBleByteUtil.byte2HexToStrArr(value);
                    ecgDetectResult = new EcgDetectResult();

                    ecgDetectResult.setType(EECGResultType.DATA_FORM_APP);
                    int leadSign = arrValue[4];
                    ecgDetectResult.setLeadSign(leadSign);
                    int hj = arrValue[5];
                    int rsep = arrValue[6];
                    int lasts = arrValue[7];
                    int hrv = arrValue[8];
                    int himalaya = arrValue[9];
                    int mood = arrValue[10];
                    int af = arrValue[11];
                    int pvc = arrValue[12];
                    // The eight values from bytes 5 to 12 are kept in this fixed order. The same
                    // order is passed to the decoder when disease codes are requested.
                    int[] result8 = {hj, rsep, lasts, hrv, himalaya, mood, af, pvc};
                    ecgDetectResult.setResult8(result8);
                    if (this.withDisease) {
                        SupportCodeDecoder decoder = new SupportCodeDecoder();
                        ecgDetectResult.setDiseaseResult(decoder.extractCodes(result8));
                    }
                    int aveHeart = arrValue[13];
                    ecgDetectResult.setAveHeart(aveHeart);
                    int aveResRate = arrValue[14];
                    ecgDetectResult.setAveResRate(aveResRate);
                    int aveHrv = arrValue[15];
                    ecgDetectResult.setAveHrv(aveHrv);
                    int progress = arrValue[19];
                    ecgDetectResult.setProgress(progress);
                    // The average QT is a 16-bit value with byte 17 as the high byte and byte 16
                    // as the low byte.
                    int aveQT = Integer.valueOf(hexs[17] + hexs[16], 16);
                    ecgDetectResult.setAveQT(aveQT);
                }
                // The result packet is only stored here; the listener gets it when an end packet
                // arrives.
                ecgResult = ecgDetectResult;
            } else if (value[3] == (byte) 0x04) {
                // Subtype 4 reports success. If no result packet came first, an empty result is
                // created, so the listener always receives an object.
                if (null == ecgResult) {
                    ecgResult = new EcgDetectResult();
                }
                endTime = new TimeData();
                endTime.setCurrentTime();
                endMillis = System.currentTimeMillis();
                ecgResult.setTimeBean(startTime);
                // The elapsed time is truncated to whole seconds. For example, 45,300 ms gives a
                // duration of 45.
                ecgResult.setDuration((int) ((endMillis - startMillis) / 1000));
                ecgResult.setSuccess(true);
                ecgResult.setFrequency(frequency);
                this.ecgDetectListener.onEcgDetectResultChange(ecgResult);
            } else if (value[3] == (byte) 0x03) {
                if (null == ecgResult) {
                    ecgResult = new EcgDetectResult();
                }
                endTime = new TimeData();
                endTime.setCurrentTime();
                ecgResult.setSuccess(false);
                this.ecgDetectListener.onEcgDetectResultChange(ecgResult);
            }
        }
    }
}
