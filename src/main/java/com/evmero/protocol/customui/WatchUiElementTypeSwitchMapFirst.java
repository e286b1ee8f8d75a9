/*
 * Builds a table from each EWatchUIElementType constant's ordinal to a fixed number from 1 to 9,
 * so code in this package can branch on element types with plain integers. The static initializer
 * fills the table once when the class loads, and after that it is only read.
 */
package com.evmero.protocol.customui;

import com.evmero.protocol.model.enums.EWatchUIElementType;

final class WatchUiElementTypeSwitchMapFirst {
    /**
     * The table is sized to the enum's constant count when the class loads. Any slot not assigned
     * below stays 0. For example, the STEP slot holds 4, while an unlisted constant reads 0.
     */
    static final int[] elementTypeIndex = new int[EWatchUIElementType.values().length];

    static {
        // Each assignment has its own try. A constant missing from the enum at run time raises
        // NoSuchFieldError, and this skips only that one entry so the rest still load.
        try {
            elementTypeIndex[EWatchUIElementType.BLUETOOTH_BATTERY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.DATE_STYLE_1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.DATE_STYLE_2.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.STEP.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.SLEEP.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.KCAL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.HEART.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.DISTANCE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            elementTypeIndex[EWatchUIElementType.NONE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
