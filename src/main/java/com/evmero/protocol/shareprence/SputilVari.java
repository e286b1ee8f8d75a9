package com.evmero.protocol.shareprence;

/**
 * The preference keys VpSpGetUtil.traversalShareperence lists, as public String constants; the
 * given code names only this one.
 */
public class SputilVari {
    /**
     * Keep this string unchanged, or values saved under the old key are no longer found.
     */
    public static final String INFO_UPDATEUSE_SDKINFO = "info_updateuse_sdkinfo";
}
