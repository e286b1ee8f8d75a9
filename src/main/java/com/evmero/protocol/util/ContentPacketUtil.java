package com.evmero.protocol.util;

import com.evmero.protocol.model.settings.ContentSetting;

import java.util.List;

/**
 * Splits notification content into the device's packets. The packet layout is not in the given
 * code and no job sends content, so both refuse; SocialMsgCommand catches that and sends nothing.
 */
public class ContentPacketUtil {

    public static List<byte[]> buildPackets(ContentSetting setting) {
        throw new UnsupportedOperationException("the content packet layout is not in the given code");
    }

    /**
     * Like buildPackets, this throws for every setting before reading it.
     */
    public static List<byte[]> buildExtendedPackets(ContentSetting setting) {
        throw new UnsupportedOperationException("the content packet layout is not in the given code");
    }
}
