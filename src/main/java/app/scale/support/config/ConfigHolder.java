/*
 * Forwards to the sdk ConfigHolder singleton, so both names read and write the same QNConfig.
 */
package app.scale.support.config;

/**
 * 指向 app.scale.sdk.config.ConfigHolder（同一个配置）。
 */
public class ConfigHolder {
    public static app.scale.sdk.config.ConfigHolder getInstance() {
        return app.scale.sdk.config.ConfigHolder.getInstance();
    }
}
