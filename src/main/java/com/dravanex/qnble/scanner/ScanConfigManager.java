/*
 * Holds the current ScanConfig for the scan and connect services. It starts with zero timeouts,
 * and setConfig replaces it.
 */
package com.dravanex.qnble.scanner;

/**
 * 持有当前的扫描配置（QNConfig.save 与初始化成功时设置）。
 */
public class ScanConfigManager {
    private static final ScanConfigManager INSTANCE = new ScanConfigManager();
    /**
     * Set from the start because both services call getConfig() and read from the result without a
     * null check.
     */
    private ScanConfig config = ScanConfig.builder().build();

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public ScanConfig getConfig() {
        return config;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}
