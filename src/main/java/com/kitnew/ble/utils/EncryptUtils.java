package com.kitnew.ble.utils;

/**
 * 初始化文件、测量 hmac 的加解密。密钥与算法不在给出的代码里，且这是 SDK 授权检查的一环：
 * 这里没有可用的密码，解密与加密都给不出结果（null），所以初始化文件总是解析失败。
 */
public class EncryptUtils {
    /**
     * Gives null for any input, so every caller must handle null.
     */
    public static String decrypt(String data) {
        return null;
    }

    public static String encrypt(String data) {
        return null;
    }
}
