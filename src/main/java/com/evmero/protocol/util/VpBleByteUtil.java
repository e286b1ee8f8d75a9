package com.evmero.protocol.util;

import java.util.Locale;

/**
 * Byte and hex conversions for the device's frames. Hex is upper case, two digits a byte.
 */
public class VpBleByteUtil {

    /**
     * Big-endian: the low byte is [3].
     */
    public static byte[] intToBytes(int value) {
        // For example, 2024 (0x7E8) gives {0x00, 0x00, 0x07, 0xE8}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static String[] byte2HexToStrArr(byte[] data) {
        String[] hex = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            // & 0xFF makes the byte unsigned, so -1 prints as FF, not FFFFFFFF.
            hex[i] = String.format(Locale.US, "%02X", data[i] & 0xFF);
        }
        return hex;
    }

    /**
     * Each byte unsigned, 0 to 255.
     */
    public static int[] byte2HexToIntArr(byte[] data) {
        int[] values = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            values[i] = data[i] & 0xFF;
        }
        return values;
    }

    public static int hexStrToInt(String hex) {
        // Non-hex text throws NumberFormatException, and so does anything above 7FFFFFFF, such as
        // 80000000.
        return Integer.parseInt(hex, 16);
    }

    /**
     * "07E8" gives {0x07, 0xE8}.
     */
    public static byte[] HexStringToBinary(String hex) {
        // An odd-length string silently drops its last digit: "7E8" gives {0x7E}.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static byte loUint16(short value) {
        // Keeps only the low 8 bits, so 0x1234 gives 0x34.
        return (byte) (value & 0xFF);
    }

    /**
     * The bytes as hex separated by spaces, for logs.
     */
    public static String byte2HexForShow(byte[] data) {
        // An empty array gives an empty string.
        return String.join(" ", byte2HexToStrArr(data));
    }
}
