/*
 * Holds the scan and connect time limits in milliseconds and is built through Builder. Both limits
 * default to 0, which BleScanService and BleProfileService treat as no limit.
 */
package com.dravanex.qnble.scanner;

/**
 * 扫描与连接的时限（毫秒，0 表示不限）。
 */
public class ScanConfig {
    private long scanOutTime;
    private long connectOutTime;

    public static Builder builder() {
        return new Builder();
    }

    public long getScanOutTime() {
        return scanOutTime;
    }

    public long getConnectOutTime() {
        return connectOutTime;
    }

    public static class Builder {
        /**
         * The builder fills this one instance and build returns it, so setters called after build
         * change the built config too.
         */
        private final ScanConfig config = new ScanConfig();

        public Builder scanOutTime(long scanOutTime) {
            config.scanOutTime = scanOutTime;
            return this;
        }

        public Builder connectOutTime(long connectOutTime) {
            config.connectOutTime = connectOutTime;
            return this;
        }

        /**
         * QNConfig.save 传入；增强广播由 QNBleApi 按 QNConfig 的设置决定，这里不存。
         */
        public Builder setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
            // The flag is dropped, and the builder is returned unchanged.
            return this;
        }

        public ScanConfig build() {
            return config;
        }
    }
}
