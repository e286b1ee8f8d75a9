/*
 * Holds one process-wide QNConfig in an eagerly created singleton. getConfig returns null until
 * setConfig or save has run, and DeviceDiscoveryReceiver treats a null config as duplicates not
 * allowed.
 */
package app.scale.sdk.config;

import com.qn.device.out.QNConfig;

/**
 * 全局唯一的 QNConfig 持有者。app.scale.support.config.ConfigHolder 与
 * sdk.core.config.holder.ConfigHolder 都指向这里（save 是 setConfig 的别名）。
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    private QNConfig config;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }

    public void save(QNConfig config) {
        setConfig(config);
    }
}
