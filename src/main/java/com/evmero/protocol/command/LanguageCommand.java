/*
 * Sends the device's language commands and decodes its language replies into LanguageData. The
 * query, sync, read and set methods each write one packet, and setLanguage maps an ELanguage to a
 * one-byte device code. bindListener stores the listener and hands each reply to handler. handler
 * reads a result from byte 1 and a language from byte 2; for a full 20-byte reply with a non-zero
 * byte 4, it takes the language from byte 4 instead.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ILanguageDataListener;
import com.evmero.protocol.model.datas.LanguageData;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;

public final class LanguageCommand extends BaseCommand {

    ILanguageDataListener listener;

    @Override
    public final void startLanguageQuery(BluetoothClient client, String address, BleWriteResponse writeRsp) {
        // The base class's readLanguage step runs first. Then a 20-byte packet is sent: -15, -128,
        // and zeros.
        super.readLanguage(client, address, writeRsp);
        byte[] bytes = new byte[20];
        bytes[0] = -15;
        bytes[1] = -128;

        super.send(bytes, client, address, writeRsp);
    }

    @Override
    public final void startLanguageSync(BluetoothClient client, String address, BleWriteResponse writeRsp) {
        super.startLanguageSync(client, address, writeRsp);
        // The sync packet is 20 bytes with only the first five set; the rest stay zero.
        byte[] bytes = new byte[20];
        bytes[0] = -1;
        bytes[1] = 'U';
        bytes[2] = 1;
        bytes[3] = 's';
        bytes[4] = '@';
        super.send(bytes, client, address, writeRsp);
    }

    @Override
    public final void readLanguage(BluetoothClient client, String address, BleWriteResponse writeRsp) {
        super.readLanguage(client, address, writeRsp);
        super.send(com.evmero.protocol.constant.CommandConstants.LANGUAGE_READ, client, address, writeRsp);
    }

    @Override
    public final void setLanguage(BluetoothClient client, String address, BleWriteResponse writeRsp, ELanguage language) {
        // The set packet has 0xF4 in byte 0, the language code in bytes 1 and 2, and a flag in
        // byte 4. Byte 3 and bytes 5 to 19 stay zero.
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0xf4;
        byte code;
        // CHINA and CHINA_TRADITIONAL share code 1 here; no language maps to 12 in this switch.
        switch (language) {
            case CHINA:
            case CHINA_TRADITIONAL:
                code = 1;
                break;
            case ENGLISH:
                code = 2;
                break;
            case JAPAN:
                code = 3;
                break;
            case KOREA:
                code = 4;
                break;
            case DEUTSCH:
                code = 5;
                break;
            case RUSSIA:
                code = 6;
                break;
            case SPANISH:
                code = 7;
                break;
            case ITALIA:
                code = 8;
                break;
            case FRENCH:
                code = 9;
                break;
            case VIETNAM:
                code = 10;
                break;
            case PORTUGUESA:
                code = 11;
                break;
            case THAI:
                code = 13;
                break;
            case POLISH:
                code = 14;
                break;
            case SWEDISH:
                code = 15;
                break;
            case TURKISH:
                code = 16;
                break;
            case DUTCH:
                code = 17;
                break;
            case CZECH:
                code = 18;
                break;
            default:
                // Any language without a case gets (byte) 230, which wraps to -26 in a signed
                // byte.
                code = (byte) 230;
        }
        bytes[1] = code;
        bytes[2] = code;
        // Only traditional Chinese differs between the two code bytes: it gets 1 then 12, while
        // ENGLISH, for example, gets 2 in both.
        bytes[2] = language == ELanguage.CHINA_TRADITIONAL ? 12 : bytes[2];
        // Byte 4 is 0 for both Chinese variants and 1 for every other language.
        bytes[4] = language == ELanguage.CHINA_TRADITIONAL || language == ELanguage.CHINA ? (byte) 0 : (byte) 1;
        super.send(bytes, client, address, writeRsp);
    }

    @Override
    public final void bindListener(byte[] data, IListener listener) {
        this.listener = (ILanguageDataListener) listener;
        handler(data);
    }

    @Override
    public final void handler(byte[] datas) {

        LanguageData languageData = new LanguageData();
        // A reply shorter than 3 bytes reports UNKNOW and sets no language.
        if (datas.length < 3) {
            languageData.setStauts(EOprateStauts.UNKNOW);
        } else {
            byte result = datas[1];
            byte language = datas[2];
            // A reply of 3 or 4 bytes has no byte 4 and reads as 0.
            byte newCode = datas.length > 4 ? datas[4] : 0;
            // In byte 1, 0 means failure, 1 means success, and any other value is unknown.
            EOprateStauts stauts = result == (byte) 0 ? EOprateStauts.OPRATE_FAIL : (result == (byte) 1 ? EOprateStauts.OPRATE_SUCCESS : EOprateStauts.UNKNOW);
            languageData.setStauts(stauts);
            // Byte 2 only tells CHINA (0) from ENGLISH (1); any other value gives UNKONW.
            ELanguage eLanguage = language == (byte) 0 ? ELanguage.CHINA : (language == (byte) 1 ? ELanguage.ENGLISH : ELanguage.UNKONW);
            languageData.setLanguage(eLanguage);
            // This default remains only when byte 4 holds a code without a case, such as 19 or a
            // negative byte; such a reply then reports ENGLISH.
            ELanguage newLanguage = ELanguage.ENGLISH;
            // Byte 4 overrides byte 2's language only in a full 20-byte reply with byte 4
            // non-zero. The codes match setLanguage, except that 12 here means CHINA_TRADITIONAL.
            if (datas.length == 20 && newCode != 0) {
                switch (newCode) {

                    case 0x01:
                        newLanguage = ELanguage.CHINA;
                        break;
                    case 0x02:
                        newLanguage = ELanguage.ENGLISH;
                        break;
                    case 0x03:
                        newLanguage = ELanguage.JAPAN;
                        break;
                    case 0x04:
                        newLanguage = ELanguage.KOREA;
                        break;
                    case 0x05:
                        newLanguage = ELanguage.DEUTSCH;
                        break;
                    case 0x06:
                        newLanguage = ELanguage.RUSSIA;
                        break;
                    case 0x07:
                        newLanguage = ELanguage.SPANISH;
                        break;
                    case 0x08:
                        newLanguage = ELanguage.ITALIA;
                        break;
                    case 0x09:
                        newLanguage = ELanguage.FRENCH;
                        break;
                    case 0x0a:
                        newLanguage = ELanguage.VIETNAM;
                        break;
                    case 0x0b:
                        newLanguage = ELanguage.PORTUGUESA;
                        break;
                    case 0x0c:
                        newLanguage = ELanguage.CHINA_TRADITIONAL;
                        break;
                    case 13:
                        newLanguage = ELanguage.THAI;
                        break;
                    case 14:
                        newLanguage = ELanguage.POLISH;
                        break;
                    case 15:
                        newLanguage = ELanguage.SWEDISH;
                        break;
                    case 16:
                        newLanguage = ELanguage.TURKISH;
                        break;
                    case 17:
                        newLanguage = ELanguage.DUTCH;
                        break;
                    case 18:
                        newLanguage = ELanguage.CZECH;
                        break;
                }
                languageData.setLanguage(newLanguage);
            }
        }
        // The listener is called without a null check, so bindListener must have set it first.
        listener.onLanguageDataChange(languageData);
    }

    @Override
    public final void queryLanguage(BluetoothClient client, String address, BleWriteResponse writeRsp) {
        super.queryLanguage(client, address, writeRsp);
        // Sends the fixed LANGUAGE_QUERY packet, not the packet built in startLanguageQuery.
        super.send(com.evmero.protocol.constant.CommandConstants.LANGUAGE_QUERY, client, address, writeRsp);
    }
}
