/*
 * Builds a second table with exactly the same mapping as WatchUiElementTypeSwitchMapFirst: each
 * EWatchUIElementType ordinal maps to a number from 1 to 9. The static initializer fills it once
 * and nothing else writes to it.
 */
package com.evmero.protocol.customui;

import com.evmero.protocol.model.enums.EWatchUIElementType;

final class WatchUiElementTypeSwitchMapSecond {
    /**
     * The table has one slot per enum constant. Constants with no assignment below read 0. For
     * example, the NONE slot holds 9 and an unlisted constant reads 0.
     */
    static final int[] elementTypeIndex = new int[EWatchUIElementType.values().length];

    static {
        // Each entry is wrapped separately. If one constant is missing at run time, the
        // NoSuchFieldError drops only that entry and the remaining assignments still run.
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
