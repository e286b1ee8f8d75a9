/*
 * Builds the 20-byte GPS, chanting, Kaaba and GPS-query frames sent to a device and decodes the
 * device's replies to them. Each sending method first runs the base class's handling, then writes
 * 0x8F, a subcommand byte from 0x01 to 0x05 and little-endian fields, zero-padded to 20 bytes.
 * parseResponse picks the subcommand from byte 1 of a reply and remembers the listener passed in
 * if it has the matching interface. It then reports a decoded result object to that remembered
 * listener. Coordinates go out and come back as degrees times 100000 in four bytes.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IAppReportGpsDataListener;
import com.evmero.protocol.listener.data.IChantingDataListener;
import com.evmero.protocol.listener.data.IGpsLatLonDataListener;
import com.evmero.protocol.listener.data.IKaaBaDataListener;
import com.evmero.protocol.listener.data.IReportGpsDataListener;
import com.evmero.protocol.model.datas.ChantingData;
import com.evmero.protocol.model.datas.GpsLatlonData;
import com.evmero.protocol.model.datas.KaaBaData;
import com.evmero.protocol.model.datas.ReportGpsData;
import com.evmero.protocol.model.datas.ReportGpsLatLongData;
import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.settings.ChantingSetting;
import com.evmero.protocol.model.settings.GpsLatLongSetting;
import com.evmero.protocol.model.settings.GpsLatLongSettingFromApp;
import com.evmero.protocol.model.settings.KaabaSetting;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Arrays;

public final class GpsChantingKaabaHandler extends BaseCommand {

    /**
     * gps置位command
     */
    byte gpsCmd = 0x01;
    /**
     * chanting置位command
     */
    byte chantingCmd = 0x02;
    /**
     * kaaba置位command
     */
    byte kaabaCmd = 0x03;
    /**
     * APP查询GPS精确经纬度信息
     */
    byte reportGpsCmd = 0x04;
    /**
     * APP上报GPS信息到手环
     */
    byte appReportGpsCmd = 0x05;


    /**
     * One remembered listener per subcommand. parseResponse sets it when the listener it receives
     * has the matching type, and keeps it for later replies that arrive with a different listener.
     */
    IGpsLatLonDataListener gpsLatLonListener;
    IChantingDataListener chantingListener;
    IKaaBaDataListener kaabaListener;
    IReportGpsDataListener reportGpsListener;
    IAppReportGpsDataListener appReportGpsListener;

    
    /**
     * Writes the low 32 bits of l least-significant byte first, so 0x12345678 becomes 78 56 34 12
     * and -1 becomes FF FF FF FF; higher bits are dropped.
     */
    private static byte[] longToBytes(long l) {
        final byte[] b = new byte[4];
        b[0] = (byte) (l &0xFF);
        b[1] = (byte) ((l >>8) & 0xFF);
        b[2] = (byte) ((l >>16) & 0xFF);
        b[3] = (byte) ((l >>24) & 0xFF);
        return b;
    }

    /**
     * Byte 0 takes loUint16 of the value and byte 1 takes hiUint16, the same low-first order that
     * longToBytes uses.
     */
    private static byte[] shortToBytes(short value) {
        final byte[] b = new byte[2];
        b[1] = VpBleByteUtil.hiUint16(value);
        b[0] = VpBleByteUtil.loUint16(value);
        return b;
    }
    
    
    /**
     * “Chanting（念经）”的格式和解析规则
     */
    @Override
    public final void settingChanting(BluetoothClient client, String mac, BleWriteResponse bleWriteResponse, ChantingSetting gpsLatLongSetting) {
        // Frame layout: 0x8F, subcommand 0x02, a zero byte, then the timestamp as 4 little-endian
        // bytes; Arrays.copyOf fills the remaining 13 bytes with zeros.
        super.settingChanting(client, mac, bleWriteResponse, gpsLatLongSetting);
        byte bindCmd = chantingCmd;
        byte SOH = (byte) 0x8F;
        long time = gpsLatLongSetting.getTimestamp();
        byte[] timestampByte = longToBytes(time);

        // 命令固定为20字节，未用部分补0
        byte[] bindData = Arrays.copyOf(new byte[]{

                SOH,
                bindCmd,
                0,
                timestampByte[0],
                timestampByte[1],
                timestampByte[2],
                timestampByte[3],
        }, 20);
        super.send(bindData, client, mac, bleWriteResponse);
    }

    /**
     * GPS的格式和解析规则
     */
    @Override
    public final void settingGpsLatLong(BluetoothClient client, String mac, BleWriteResponse bleWriteResponse, GpsLatLongSetting gpsLatLongSetting) {
        // Longitude and latitude are scaled by 100000 and cast to int, which drops the fraction
        // toward zero: 121.473701 becomes 12147370 and -33.868812 becomes -3386881. After the two
        // leading bytes come longitude, latitude, time zone, timestamp and altitude, 18 bytes in
        // all, padded to 20.
        super.settingGpsLatLong(client, mac, bleWriteResponse, gpsLatLongSetting);
        byte bindCmd = gpsCmd;
        byte SOH = (byte) 0x8F;
        double lonv = gpsLatLongSetting.getLonv();
        long lon = (int) (lonv * 1_00_000);
        byte[] lonByte = longToBytes(lon);
        double latv = gpsLatLongSetting.getLatv();
        long lat = (int) (latv * 1_00_000);
        byte[] latByte = longToBytes(lat);

        short timeZone = gpsLatLongSetting.getTimeZone();
        byte[] timeZoneByte = shortToBytes(timeZone);
        long time = gpsLatLongSetting.getTimestamp();
        byte[] timestampByte = longToBytes(time);
        short altitude = gpsLatLongSetting.getAltitude();
        byte[] altitudeByte = shortToBytes(altitude);


        // 1+1+4+4+2+4+2=18
        byte[] bindData = Arrays.copyOf(new byte[]{

                SOH,
                bindCmd,
                lonByte[0],
                lonByte[1],
                lonByte[2],
                lonByte[3],
                latByte[0],
                latByte[1],
                latByte[2],
                latByte[3],
                timeZoneByte[0],
                timeZoneByte[1],
                timestampByte[0],
                timestampByte[1],
                timestampByte[2],
                timestampByte[3],
                altitudeByte[0],
                altitudeByte[1],
        }, 20);
        super.send(bindData, client, mac, bleWriteResponse);
    }

    // APP上报GPS信息到手环的格式和解析规则
    @Override
    public final void settingGpsLatLongFromApp(BluetoothClient client, String mac, BleWriteResponse bleWriteResponse, GpsLatLongSettingFromApp gpsLatLongSettingFromApp) {
        // Byte 2 is 1 when isReqeustRepo is true and 2 otherwise, and byte 3 is the GPS state
        // value. Longitude, latitude, time zone and timestamp follow, encoded as in
        // settingGpsLatLong, for 18 bytes padded with two zeros.
        super.settingGpsLatLongFromApp(client, mac, bleWriteResponse, gpsLatLongSettingFromApp);
        byte bindCmd = appReportGpsCmd;
        byte SOH = (byte) 0x8F;

        boolean isReqeustRepo = gpsLatLongSettingFromApp.isReqeustRepo();
        byte request;
        if (isReqeustRepo) {
            request = 0x01;
        } else {
            request = 0x02;
        }

        byte state = gpsLatLongSettingFromApp.getGpsState().getValue();

        double lonv = gpsLatLongSettingFromApp.getLonv();
        long lon = (int) (lonv * 1_00_000);
        byte[] lonByte = longToBytes(lon);

        double latv = gpsLatLongSettingFromApp.getLatv();
        long lat = (int) (latv * 1_00_000);
        byte[] latByte = longToBytes(lat);

        short timeZone = gpsLatLongSettingFromApp.getTimeZone();

        byte[] timeZoneByte = shortToBytes(timeZone);
        long time = gpsLatLongSettingFromApp.getTimestamp();

        byte[] timestampByte = longToBytes(time);


        byte[] bindData = Arrays.copyOf(new byte[]{

                SOH,
                bindCmd,
                request,
                state,

                lonByte[0],
                lonByte[1],
                lonByte[2],
                lonByte[3],

                latByte[0],
                latByte[1],
                latByte[2],
                latByte[3],

                timeZoneByte[0],
                timeZoneByte[1],


                timestampByte[0],
                timestampByte[1],
                timestampByte[2],
                timestampByte[3],

        }, 20);
        super.send(bindData, client, mac, bleWriteResponse);
    }

    @Override
    public final void settingKaaba(BluetoothClient client, String mac, BleWriteResponse bleWriteResponse, KaabaSetting kaabaSetting) {
        // Sends longitude and latitude scaled by 100000 plus the altitude, 12 bytes padded with
        // zeros to 20; there is no time zone or timestamp.
        super.settingKaaba(client, mac, bleWriteResponse, kaabaSetting);
        byte bindCmd = kaabaCmd;
        byte SOH = (byte) 0x8F;
        double kaabaSettingLon = kaabaSetting.getLon();

        long lon = (int) (kaabaSettingLon * 1_00_000);
        byte[] lonByte = longToBytes(lon);
        long lat = (int) (kaabaSetting.getLat() * 1_00_000);
        byte[] latByte = longToBytes(lat);

        short altitude = kaabaSetting.getAltitude();
        byte[] altitudeByte = shortToBytes(altitude);

        byte[] bindData = Arrays.copyOf(new byte[]{

                SOH,
                bindCmd,
                lonByte[0],
                lonByte[1],
                lonByte[2],
                lonByte[3],
                latByte[0],
                latByte[1],
                latByte[2],
                latByte[3],

                altitudeByte[0],
                altitudeByte[1],
        }, 20);
        super.send(bindData, client, mac, bleWriteResponse);
    }
    
    /**
     * Assembles four bytes least-significant first. Masking each shifted value stops sign-extended
     * negative bytes from spilling into higher bytes, so -1, 0, 0, 0 gives 255.
     */
    private static int packInt(int b0, int b1, int b2, int b3) {
        int packedValue = b0 & 0xFF;
        packedValue |= (b1 << 8) & 0xFF00;
        packedValue |= (b2 << 16) & 0xFF0000;
        packedValue |= (b3 << 24) & 0xFF000000;
        return packedValue;
    }
    
    @Override
    public final void parseResponse(byte[] bytes, IListener iListener) {
        // Dispatches on byte 1, the subcommand of the reply; replies with any other value there
        // are ignored.
        super.parseResponse(bytes, iListener);
        byte cmd = bytes[1];
        if (cmd == gpsCmd) {
            //0x01
            if (iListener instanceof IGpsLatLonDataListener) {
                gpsLatLonListener = (IGpsLatLonDataListener) iListener;
            }
            GpsLatlonData gpsLatlonData = new GpsLatlonData();
            // Byte 2 holds the result: 1 means success, 2 means failure, and any other value is
            // unknown.
            byte status = bytes[2];
            EAllSetStatus eAllSetStatus;
            if (status == 1) {
                eAllSetStatus = EAllSetStatus.SETTING_SUCCESS;
            } else if (status == 2) {
                eAllSetStatus = EAllSetStatus.SETTING_FAIL;
            } else {
                eAllSetStatus = EAllSetStatus.UNKONW;
            }
            gpsLatlonData.setAllSetStatus(eAllSetStatus);
            if (gpsLatLonListener != null) {
                gpsLatLonListener.onGpsLatLonDataChange(gpsLatlonData);
            }
        } else if (cmd == chantingCmd) {
            //0x02
            if (iListener instanceof IChantingDataListener) {
                chantingListener = (IChantingDataListener) iListener;
            }
            // Layout of the reply: byte 2 is the user number, 3 the module and 4 the result. Bytes
            // 5–16 hold three 4-byte little-endian counts (time of day, beat count, total time),
            // and bytes 17–18 hold the activity with byte 18 as the leading hex digits. The reply
            // therefore needs at least 19 bytes.
            int[] intByte = VpBleByteUtil.byte2HexToIntArr(bytes);
            String[] strByte = VpBleByteUtil.byte2HexToStrArr(bytes);
            int userNum = intByte[2];
            int module = intByte[3];
            int ret = intByte[4];

            int timeOfDay = packInt(intByte[5], intByte[6], intByte[7], intByte[8]);


            int beatCnt = packInt(intByte[9], intByte[10], intByte[11], intByte[12]);

            int totleTime = packInt(intByte[13], intByte[14], intByte[15], intByte[16]);
            int activity = Integer.valueOf(strByte[18] + strByte[17], 16);

            ChantingData chantingData = new ChantingData(userNum, module, beatCnt, totleTime, ret, timeOfDay, activity);
            if (chantingListener != null) {
                chantingListener.onChantingDataChange(chantingData);
            }
        } else if (cmd == kaabaCmd) {
            //0x03
            if (iListener instanceof IKaaBaDataListener) {
                kaabaListener = (IKaaBaDataListener) iListener;
            }

            KaaBaData kaaBaData = new KaaBaData();
            EAllSetStatus eAllSetStatus;
            // Replies of 3 bytes or fewer count as unknown. Otherwise byte 2 is 0 for unsupported,
            // 1 for success, 2 for failure, and unknown for any other value.
            if (bytes == null || bytes.length <= 3) {
                eAllSetStatus = EAllSetStatus.UNKONW;
            } else {
                byte b = bytes[2];
                if (b == 0) {
                    eAllSetStatus = EAllSetStatus.UNSUPPORT;
                } else if (b == 1) {
                    eAllSetStatus = EAllSetStatus.SETTING_SUCCESS;
                } else if (b == 2) {
                    eAllSetStatus = EAllSetStatus.SETTING_FAIL;
                } else {
                    eAllSetStatus = EAllSetStatus.UNKONW;
                }
            }
            kaaBaData.seteAllSetStatus(eAllSetStatus);

            if (kaabaListener != null) {
                kaabaListener.onKaaBaDataChange(kaaBaData);
            }
        } else if (cmd == reportGpsCmd) {
            if (iListener instanceof IReportGpsDataListener) {
                reportGpsListener = (IReportGpsDataListener) iListener;
            }
            // The position is decoded only when a report listener is known; with none, the reply
            // is dropped.
            if (reportGpsListener != null) {

                int gpsState = bytes[2];
                boolean isGpsOk = false;
                if (gpsState == 1) {
                    isGpsOk = true;
                }

                // Bytes 3–6 hold longitude times 100000, least-significant first, so 12147370
                // becomes 121.4737 degrees. Latitude follows in bytes 7–10 and altitude in bytes
                // 11–12.
                int lon = packInt(bytes[3], bytes[4], bytes[5], bytes[6]);
                double finalLon = ((double) lon) / (100_000);

                int lat = packInt(bytes[7], bytes[8], bytes[9], bytes[10]);
                double finalLat =  ((double) lat) / (100_000);

                int altitude = VpBleByteUtil.twoByteToUnsignedInt(bytes[12], bytes[11]);

                ReportGpsLatLongData reportGpsLatLongData = new ReportGpsLatLongData(isGpsOk, finalLon, finalLat, altitude);
                reportGpsListener.onReportGpsDataDataChange(reportGpsLatLongData);
                reportGpsLatLongData.toString();
            }
        } else if (cmd == appReportGpsCmd) {
            if (iListener instanceof IAppReportGpsDataListener) {
                appReportGpsListener = (IAppReportGpsDataListener) iListener;
            }
            int gpsState = bytes[2];

            // Only a byte 2 of 1 sets isGpsOk; any other value gives false.
            boolean isGpsOk = gpsState == 1;
            ReportGpsData reportGpsData = new ReportGpsData(isGpsOk);
            if (appReportGpsListener != null) {
                appReportGpsListener.onReportGpsDataDataChange(reportGpsData);
            }
        }
    }

    /**
     * APP查询GPS精确经纬度信息
     */
    @Override
    public final void queryReportGps(BluetoothClient client, String mac, BleWriteResponse bleWriteResponse, boolean query) {
        super.queryReportGps(client, mac, bleWriteResponse, query);
        byte bindCmd = reportGpsCmd;
        byte SOH = (byte) 0x8F;
        byte isQurey;
        // A query of true sends 1 and false sends 2; the frame is 0x8F, 0x04 and that byte, padded
        // to 20.
        if (query) {
            isQurey = 1;
        } else {
            isQurey = 2;
        }

        byte[] bindData = Arrays.copyOf(new byte[]{

                SOH,
                bindCmd,
                isQurey,
        }, 20);
        super.send(bindData, client, mac, bleWriteResponse);
    }

}
