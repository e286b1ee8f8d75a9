/*
 * Holds scan and connection settings set by the caller and applies them when save is called. save
 * persists the whole object through ConfigHolder. It then builds a ScanConfig for
 * ScanConfigManager from the scan timeout, the connection timeout and the broadcast-enhance flag.
 * The other fields only travel through ConfigHolder. Setters change nothing live until save runs
 * again.
 */
package com.qn.device.out;

import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import sdk.core.config.holder.ConfigHolder;

/**
 * The constructor is package-private, so instances come from within com.qn.device.out.
 */
public class QNConfig {
    private boolean allowDuplicates;
    // for weight unit
    private int unit;
    private boolean onlyScreenOn;
    private boolean notCheckGps;
    private int duration;
    //控制扫描结果是否增强
    private boolean enhanceBleBroadcast;
    //控制扫描结束时间
    private long scanOutTime = 0;
    //连接超时时间
    private long connectOutTime = 30 * 1000;

    QNConfig() {
    }

    public long getConnectOutTime() {
        return connectOutTime;
    }


    public int getDuration() {
        return duration;
    }

    public long getScanOutTime() {
        return scanOutTime;
    }

    public int getUnit() {
        return unit;
    }

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public boolean isNotCheckGPS() {
        return notCheckGps;
    }

    public boolean isOnlyScreenOn() {
        return onlyScreenOn;
    }

    public void save(QNResultCallback qnResultCallback) {
        // With a null callback, nothing is persisted or applied.
        if (null == qnResultCallback) {
            QNLogUtils.logAndWrite( "QNConfig" , "save--callback为null");
            return;
        }

        ConfigHolder.getHolder().save(this);
        // 在不为0的情况下，连接超时时间不能小于3s
        long tempConnectOutTime = this.connectOutTime;
        // Values from 1 to 2999 are raised to 3000, so 1500 becomes 3000, while 0 or negative
        // values pass through unchanged. Only the copy sent to ScanConfig is clamped; the field
        // keeps 1500.
        if (tempConnectOutTime > 0 && tempConnectOutTime < 3000 ){
            tempConnectOutTime = 3*1000;
        }
        ScanConfig config = ScanConfig.builder()
                .scanOutTime(this.scanOutTime)
                .connectOutTime(tempConnectOutTime)
                .setEnhanceBleBroadcast(this.enhanceBleBroadcast)
                .build();
        //  save to center
        ScanConfigManager.getInstance().setConfig( config );
        // Always reports OK once the settings have been handed off.
        qnResultCallback.onResult( CheckStatus.OK.getCode() , CheckStatus.OK.getMsg() );
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    public void setConnectOutTime(long connectOutTime) {
        this.connectOutTime = connectOutTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNotCheckGPS(boolean notCheckGps) {
        this.notCheckGps = notCheckGps;
    }

    /**
     * Unlike the other setters, this one returns this so calls can be chained.
     */
    public QNConfig setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
        return this;

    }

    public void setOnlyScreenOn(boolean onlyScreenOn) {
        this.onlyScreenOn = onlyScreenOn;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

}
