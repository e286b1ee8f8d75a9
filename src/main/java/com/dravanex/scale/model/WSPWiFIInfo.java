/*
 * Gathers the WiFi and server settings for a WSP scale into one Serializable value. The class has
 * setters but no getters, so it is filled field by field, and any field left unset stays null when
 * it is serialized.
 */
package com.dravanex.scale.model;

import java.io.Serializable;

/**
 * WSP 秤配网信息（WiFi 名称、密码、服务器地址、固件地址、密钥）。
 */
public class WSPWiFIInfo implements Serializable {
    private String wifiName;
    private String wifiPassword;
    private String serverUrl;
    private String fotaUrl;
    private String encryptionKey;

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setFotaUrl(String fotaUrl) {
        this.fotaUrl = fotaUrl;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
