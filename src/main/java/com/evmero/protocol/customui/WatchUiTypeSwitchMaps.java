/*
 * Holds one int array, filled when the class initializes, that maps an element type's ordinal to a
 * case number from 1 to 9. Any type not listed reads 0, because the array is sized to every
 * constant of the enum.
 */
package com.evmero.protocol.customui;

import com.evmero.protocol.model.enums.EWatchUIElementType;

// Ordinal lookup table for switches over element types.
final class WatchUiTypeSwitchMaps {
    /**
     * Allocated at its declaration, so the array exists before the static block writes into it; no
     * blank-final ordering applies.
     */
    static final int[] $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType = new int[EWatchUIElementType.values().length];

    static {
        // Each entry has its own try. If the enum at runtime lacks a constant, the
        // NoSuchFieldError leaves that slot at 0 and the other entries are still written.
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
            // NONE gets 9, the same number it has in the other type arrays in this package.
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.NONE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
