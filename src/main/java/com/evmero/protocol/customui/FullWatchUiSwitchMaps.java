/*
 * Builds two int arrays, at class initialization, that map an enum ordinal to a case number. The
 * position array covers seven positions, LEFT_TOP through RIGHT_BOTTOM, numbered 1 to 7, including
 * the three center positions. The type array numbers nine element types 1 to 9. Numbers are not
 * shared with the corner classes: RIGHT_TOP is 6 here but 3 there, so a number only has meaning
 * with the class that produced it.
 */
package com.evmero.protocol.customui;

import com.evmero.protocol.model.enums.EWatchUIElementPosition;
import com.evmero.protocol.model.enums.EWatchUIElementType;

// Ordinal lookup tables for switches over element positions and element types.
final class FullWatchUiSwitchMaps {
    /**
     * Created in its declaration before the static block runs; any position beyond the seven
     * written below reads 0.
     */
    static final int[] $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition = new int[EWatchUIElementPosition.values().length];
    /**
     * This final field is assigned once in the static block, after the position entries are
     * filled.
     */
    static final int[] $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType;

    static {
        // A NoSuchFieldError for a constant the enum does not have is caught per entry; that slot
        // stays 0 and the rest are still filled.
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.LEFT_TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.LEFT_BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // The center positions take 3 to 5 here, which shifts RIGHT_TOP and RIGHT_BOTTOM up to
            // 6 and 7.
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.CENTER_TOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.CENTER_CENTER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.CENTER_BOTTOM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.RIGHT_TOP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.RIGHT_BOTTOM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // The array is allocated here, before the type entries below, which all write into it.
        $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType = new int[EWatchUIElementType.values().length];
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.BLUETOOTH_BATTERY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.DATE_STYLE_1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.DATE_STYLE_2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.STEP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.SLEEP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.KCAL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.HEART.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.DISTANCE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // NONE is 9, the highest type number; a type not listed here reads 0.
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.NONE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
