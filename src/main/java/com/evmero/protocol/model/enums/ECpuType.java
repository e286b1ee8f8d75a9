package com.evmero.protocol.model.enums;

/**
 * The device's CPU, stored as its name; a name it does not know is UNKONW.
 */
public enum ECpuType {
    UNKONW;

    /**
     * The match is exact and case-sensitive, so null or unknown names give UNKONW.
     */
    public static ECpuType getECpuType(String name) {
        for (ECpuType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return UNKONW;
    }
}
