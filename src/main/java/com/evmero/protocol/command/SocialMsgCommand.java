/*
 * Configures and reads which notification sources the device supports and enables, and pushes
 * message content to it. setSocialMsg encodes each source's EFunctionStatus into one 20-byte
 * packet, plus a second packet for five further sources when any of them is supported. handler
 * decodes the matching replies into one shared FunctionSocailMsgData, reports it and saves it to
 * preferences. sendContent and sendSoldierContent split a content setting into packets with
 * ContentPacketUtil and send them in order. handler uses the listener stored by handleData, so
 * replies must come in through handleData.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ESocailMsg;
import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;
import com.evmero.protocol.model.settings.ContentSocailSetting;
import com.evmero.protocol.model.settings.SoldierContentSetting;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.ContentPacketUtil;

import java.util.List;

public final class SocialMsgCommand extends BaseCommand {
    ISocialMsgDataListener listener;
    FunctionSocailMsgData socialMsgData;
    /**
     * Type byte sent at offset 1 of both setting packets.
     */
    byte packageType = 1;

    /**
     * SUPPORT and SUPPORT_OPEN both encode as 1, SUPPORT_CLOSE as 2, and every other status,
     * UNSUPPORT included, as 0.
     */
    private static byte toStatusCode(EFunctionStatus status) {
        byte tempStatus = 0;
        switch (status) {
            case SUPPORT:
            case SUPPORT_OPEN:
                tempStatus = 1;
                break;
            case SUPPORT_CLOSE:
                tempStatus = 2;
                break;
            default:
                tempStatus = 0;
                break;
        }
        return tempStatus;
    }

    /**
     * Inverse of toStatusCode for 0, 1 and 2; any other byte falls back to UNSUPPORT, and a
     * SUPPORT sent out comes back as SUPPORT_OPEN.
     */
    private static EFunctionStatus toFunctionStatus(byte status) {
        EFunctionStatus tempFunctionStatus = EFunctionStatus.UNSUPPORT;
        if (status == 0) {
            tempFunctionStatus = EFunctionStatus.UNSUPPORT;
        }
        if (status == 1) {
            tempFunctionStatus = EFunctionStatus.SUPPORT_OPEN;
        }
        if (status == 2) {
            tempFunctionStatus = EFunctionStatus.SUPPORT_CLOSE;
        }
        return tempFunctionStatus;
    }

    @Override
    public final void readSocialMsg(BluetoothClient client, String mac, BleWriteResponse response) {
        super.readSocialMsg(client, mac, response);
        super.send(CommandConstants.READ_SOCIAL_MSG, client, mac, response);
    }

    @Override
    public final void setSocialMsg(BluetoothClient client, String mac, BleWriteResponse response, FunctionSocailMsgData socialMsgData) {
        super.setSocialMsg(client, mac, response, socialMsgData);
        byte[] value = new byte[20];
        value[0] = -83;
        value[1] = this.packageType;
        // Bytes 2 to 19 carry one status code per source in a fixed order; handler reads the same
        // offsets from a first-packet reply.
        value[2] = toStatusCode(socialMsgData.getPhone());
        value[3] = toStatusCode(socialMsgData.getMsg());
        value[4] = toStatusCode(socialMsgData.getWechat());
        value[5] = toStatusCode(socialMsgData.getQq());
        value[6] = toStatusCode(socialMsgData.getSina());
        value[7] = toStatusCode(socialMsgData.getFacebook());

        value[8] = toStatusCode(socialMsgData.getTwitter());
        value[9] = toStatusCode(socialMsgData.getFlickr());
        value[10] = toStatusCode(socialMsgData.getLinkin());
        value[11] = toStatusCode(socialMsgData.getWhats());
        value[12] = toStatusCode(socialMsgData.getLine());
        value[13] = toStatusCode(socialMsgData.getInstagram());

        value[14] = toStatusCode(socialMsgData.getSnapchat());
        value[15] = toStatusCode(socialMsgData.getSkype());
        value[16] = toStatusCode(socialMsgData.getGmail());
        value[17] = toStatusCode(socialMsgData.getDingding());
        value[18] = toStatusCode(socialMsgData.getWxWork());
        // The last byte here is a status code from 0 to 2, so its high nibble is 0, which is what
        // handler expects of a first-packet reply.
        value[19] = toStatusCode(socialMsgData.getOther());

        super.send(value, client, mac, response);


        //tiktok: getTikTok()；telegram: getTelegram()；connected2_me: getConnected2_me(),kakaoTalk:getKakaoTalk() shieldPolice:getShieldPolice()
        boolean needSend = false;
        // The second packet is sent only when at least one of the five extra sources is not
        // UNSUPPORT; when all five are UNSUPPORT, just one packet goes out.
        needSend |= socialMsgData.getTikTok() != EFunctionStatus.UNSUPPORT;
        needSend |= socialMsgData.getTelegram() != EFunctionStatus.UNSUPPORT;
        needSend |= socialMsgData.getConnected2_me() != EFunctionStatus.UNSUPPORT;
        needSend |= socialMsgData.getKakaoTalk() != EFunctionStatus.UNSUPPORT;
        needSend |= socialMsgData.getShieldPolice() != EFunctionStatus.UNSUPPORT;

        if (needSend) {
            value = new byte[20];
            value[0] = -83;
            value[1] = this.packageType;
            value[2] = toStatusCode(socialMsgData.getTikTok());
            value[3] = toStatusCode(socialMsgData.getTelegram());
            value[4] = toStatusCode(socialMsgData.getConnected2_me());
            value[5] = toStatusCode(socialMsgData.getKakaoTalk());
            value[6] = toStatusCode(socialMsgData.getShieldPolice());
            // 16 sets the high nibble of the last byte to 1, the marker handler uses to recognise
            // the second packet.
            value[19] = 16;
            super.send(value, client, mac, response);
        }
    }

    /**
     * 设置短信
     */
    @Override
    public final void sendContent(BluetoothClient client, String mac, BleWriteResponse response, ContentSetting setting) {
        super.sendContent(client, mac, response, setting);
        List<byte[]> data = null;
        try {
            // Both limits come from preferences through mContext and are copied into the setting
            // before the packets are built.
            int length = VpSpGetUtil.getVpSpVariInstance(mContext).getAllLength();
            int nameLength = VpSpGetUtil.getVpSpVariInstance(mContext).getNickNameLength();
            setting.setAllLength(length);
            setting.setContactLength(nameLength);
            switch (setting.geteSocailMsg()) {
                case SMS:
                    // A stored nickname length of 0 selects plain packets and any other value
                    // selects extended packets, for SMS and phone alike.
                    if (nameLength == 0) {
                        data = ContentPacketUtil.buildPackets((ContentSmsSetting) setting);
                        break;
                    }
                    data = ContentPacketUtil.buildExtendedPackets((ContentSmsSetting) setting);
                    break;
                case PHONE:
                    if (nameLength == 0) {
                        data = ContentPacketUtil.buildPackets((ContentPhoneSetting) setting);
                        break;
                    }
                    data = ContentPacketUtil.buildExtendedPackets((ContentPhoneSetting) setting);
                    break;
                default:
                    // Among the other sources, only G15MSG uses extended packets, regardless of
                    // nickname length.
                    if (setting.geteSocailMsg() == ESocailMsg.G15MSG) {
                        data = ContentPacketUtil.buildExtendedPackets((ContentSocailSetting) setting);
                        break;
                    }
                    data = ContentPacketUtil.buildPackets((ContentSocailSetting) setting);
                    break;
            }
        } catch (Exception e) {
            // A failed cast or packet build leaves data null, so nothing is sent.
            e.printStackTrace();
            data = null;
        }
        if (data != null && !data.isEmpty()) {
            // At most getAllLength packets are sent: with a limit of 3 and five packets, indexes 0
            // to 2 go out and the loop returns; a limit of 0 sends none.
            int count = setting.getAllLength();
            for (int i = 0; i < data.size(); i++) {
                if (i >= count) {
                    return;
                }
                super.send(data.get(i), client, mac, response);
            }
        }
    }

    /**
     * 设置 三防 短信
     */
    @Override
    public final void sendSoldierContent(BluetoothClient client, String mac, BleWriteResponse response, SoldierContentSetting setting) {
        super.sendSoldierContent(client, mac, response, setting);
        List<byte[]> data;
        try {
            // Unlike sendContent, every built packet is sent, with no length limit from
            // preferences.
            data = ContentPacketUtil.buildPackets(setting);
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                super.send(data.get(i), client, mac, response);
            }
        }
    }

    @Override
    public final void handleData(byte[] value, IListener listener) {
        this.listener = (ISocialMsgDataListener) listener;
        handler(value);
    }

    @Override
    public final void handler(byte[] value) {
        // A short reply reports a new empty FunctionSocailMsgData and leaves the stored one
        // unchanged.
        if (value.length < 20) {
            this.listener.onSocialMsgSupportDataChange(new FunctionSocailMsgData());
            return;
        }
        // The stored object persists across replies, so a second-packet reply adds its five
        // sources to the values kept from an earlier first-packet reply.
        if (this.socialMsgData == null) {
            this.socialMsgData = new FunctionSocailMsgData();
        }
        // the high nibble of the last byte tells which packet this is
        int customCmd = value[19] >> 4;
        // Because byte is signed, a last byte with its top bit set shifts to a negative value and
        // neither branch runs.
        if (customCmd == 0) {
            byte phone = value[2];
            byte msg = value[3];
            byte wechat = value[4];
            byte qq = value[5];
            byte sina = value[6];
            byte facebook = value[7];
            byte twitter = value[8];
            byte flickr = value[9];
            byte linkin = value[10];
            byte whats = value[11];
            byte line = value[12];
            byte instagram = value[13];
            byte snapchat = value[14];
            byte skype = value[15];

            byte gmail = value[16];
            byte dingding = value[17];
            byte wxWork = value[18];
            // The last byte is read as the status of the other source as well as serving as the
            // packet marker.
            byte other = value[19];
            // Phone and message never decode as UNSUPPORT: 1 means SUPPORT_OPEN and any other byte
            // means SUPPORT_CLOSE, while the remaining sources go through toFunctionStatus.
            this.socialMsgData.setPhone(phone == 1 ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE);
            this.socialMsgData.setMsg(msg == 1 ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE);
            this.socialMsgData.setWechat(toFunctionStatus(wechat));
            this.socialMsgData.setQq(toFunctionStatus(qq));
            this.socialMsgData.setSina(toFunctionStatus(sina));
            this.socialMsgData.setFacebook(toFunctionStatus(facebook));
            this.socialMsgData.setTwitter(toFunctionStatus(twitter));
            this.socialMsgData.setFlickr(toFunctionStatus(flickr));
            this.socialMsgData.setLinkin(toFunctionStatus(linkin));
            this.socialMsgData.setWhats(toFunctionStatus(whats));
            this.socialMsgData.setLine(toFunctionStatus(line));
            this.socialMsgData.setInstagram(toFunctionStatus(instagram));
            this.socialMsgData.setSnapchat(toFunctionStatus(snapchat));
            this.socialMsgData.setSkype(toFunctionStatus(skype));
            this.socialMsgData.setGmail(toFunctionStatus(gmail));
            this.socialMsgData.setDingding(toFunctionStatus(dingding));
            this.socialMsgData.setWxWork(toFunctionStatus(wxWork));
            this.socialMsgData.setOther(toFunctionStatus(other));
            // The listener is notified before the data is saved as the first function set.
            this.listener.onSocialMsgSupportDataChange(this.socialMsgData);
            VpSpSaveUtil.getVpSpVariInstance(this.mContext).saveDeviceFunctionAD1(this.socialMsgData);
        } else if (customCmd == 1) {
            byte tiktok = value[2];
            byte telegram = value[3];
            byte connected2_me = value[4];
            byte kakaoTalk = value[5];
            byte shieldPolice = value[6];
            this.socialMsgData.setTikTok(toFunctionStatus(tiktok));
            this.socialMsgData.setTelegram(toFunctionStatus(telegram));
            this.socialMsgData.setConnected2_me(toFunctionStatus(connected2_me));
            this.socialMsgData.setKakaoTalk(toFunctionStatus(kakaoTalk));
            this.socialMsgData.setShieldPolice(toFunctionStatus(shieldPolice));
            // Second-packet data is reported through a separate callback and saved by a separate
            // method.
            this.listener.onSocialMsgSupportDataChange2(this.socialMsgData);
            VpSpSaveUtil.getVpSpVariInstance(this.mContext).saveDeviceFunctionAD2(this.socialMsgData);
        }
    }
}
