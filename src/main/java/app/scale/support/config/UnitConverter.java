package app.scale.support.config;

/**
 * 指向 app.scale.sdk.config.UnitConverter（同一套单位码）。
 */
public class UnitConverter {
    public static int toBleUnit(int unit) {
        return app.scale.sdk.config.UnitConverter.toBleUnit(unit);
    }

    public static int fromBroadcastUnit(int unit) {
        return app.scale.sdk.config.UnitConverter.fromBroadcastUnit(unit);
    }

    public static int fromKitchenUnit(int unit) {
        return app.scale.sdk.config.UnitConverter.fromKitchenUnit(unit);
    }
}
