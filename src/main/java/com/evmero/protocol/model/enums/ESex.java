/*
 * Wearer's sex, the first argument of PersonInfoData's constructor.
 */
package com.evmero.protocol.model.enums;

public enum ESex {
    MAN, WOMEN
}
