/*
 * Final class with no members besides a private constructor.
 */
package com.evmero.protocol.command;

final class UiFromTypeSwitchMap {
    private UiFromTypeSwitchMap() {
    }
}
