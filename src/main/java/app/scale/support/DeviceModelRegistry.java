/*
 * Holds process-wide scale-model configuration in static fields: default values for unknown models
 * and a list of known model entries. loadFromFileData overwrites all of it from a parsed FileData.
 * findModel and containsModel then match entries by internal model string. findModel falls back to
 * a new entry built from whatever defaults are current.
 */
package app.scale.support;

import com.dravanex.qnble.utils.QNLogUtils;
import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceModelRegistry {
    public static String appId;
    public static int connectOther;
    public static String defaultModel = "Scale";
    public static int defaultMethod = 4;
    public static long defaultIndexFlag = 7;
    public static int defaultAddedFlag;
    public static long updateTimeStamp;

    public static final List<FileData.ModelsBean> models = new ArrayList<>();

    /**
     * A new object is built on each call with internal model "0000". Its values reflect the latest
     * load, or the initial defaults if nothing has been loaded.
     */
    public static FileData.ModelsBean createDefaultModel() {
        FileData.ModelsBean modelsBean = new FileData.ModelsBean();
        modelsBean.setModel(DeviceModelRegistry.defaultModel);
        modelsBean.setBodyIndexFlag(DeviceModelRegistry.defaultIndexFlag);
        modelsBean.setInternalModel("0000");
        modelsBean.setMethod(DeviceModelRegistry.defaultMethod);
        modelsBean.setAddedIndexFlag(DeviceModelRegistry.defaultAddedFlag);
        return modelsBean;
    }

    /**
     * The first entry whose internal model equals the argument wins, so later duplicates are never
     * returned. The match is logged before returning.
     */
    public static FileData.ModelsBean findModel(String model) {
        Iterator<FileData.ModelsBean> it = models.iterator();
        while (it.hasNext()) {
            FileData.ModelsBean modelsBean = it.next();
            if (modelsBean.getInternalModel().equals(model)) {
                QNLogUtils.log("QNFileDataUtils", "getTargetDeviceData--ddName:" + modelsBean.getModel() + "dd:" + modelsBean.getMethod() + "internalModel:" + modelsBean.getInternalModel() + "bodyFlag:" + modelsBean.getBodyIndexFlag());
                return modelsBean;
            }
        }
        return createDefaultModel();
    }

    /**
     * Each default is overwritten with whatever FileData returns, including empty or zero values.
     * The server type and package name array are read but not stored.
     */
    public static void loadFromFileData(FileData fileData) {
        appId = fileData.getAppId();
        fileData.getServerType();
        fileData.getPackageNameArray();
        connectOther = fileData.getConnectOther();
        defaultModel = fileData.getDefaultModel();
        defaultMethod = fileData.getDefaultMethod();
        defaultIndexFlag = fileData.getDefaultIndexFlag();
        defaultAddedFlag = fileData.getDefaultAddedFlag();
        updateTimeStamp = fileData.getUpdateTimeStamp();

        // The list is cleared before adding. A FileData with no models therefore empties the
        // registry, and every lookup falls back to the default entry.
        models.clear();
        if (fileData.getModels() != null && !fileData.getModels().isEmpty()) {
            models.addAll(fileData.getModels());
        }
    }

    /**
     * Uses the same first-match rule as findModel, but reports only whether a match exists.
     */
    public static boolean containsModel(String model) {
        Iterator<FileData.ModelsBean> it = models.iterator();
        while (it.hasNext()) {
            FileData.ModelsBean modelsBean = it.next();
            if (modelsBean.getInternalModel().equals(model)) {
                QNLogUtils.log("QNFileDataUtils", "getTargetDeviceData--ddName:" + modelsBean.getModel() + "dd:" + modelsBean.getMethod() + "internalModel:" + modelsBean.getInternalModel() + "bodyFlag:" + modelsBean.getBodyIndexFlag());
                return true;
            }
        }
        return false;
    }
}
