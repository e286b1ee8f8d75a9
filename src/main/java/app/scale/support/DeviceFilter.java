/*
 * Decides from the internal model decoded out of a scan result whether a device may be used. A
 * device is accepted when DeviceModelRegistry.connectOther is 1, and otherwise only if the
 * registry contains its model. The compatible and special-mode checks always answer false.
 */
package app.scale.support;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.utils.ScaleBleUtils;

/**
 * 按初始化文件的型号表过滤设备：connect_other 为 1 时接受任何型号，否则只接受表里有的内部型号。
 * 兼容秤、特殊模式秤与身高一体机的识别靠广播里的标记，其字节布局不在给出的代码里：都不识别。
 */
public class DeviceFilter {
    public static boolean matches(ScanResult result) {
        return isAllowedDevice(result);
    }

    public static boolean isAllowedDevice(ScanResult result) {
        // When connectOther is 1 the model is never decoded.
        return DeviceModelRegistry.connectOther == 1
                || DeviceModelRegistry.containsModel(ScaleBleUtils.decodeInternalModel(result));
    }

    public static boolean isCompatibleScale(ScanResult result) {
        return false;
    }

    public static boolean isSpecialModeScale(ScanResult result) {
        return false;
    }

    public static String decodeHsModeId(ScanResult result) {
        return ScaleBleUtils.decodeInternalModel(result);
    }
}
