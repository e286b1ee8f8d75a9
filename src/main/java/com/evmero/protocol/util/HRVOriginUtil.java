/*
 * Turns one day of HRV readings into chart points and day figures. The constructor passes the list
 * to calcOneDayListAverage, which files each reading into a 144-by-10 table by minute of day,
 * totals each ten-minute block and tracks the day-wide max, min and mean. Block results become two
 * point lists from buildPoint, one of block sums and one of block averages. The getters only read
 * what that calculation left in the fields.
 */
package com.evmero.protocol.util;

import com.evmero.protocol.model.datas.HRVOriginData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * hrv计算工具类
 * 使用说明:
 * 新建对象时传入数据list，构造时即调用calcOneDayListAverage方法
 * 调用对应的方法来获取数据，（获取数据前加判空处理）
 */
public class HRVOriginUtil {
    /**
     * Indexed [block][minute within block]; minutes with no reading stay 0, and a second reading
     * for the same minute overwrites the first.
     */
    private int [][] hrvValues = new int[144][10];   //用来存储一天144个点的10分钟采样的数据，，，每个时间点10个点
    /**
     * These defaults stand when no reading arrives, so getOnedayDataArr then reports max 0, min
     * 9999 and average 0.
     */
    int maxHrv = 0, minHrv = 9999, sumHrv = 0, countHrv = 0, aveHrv = 0;
    ArrayList<Map<String, Float>> averageList = new ArrayList<>();   //用来存放24*6个平均点
    ArrayList<Map<String,Float>> rawPointList = new ArrayList<>();   //用于展示折线图的点的数据

    List<HRVOriginData> dataList;

    public HRVOriginUtil(List<HRVOriginData> onedayList) {
        this.dataList = onedayList;
        if (null != averageList && !averageList.isEmpty()) {
            averageList.clear();
        }
        if (null != rawPointList && !rawPointList.isEmpty()) {
            rawPointList.clear();
        }
        // A null or empty list skips the calculation, so every statistic and list keeps its
        // default.
        if (null != dataList && !dataList.isEmpty()) {
            calcOneDayListAverage(dataList);
        }
    }

    /**
     * Points are maps with keys day (-1 for blocks from 22:00 on, else 0), time (minute of day)
     * and value.
     */
    private static Map<String, Float> buildPoint(float value, int minutOfDay, boolean isYesterday) {
        int common_date = 0;
        if (isYesterday) {    //如果是昨天的时间，小时数都要区别对待
            common_date = -1;
        }

        Map<String, Float> map = new HashMap<String, Float>();
        map.put("day", Float.valueOf(common_date));
        map.put("time", Float.valueOf(minutOfDay));
        map.put("value", value);
        return map;
    }

    /**
     * 22:00之后的时间块（22 * 6 = 132）算作昨天
     */
    private static boolean isLateHour(int block) {
        return block >= 132;
    }

    /**
     * 计算并统计原始数据, 该方法先计算时间点，多个时间点计算取平均值
     */
    public void calcOneDayListAverage(List<HRVOriginData> oneDayHourDataList) {

        // Runs once from the constructor; a further call adds onto the same totals, table and
        // point lists rather than starting over.
        int[] oneDayArrayCount = new int[144];                // 144个时间块个数统计
        int[] oneDayArraySum = new int[144];                  //144个时间块的总和


        int[] oneDayTenMinuteAverageValues = new int[144];    //每个时间块的平均值


        //存储到hrv[]二维数组中
        try {
            for (HRVOriginData od : oneDayHourDataList) {
                int hmValue = od.getmTime().getHMValue();
                // Example: an hmValue of 605 gives row 60 and column 5; a value outside 0 to 1439
                // indexes past the table, and the handlers below end the loop with whatever was
                // gathered so far.
                int row = hmValue / 10;               //十分钟一个时间块
                int column = hmValue % 10;

                hrvValues[row][column] = od.getHrvValue();

                // Day-wide count, sum, max and min take every reading, zeros included, while the
                // block totals below skip zeros; so a 0 pulls minHrv to 0 and lowers aveHrv.
                int hrv = hrvValues[row][column];
                //得到统一一个时间片段内的数据个数和总和
                countHrv++;   //hrv值的总个数
                sumHrv += hrv;

                if (maxHrv < hrv)
                    maxHrv = hrv;
                if (minHrv > hrv)
                    minHrv = hrv;

                boolean isvalid = (hrv != 0);//判断是不是有效数据，为0的值不统计到平均值中

                if (isvalid) {
                    oneDayArrayCount[row]++;
                    oneDayArraySum[row] = oneDayArraySum[row] + hrv;
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        /**
         * 处理原始数据得到144个点的数据
         */
        final List<Map<String, Float>> averageList = this.averageList;  //存放平均点数据
        final List<Map<String, Float>> dataList = this.rawPointList;  //用于展示每日折线图的144个点

        for (int k = 0; k < 144; k++) {
            boolean isDataSaved = (oneDayArrayCount[k] != 0);   //判断十分钟为一块统计的个数是否为0
            if (isDataSaved) {
                // Raw points carry the block sum, not an average; only blocks with at least one
                // non-zero reading get points, so both lists can hold fewer than 144 entries.
                dataList.add(buildPoint(oneDayArraySum[k], k * 10, isLateHour(k)));
                // Example: sum 137 over 3 readings is 45.67, rounded to 45.7, then truncated to
                // 45.
                oneDayTenMinuteAverageValues[k] = getPositionDoubleUP(oneDayArraySum[k] / (double) oneDayArrayCount[k]); //平均后的值
                averageList.add(buildPoint(oneDayTenMinuteAverageValues[k], k * 10, isLateHour(k)));
            }
        }


        if (countHrv != 0) {
            aveHrv = sumHrv / countHrv;
        }
    }

    /**
     * @param itemType 未使用
     * @return HRV某一天的最大值,最小值,平均值的三个数据
     */
    public int[] getOnedayDataArr(int itemType) {

        int returnMaxValue;   //最大值
        int returnMinValue;   //最小值
        int returnAvValue;    //平均值
        int[] returnType = {0, 0, 0};

        returnMaxValue = maxHrv;
        returnMinValue = minHrv;
        returnAvValue = aveHrv;
        returnType[0] = returnMaxValue;
        returnType[1] = returnMinValue;
        returnType[2] = returnAvValue;

        return returnType; //整个数组返回
    }


    /**
     * 获取某个十分钟时间块的详细列表
     *
     * @param block 十分钟时间块的序号
     * @return
     */
    public List<Map<String, Float>> getDetailList(int block) {
        List<Map<String, Float>> list = new ArrayList<Map<String, Float>>();
        if (!list.isEmpty()) {
            list.clear();
        }
        // Always yields ten points, unfilled minutes as value 0; block must be 0 to 143 or the
        // table access throws.
        for (int i = 0; i < 10; i++) {
            float value = hrvValues[block][i];
            int minutOfDay = block * 10 + i;
            Map<String, Float> point = buildPoint(value, minutOfDay, isLateHour(block));
            list.add(point);
        }

        if (!list.isEmpty()) {
            Collections.sort(list, new HrvDetailTimeComparator(this));
        }
        return list;
    }

    /*保留一位小数四舍五入后取整*/
    public int getPositionDoubleUP(double v) {
        // Rounds half-up to one decimal, then the int cast drops that decimal, so 45.96 becomes 46
        // but 45.94 becomes 45.
        BigDecimal b = new BigDecimal(v);
        double f1 = b.setScale(1, RoundingMode.HALF_UP).doubleValue();
        return (int) f1;
    }


    /**
     * @return 返回每十分钟的详细hrv数据
     */
    public List<Map<String, Float>> getTenMinuteData() {
        // Returns the instance's own averageList, sorted in place, so changes made by the caller
        // show up in later calls.
        List<Map<String, Float>> list = averageList;

        if (null != list && !list.isEmpty()) {
            Collections.sort(list, new HrvTimeComparator(this));
        }
        return list;
    }


}
