package com.dravanex.qnble.scanner;

/**
 * 扫描与连接的时限（毫秒，0 表示不限）及是否增强广播。
 */
public class ScanConfig {
    private long scanOutTime;
    private long connectOutTime;
    private boolean enhanceBleBroadcast;

    public static Builder builder() {
        return new Builder();
    }

    public long getScanOutTime() {
        return scanOutTime;
    }

    public long getConnectOutTime() {
        return connectOutTime;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public static class Builder {
        private final ScanConfig config = new ScanConfig();

        public Builder scanOutTime(long scanOutTime) {
            config.scanOutTime = scanOutTime;
            return this;
        }

        public Builder connectOutTime(long connectOutTime) {
            config.connectOutTime = connectOutTime;
            return this;
        }

        public Builder setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
            config.enhanceBleBroadcast = enhanceBleBroadcast;
            return this;
        }

        public ScanConfig build() {
            return config;
        }
    }
}
