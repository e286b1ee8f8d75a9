/*
 * Wraps one raw BLE advertising payload and walks its length-type-data structures to find the
 * advertised device name, preferring the complete name over the shortened one.
 */
package com.dravanex.qnble.scanner;

import java.io.UnsupportedEncodingException;

/**
 * 一条广播的原始字节；本地名称按 BLE 广播的通用结构（长度、类型、数据）取出。
 */
public class ScanRecord {
    private final byte[] bytes;

    private ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        // A null payload gives a null record rather than an empty one; a non-null array is stored
        // as it is, not copied.
        return scanRecord == null ? null : new ScanRecord(scanRecord);
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * 完整本地名称（类型 0x09），没有时取缩写名称（0x08）。
     */
    String getLocalName() {
        String shortName = null;
        // Each structure starts with a length byte that counts the type byte plus the data, so the
        // next structure begins length + 1 bytes further on. A zero length marks trailing padding
        // and ends the walk. Example: a length byte of 5 and a type byte of 0x09 make the name the
        // four bytes from index 2.
        for (int i = 0; i < bytes.length && bytes[i] != 0; i += (bytes[i] & 0xFF) + 1) {
            int length = bytes[i] & 0xFF;
            // Stops when a structure would run past the end of the array, so a truncated payload
            // returns whatever shortened name was found before it, or null.
            if (i + length >= bytes.length) {
                break;
            }
            int type = bytes[i + 1] & 0xFF;
            if (type == 0x09 || type == 0x08) {
                try {
                    // The data part is length - 1 bytes, starting just after the type byte.
                    String name = new String(bytes, i + 2, length - 1, "UTF-8");
                    if (type == 0x09) {
                        return name;
                    }
                    // A shortened name is only remembered. A later complete name still wins, and a
                    // later shortened name replaces this one.
                    shortName = name;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return shortName;
    }
}
