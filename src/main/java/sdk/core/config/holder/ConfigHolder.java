/*
 * Each call returns whatever the other ConfigHolder's getInstance returns; this class holds no
 * state of its own.
 */
package sdk.core.config.holder;

/**
 * 指向 app.scale.sdk.config.ConfigHolder（同一个配置）。
 */
public class ConfigHolder {
    public static app.scale.sdk.config.ConfigHolder getHolder() {
        return app.scale.sdk.config.ConfigHolder.getInstance();
    }
}
