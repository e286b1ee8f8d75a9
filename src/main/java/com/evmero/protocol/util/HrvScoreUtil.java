/*
 * Scores HRV from heart-rate strings: getLorenData sorts the readings, keeps rates from 30 to 210
 * scaled by ten and averages each adjacent pair through smoothPairs. getSocre then reports, as a
 * percentage, how many gaps between successive smoothed values lie from 7 to 180.
 */
package com.evmero.protocol.util;

import com.evmero.protocol.model.datas.HRVOriginData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * hrv评分算法
 */
public class HrvScoreUtil {
    private static double[] smoothPairs(double[] inputData) {
        int smoothN = 2;// 平滑度
        double[] outData;
        if (smoothN > inputData.length)
            return null;
        else {
            outData = new double[inputData.length - smoothN + 1];
            for (int i = 0; i < outData.length; i++) {
                // Integer division is exact here because every input is a multiple of ten: 600 and
                // 630 give 615. Fewer than two inputs return null.
                double medium = ((int) (inputData[i]) + (int) (inputData[i + 1])) / 2;
                outData[i] = medium;
            }
        }
        return outData;
    }

    /**
     * 生成洛伦兹散点图数据
     *
     * @param data 原始数据
     * @return
     */
    public static double[] getLorenData(List<HRVOriginData> data) {
        List<Integer> list = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            // Sorts the caller's list in place by the type's natural order.
            Collections.sort(data);
            for (HRVOriginData mHrv : data) {
                String rate = mHrv.getRate();
                int[] rates = VpBleByteUtil.stringToIntArr(rate);
                for (int i = 0; i < rates.length; i++) {
                    int heart = rates[i];
                    if (heart >= 30 && heart <= 210) {
                        list.add(heart * 10);
                    }
                }
            }
        }

        if (!list.isEmpty()) {
            double[] rateArr = new double[list.size()];
            for (int i = 0; i < list.size(); i++) {
                rateArr[i] = (int) list.get(i);
            }
            return smoothPairs(rateArr);
        } else {
            return new double[0];
        }
    }

    /**
     * 获得hrv最终评分
     *
     * @param data
     * @return
     */
    public static int getSocre(List<HRVOriginData> data) {
        double[] values = getLorenData(data);
        if (values == null || values.length == 0) {
            return 0;
        }
        int length = values.length;
        int count = 0;
        // A single smoothed value leaves no gap to measure, so the score is 0.
        if (length - 1 == 0) {
            return 0;
        }
        double[] temp = new double[length - 1];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = Math.abs(values[i + 1] - values[i]);
            if (temp[i] >= 7 && temp[i] <= 180) {
                count++;
            }
        }

        // Example: values 600, 610 and 800 give gaps 10 and 190; one of two qualifies, so the
        // score is 50.
        return (count * 100) / (length - 1);
    }
}
