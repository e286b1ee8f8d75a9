package com.evmero.protocol.model.enums;

/**
 * A device function: supported (open or closed) or not.
 */
public enum EFunctionStatus {
    /**
     * Three values mean supported: SUPPORT, SUPPORT_OPEN and SUPPORT_CLOSE.
     */
    SUPPORT, SUPPORT_OPEN, SUPPORT_CLOSE, UNSUPPORT, UNKONW
}
