package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ESocailMsg;

/**
 * Notification content to send to the device, with the lengths it takes.
 */
public class ContentSetting {
    /**
     * Never set in this class, so it stays null unless a subclass assigns it.
     */
    protected ESocailMsg eSocailMsg;
    /**
     * Both lengths are 0 until set.
     */
    private int allLength;
    private int contactLength;

    public ESocailMsg geteSocailMsg() {
        return eSocailMsg;
    }

    public int getAllLength() {
        return allLength;
    }

    public void setAllLength(int allLength) {
        this.allLength = allLength;
    }

    public void setContactLength(int contactLength) {
        this.contactLength = contactLength;
    }
}
