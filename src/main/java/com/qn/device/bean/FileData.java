/*
 * Plain bean for the init file: top-level settings such as the app id, server type, a package-name
 * string, connection and default model, method and flag values, the update time, and a list of
 * ModelsBean entries, one per model. Setters store values as given, with no checks. The only logic
 * is in ModelsBean, where isNeedShow tests one bit of bodyIndexFlag per indicator type and
 * isAddedShow compares addedIndexFlag with 1.
 */
package com.qn.device.bean;

import java.util.List;

/**
 * 初始化文件的内容（FileDataParser 从解密后的 JSON 填入）。
 */
public class FileData {
    private String appId;
    private int serverType;
    private String packageNameArray;
    private int connectOther;
    private String defaultModel;
    private int defaultMethod;
    /**
     * A long like ModelsBean.bodyIndexFlag, so it can hold flag bits above bit 31.
     */
    private long defaultIndexFlag;
    private int defaultAddedFlag;
    private long updateTimeStamp;
    private List<ModelsBean> models;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public int getConnectOther() {
        return connectOther;
    }

    public void setConnectOther(int connectOther) {
        this.connectOther = connectOther;
    }

    public String getDefaultModel() {
        return defaultModel;
    }

    public void setDefaultModel(String defaultModel) {
        this.defaultModel = defaultModel;
    }

    public int getDefaultMethod() {
        return defaultMethod;
    }

    public void setDefaultMethod(int defaultMethod) {
        this.defaultMethod = defaultMethod;
    }

    public long getDefaultIndexFlag() {
        return defaultIndexFlag;
    }

    public void setDefaultIndexFlag(long defaultIndexFlag) {
        this.defaultIndexFlag = defaultIndexFlag;
    }

    public int getDefaultAddedFlag() {
        return defaultAddedFlag;
    }

    public void setDefaultAddedFlag(int defaultAddedFlag) {
        this.defaultAddedFlag = defaultAddedFlag;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }

    @Override
    public String toString() {
        // Leaves out the default model, default method and both default flags.
        return "FileData{appId='" + appId + "', serverType=" + serverType + ", packageNameArray='" + packageNameArray
                + "', connectOther=" + connectOther + ", updateTimeStamp=" + updateTimeStamp + ", models=" + models + '}';
    }

    /**
     * 一个型号：名称、内部型号、测量方法，以及要显示的指标（body_index_flag 的第 n-1 位对应指标类型 n，
     * added_index_flag 为 1 时另显示 21 到 31 号指标）。
     */
    public static class ModelsBean {
        private String model;
        private int method;
        private String internalModel;
        /**
         * One bit per indicator type, read by isNeedShow; a long, so types 1 to 64 each get their
         * own bit.
         */
        private long bodyIndexFlag;
        private int addedIndexFlag;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getMethod() {
            return method;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public void setInternalModel(String internalModel) {
            this.internalModel = internalModel;
        }

        public long getBodyIndexFlag() {
            return bodyIndexFlag;
        }

        public void setBodyIndexFlag(long bodyIndexFlag) {
            this.bodyIndexFlag = bodyIndexFlag;
        }

        public void setAddedIndexFlag(int addedIndexFlag) {
            this.addedIndexFlag = addedIndexFlag;
        }

        /**
         * Shifts right by type - 1 and keeps the low bit. With flag 5 (binary 101), types 1 and 3
         * show and type 2 does not. Java masks a long shift to its low six bits, so type 0 (shift
         * -1) tests bit 63 and type 65 (shift 64) tests bit 0, the same bit as type 1.
         */
        public boolean isNeedShow(int type) {
            return ((bodyIndexFlag >> (type - 1)) & 1) == 1;
        }

        /**
         * Only the exact value 1 counts; 2 or any other non-zero value gives false.
         */
        public boolean isAddedShow() {
            return addedIndexFlag == 1;
        }

        @Override
        public String toString() {
            // Fields joined by slashes in declaration order: model A, internal model B, method 2,
            // flag 5 and added 1 give A/B/2/5/1.
            return model + "/" + internalModel + "/" + method + "/" + bodyIndexFlag + "/" + addedIndexFlag;
        }
    }
}
