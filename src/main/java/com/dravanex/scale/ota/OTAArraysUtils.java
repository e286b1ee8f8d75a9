/*
 * Static byte-array helpers for reversing, comparing, printing and converting between bytes, hex
 * text and a 4-byte integer; no state is kept.
 */
package com.dravanex.scale.ota;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

public final class OTAArraysUtils {
    private OTAArraysUtils() {
    }

    public static byte[] reverse(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        // The source index i walks forward while j, starting at length - 1, walks backward. For
        // {1,2,3} this yields {3,2,1}; an empty array skips the loop and returns a new empty
        // array.
        int i = 0;
        int j = buffer.length;
        byte[] result = new byte[j--];
        while (j >= 0) {
            result[j--] = buffer[i++];
        }
        return result;
    }

    /**
     * Reverses in place between two inclusive indices and returns the same array, so the caller's
     * buffer changes. For {1,2,3,4} with 0 and 3 the result is {4,3,2,1}.
     */
    public static byte[] reverse(byte[] buffer, int startIndex, int endIndex) {
        while (startIndex < endIndex) {
            byte temp = buffer[endIndex];
            buffer[endIndex--] = buffer[startIndex];
            buffer[startIndex++] = temp;
        }
        return buffer;
    }

    public static boolean equals(byte[] a, byte[] a2) {
        if (a == a2)
            return true;
        if (a == null || a2 == null || a.length != a2.length)
            return false;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != a2[i])
                return false;
        }
        return true;
    }

    public static String bytesToString(byte[] a) {
        if (a == null)
            return "null";
        int iMax = a.length - 1;
        if (iMax == -1)
            return "[]";

        // Six characters per element is only a starting capacity; the builder grows if needed.
        StringBuilder b = new StringBuilder(a.length * 6);
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(a[i]);
            if (i == iMax) {
                b.append(']');
                break;
            }
            b.append(", ");
        }
        return b.toString();
    }

    public static String bytesToString(byte[] buffer, String encoding) throws UnsupportedEncodingException {
        return new String(buffer, encoding);
    }

    /**
     * Each byte becomes two uppercase hex digits, and Formatter maps negative bytes to their
     * unsigned value, so {0x0A, -1} with ":" gives "0A:FF". A null or blank delimiter joins the
     * digits with nothing between them.
     */
    public static String bytesToHexString(byte[] src, String spDelimiters) {
        if (src == null || src.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder);
        formatter.format("%02X", src[0]);
        for (int i = 1; i < src.length; i++) {
            if (spDelimiters != null && !spDelimiters.trim().isEmpty()) {
                stringBuilder.append(spDelimiters);
            }
            formatter.format("%02X", src[i]);
        }
        formatter.flush();
        formatter.close();
        return stringBuilder.toString();
    }

    public static byte[] hexToBytes(String hexCode) {
        // A single digit is padded to make one byte. Any other odd length loses its last character
        // through the integer division below, so "ABC" gives one byte from "AB".
        if (hexCode.length() == 1) {
            hexCode = "0" + hexCode;
        }
        int size = hexCode.length() / 2;
        byte[] buffer = new byte[size];
        for (int i = 0; i < size; i++) {
            String hex = hexCode.substring(i * 2, (i + 1) * 2);
            int x = Integer.parseInt(hex, 16);
            // The narrowing cast turns parsed values above 127 negative, so "FF" (255) is stored
            // as -1.
            buffer[i] = (byte) x;
        }
        return buffer;
    }

    /**
     * Reads four bytes little-endian, so {0x01,0,0,0} gives 1. It returns 0 unless the array is
     * exactly four long, which leaves 0 as the only offset that stays in bounds.
     */
    public static int bytesToInt(byte[] buffer, int offset) {
        int length = 4;
        if (buffer.length != length)
            return 0;
        return (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8 | (buffer[offset + 2] & 0xFF) << 16 | (buffer[offset + 3] & 0xFF) << 24;
    }
}
