package app.scale.support.config;

/**
 * 广播秤、厨房秤广播帧里的单位码不在给出的代码里（广播帧也不解码，见 BaseBroadcastData）：
 * 单位原样给出。syncUnit 的单位（0 到 3）即 SDK 单位。
 */
public class UnitConverter {
    /**
     * All three return the code unchanged.
     */
    public static int toBleUnit(int unit) {
        return unit;
    }

    public static int fromBroadcastUnit(int unit) {
        return unit;
    }

    public static int fromKitchenUnit(int unit) {
        return unit;
    }
}
