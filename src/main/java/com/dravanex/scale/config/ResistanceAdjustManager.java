/*
 * Shared holder for the impedance hook. The field starts null, meaning no adjustment, and
 * setResistanceAdapter replaces it for every caller of getInstance.
 */
package com.dravanex.scale.config;

/**
 * 持有当前的阻抗调整；ScaleMeasuredBean.generate 计算前读取它。
 */
public class ResistanceAdjustManager {
    private static final ResistanceAdjustManager INSTANCE = new ResistanceAdjustManager();
    private ResistanceAdjust adjustAdapter;

    public static ResistanceAdjustManager getInstance() {
        return INSTANCE;
    }

    public ResistanceAdjust getAdjustAdapter() {
        return adjustAdapter;
    }

    public void setResistanceAdapter(ResistanceAdjust adjustAdapter) {
        this.adjustAdapter = adjustAdapter;
    }
}
