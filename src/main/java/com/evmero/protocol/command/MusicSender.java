/*
 * Encodes track metadata into a tagged packet and sends it as a series of 20-byte BLE frames.
 * sendMusic turns album, title and artist into tag, length and UTF-8 fields tagged 0xA0 to 0xA2,
 * and adds fixed three-byte fields for play state (0xA3) and volume (0xA4). buildPacket wraps
 * these under an 0xF0 header, and buildFrame cuts the result into 16-byte chunks. The frames are
 * written in order through BaseCommand.send with the same response.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.model.datas.MusicData;
import com.evmero.protocol.util.VpBleByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicSender extends BaseCommand {
    private static final String TAG = "MusicSender";

    /**
     * Returns the tag, a length byte, then the UTF-8 bytes. Null or empty text gives an empty
     * list, so that field is left out of the packet. For "Hi" with tag 0xA0 the result is four
     * bytes: 0xA0, a length byte built from 2, 'H', 'i'.
     */
    private static List<Byte> encodeString(String str, byte leading) {
        if (str == null || str.length() == 0) {
            return Collections.emptyList();
        }

        try {
            byte[] bytes = str.getBytes("UTF-8");
            int byteLen = bytes.length;
            byte[] encoded = new byte[byteLen + 2];
            encoded[0] = leading;
            encoded[1] = VpBleByteUtil.loUint16((short) byteLen);
            for (int i = 0; i < byteLen; i++) {
                encoded[i + 2] = bytes[i];
            }
            return toByteList(encoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Concatenates the fields in fixed order and prefixes 0xF0 plus one length byte built from the
     * body size, so the packet is two bytes longer than the body.
     */
    private static List<Byte> buildPacket(List<Byte> album, List<Byte> name, List<Byte> artist, List<Byte> playState, List<Byte> volume) {
        List<Byte> body = new ArrayList<>();
        body.addAll(album);
        body.addAll(name);
        body.addAll(artist);
        body.addAll(playState);
        body.addAll(volume);

        int bodyLen = body.size();
        byte[] packet = new byte[bodyLen + 2];
        packet[0] = -16; // 0xF0
        packet[1] = VpBleByteUtil.loUint16((short) bodyLen);
        for (int i = 0; i < bodyLen; i++) {
            packet[i + 2] = body.get(i);
        }
        return toByteList(packet);
    }

    /**
     * Frame layout is 0x99, 1, index, total, then up to 16 packet bytes starting at (index - 1) *
     * 16, with index counted from 1. A short last chunk leaves the rest of the frame at zero.
     */
    private static byte[] buildFrame(int index, int total, List<Byte> packet) {
        byte[] frame = new byte[20];
        frame[0] = -103; // 0x99
        frame[1] = 1;
        frame[2] = VpBleByteUtil.loUint16((short) index);
        frame[3] = VpBleByteUtil.loUint16((short) total);
        for (int j = 0; j < 16; j++) {
            int offset = (index - 1) * 16 + j;
            if (offset >= packet.size()) break;
            frame[j + 4] = packet.get(offset);
        }
        return frame;
    }

    private static List<Byte> toByteList(byte[] arr) {
        List<Byte> list = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            list.add(arr[i]);
        }
        return list;
    }

    @Override
    public final void sendMusic(BluetoothClient mClient, String mMac, BleWriteResponse response, MusicData data) {
        super.sendMusic(mClient, mMac, response, data);
        List<byte[]> frames = new ArrayList<>();
        // A null data object yields no frames, so nothing is written beyond the base call.
        if (data != null) {
            List<Byte> albumBytes = encodeString(data.getMusicAlbum(), (byte) -96); // 0xA0
            List<Byte> nameBytes = encodeString(data.getMusicName(), (byte) -95);    // 0xA1
            List<Byte> artistBytes = encodeString(data.getSingerName(), (byte) -94); // 0xA2

            int playStatus = data.getPalyStatus();
            byte[] playStatePayload = new byte[]{-93, 1, VpBleByteUtil.loUint16((short) playStatus)};
            List<Byte> playStateBytes = toByteList(playStatePayload);

            int volume = data.getMusicVoiceLevel();
            byte[] volumePayload = new byte[]{-92, 1, VpBleByteUtil.loUint16((short) volume)};
            List<Byte> volumeBytes = toByteList(volumePayload);

            List<Byte> packet = buildPacket(albumBytes, nameBytes, artistBytes, playStateBytes, volumeBytes);

            int totalSize = packet.size();
            int chunk = 16;
            // Ceiling division: a 37-byte packet gives 2 full chunks plus 1 partial, so 3 frames,
            // the last carrying bytes 32 to 36.
            int totalFrames = totalSize / chunk + (totalSize % chunk != 0 ? 1 : 0);
            for (int i = 1; i <= totalFrames; i++) {
                frames.add(buildFrame(i, totalFrames, packet));
            }
        }

        if (!frames.isEmpty()) {
            for (byte[] frame : frames) {
                super.send(frame, mClient, mMac, response);
            }
        }
    }
}
