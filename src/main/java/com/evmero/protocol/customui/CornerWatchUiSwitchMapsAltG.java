/*
 * Fills two package-visible int arrays in a static initializer; each array maps an enum ordinal to
 * a case number. The position array numbers the four corners 1 to 4, and the type array numbers
 * BLUETOOTH_BATTERY through NONE 1 to 9. Unlisted constants stay 0 because the arrays are sized by
 * values().length. The arrays belong to this class alone and are filled independently of the other
 * classes in the package.
 */
package com.evmero.protocol.customui;

import com.evmero.protocol.model.enums.EWatchUIElementPosition;
import com.evmero.protocol.model.enums.EWatchUIElementType;

// Ordinal lookup tables for switches over corner positions and element types.
final class CornerWatchUiSwitchMapsAltG {
    /**
     * Because the array is sized to the whole position enum, center positions have slots here but
     * keep 0.
     */
    static final int[] $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition = new int[EWatchUIElementPosition.values().length];
    /**
     * This field is left unassigned in its declaration and gets its single assignment inside the
     * static block.
     */
    static final int[] $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType;

    static {
        // Catching NoSuchFieldError around each entry keeps class initialization going when the
        // enum in use lacks that constant; the skipped slot reads 0.
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.LEFT_TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.LEFT_BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.RIGHT_TOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementPosition[EWatchUIElementPosition.RIGHT_BOTTOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The type array must be allocated before the first type entry below is stored, and this
        // is its one assignment.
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
            // This is the last and highest type number. A caller that reads 0 from this array has
            // a type outside the nine listed.
            $SwitchMap$com$evmero$protocol$model$enums$EWatchUIElementType[EWatchUIElementType.NONE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
