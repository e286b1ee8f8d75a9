/*
 * Pairs an int reading with its EHeartStatus; both are set separately and only toString reads
 * them, printing 0 and null until set.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EHeartStatus;

/**
 * A heart rate reading and its state.
 */
public class HeartData {
    private EHeartStatus heartStatus;
    private int data;

    public void setHeartStatus(EHeartStatus heartStatus) {
        this.heartStatus = heartStatus;
    }

    public void setData(int data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HeartData{heartStatus=" + heartStatus + ", data=" + data + "}";
    }
}
