/*
 * Turns eight bytes of packed 2-bit fields into two-digit support codes, ordered by byte and then
 * by field.
 */
package com.evmero.protocol.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes 2-bit packed support values into two-digit support codes.
 */
final class SupportCodeDecoder {
    /**
     * In each code, the tens digit is the 1-based byte position and the ones digit is the 1-based
     * field position, counted from the high bits. No code has a tens digit above 6, so the seventh
     * and eighth bytes never yield a code.
     */
    private int[] supportedCodes = {11, 12, 13, 14,
            21, 22, 23,
            33, 34, 42,
            52, 63, 64};

    private boolean isValidCode(int decodeCode) {
        // Dividing by 10 drops the field value and leaves the byte and field positions, so 111
        // gives 11.
        int validCode = decodeCode / 10;

        boolean res = false;
        for (int i = 0; i < this.supportedCodes.length; i++) {
            if (this.supportedCodes[i] == validCode)
                res = true;
        }
        return res;
    }

    public final int[] extractCodes(int[] byteArr) {
        List<Integer> codeList = new ArrayList<Integer>();
        int[] codeArr;
        // byteArr must hold at least eight entries; any extra entries are ignored.
        for (int i = 0; i < 8; ++i) {
            int[] decodeCodes = expandByte(byteArr[i], i);
            for (int j = 0; j < 4; ++j) {
                if (isValidCode(decodeCodes[j]))
                    codeList.add(decodeCodes[j] / 10);
            }
        }

        if (codeList.isEmpty())
            return new int[0];

        codeArr = new int[codeList.size()];
        for (int i = 0; i < codeList.size(); ++i)
            codeArr[i] = codeList.get(i);

        return codeArr;
    }

    private static int[] expandByte(int val, int i) {
        int[] decodeCode = new int[4];
        int base = (i + 1) * 100;
        for (int j = 0; j < 4; ++j) {

            int maskedVal;
            switch (j) {
                case 0:
                    maskedVal = 0xFFFFFFC0 & val;
                    break;
                case 1:
                    maskedVal = 0x30 & val;
                    break;
                case 2:
                    maskedVal = 0x0C & val;
                    break;
                case 3:
                    maskedVal = 0x03 & val;
                    break;
                default:
                    maskedVal = 0;
                    break;
            }

            // A nonzero field becomes base + 10 * (j + 1) + field. For the first byte with value
            // 0x40, field 0 is 1 and gives 111. A zero field gives just base, whose tens digit 0
            // never matches a code.
            maskedVal >>= (6 - 2 * j);
            if (maskedVal != 0)
                decodeCode[j] = base + maskedVal + 10 * (j + 1);
            else
                decodeCode[j] = base + maskedVal;
        }
        return decodeCode;
    }
}
