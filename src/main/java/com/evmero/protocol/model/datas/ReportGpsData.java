/*
 * Wraps a single boolean flag that is set in the constructor, can be changed later, and prints as
 * ReportGpsData{isReport=...}.
 */
package com.evmero.protocol.model.datas;

public class ReportGpsData {
    boolean isReport;

    public ReportGpsData(boolean isReport) {
        this.isReport = isReport;
    }

    public boolean isReport() {
        return this.isReport;
    }

    public void setReport(boolean isReport) {
        this.isReport = isReport;
    }

    @Override
    public String toString() {
        return "ReportGpsData{isReport=" + this.isReport + '}';
    }
}
