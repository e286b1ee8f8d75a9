/*
 * Gives callers static checks on a scan result, each a single return with no state and no reading
 * of its argument. Callers that branch on these answers therefore always take the same path:
 * decodeState and both WSP support checks report false, and the total and registered WSP user
 * counts are both 0.
 */
package com.dravanex.scale.utils;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.constant.ScaleType;

/**
 * 从秤的广播里读出秤的信息（是否本厂秤、类型、内部型号、屏幕状态、WSP 用户数）。
 * 秤广播的字节布局不在给出的代码里，这里不解码：没有广播被认作本厂秤，
 * 类型为 SCALE_ERROR_COMPANY，内部型号为默认的 "0000"（见 README）。
 */
public class ScaleBleUtils {
    public static boolean isQNScale(ScanResult result) {
        return false;
    }

    public static int checkScaleType(ScanResult result) {
        return ScaleType.SCALE_ERROR_COMPANY;
    }

    public static String decodeInternalModel(ScanResult result) {
        return "0000";
    }

    public static boolean decodeState(ScanRecord record) {
        return false;
    }

    public static int getWSPToTalNumber(ScanResult result) {
        return 0;
    }

    public static int getWSPRegisterNumber(ScanResult result) {
        return 0;
    }

    public static boolean getWspSupportBow(ScanResult result) {
        return false;
    }

    public static boolean isWspSurpportEight(ScanResult result) {
        return false;
    }
}
