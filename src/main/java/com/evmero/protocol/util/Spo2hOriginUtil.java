/*
 * Turns one day of oximeter readings into per-metric chart data and day figures. The constructor
 * resets every statistic and list, then passes the readings to calcOneDayListAverage. That method
 * stores six values per reading in 144-by-10 tables keyed by minute of day and counts valid values
 * per ten-minute block through countTimeBlock. It then calls summarizeData once per metric to
 * build a list of block sums and a list of rounded block averages, and a separate pass collects
 * each block's lowest SpO2. The getters only read what this left in the fields, so they return
 * empty lists or defaults when no readings were given.
 */
package com.evmero.protocol.util;

import com.evmero.protocol.model.datas.Spo2hOriginData;
import com.evmero.protocol.model.enums.ESpo2hDataType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血氧详细算法工具类
 */
public class Spo2hOriginUtil {

    /**
     * A block spans ten one-minute slots, so minute m of the day lands in block m / 10 and slot m
     * % 10.
     */
    public static final int TIME_FLAG = 10;           //Spo2的原始数据采样间隔10分钟
    public static final int TIME_FLAG_ONE_HOUR_POINT = 6;          //Spo2一小时的点个数
    public static final int TIME_FLAG_ONE_DAY_POINT = 144;            //Spo2一天的点个数

    /**
     * 有效值范围
     */
    public static final int MAX_VALUE_HEART = 100;                              //心率最大值
    public static final int MAX_VALUE_SPO2H = 99;                              //血氧最大值
    public static final int MAX_VALUE_SPO2H_LOW = 60;                              //血氧低饱和最大值
    public static final int MAX_VALUE_SLEEP = 300;
    public static final int MAX_VALUE_BEATH = 50;

    /**
     * Each validity check pairs one MIN with one MAX, both ends included: heart 0 to 100, SpO2 75
     * to 99, low saturation 0 to 60, sleep 0 to 300, breath 0 to 50; a zero therefore passes every
     * check except SpO2's.
     */
    public static final int MIN_VALUE_HEART = 0;
    public static final int MIN_VALUE_SP02H = 75;
    public static final int MIN_VALUE_SP02H_LOW = 0;
    public static final int MIN_VALUE_SLEEP = 0;
    public static final int MIN_VALUE_BEATH = 0;
    /**
     * Rows are ten-minute blocks and columns the minute inside the block; minutes with no reading
     * stay 0, and a second reading for the same minute overwrites the first.
     */
    private int[][] spo2hTable = new int[TIME_FLAG_ONE_DAY_POINT][TIME_FLAG];   //用来存储spo2h
    private int[][] heartTable = new int[TIME_FLAG_ONE_DAY_POINT][TIME_FLAG];   //用来存储心率
    private int[][] sleepTable = new int[TIME_FLAG_ONE_DAY_POINT][TIME_FLAG];   //用来存储一天144个点的10分钟采样的数据，，，每个时间点10个点
    private int[][] breathTable = new int[TIME_FLAG_ONE_DAY_POINT][TIME_FLAG];   //用来存储呼吸率
    private int[][] lowSpo2Table = new int[TIME_FLAG_ONE_DAY_POINT][TIME_FLAG];   //用来存储低饱和的值
    private int[][] apneaTable = new int[TIME_FLAG_ONE_DAY_POINT][TIME_FLAG];   //用来存储呼吸暂停的值

    /**
     * Each instance keeps its own lists; the constructor clears them.
     */
    List<Map<String, Float>> heartTenMinuteList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> sleepTenMinuteList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> breathTenMinuteList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> lowSpo2TenMinuteList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> spo2hTenMinuteList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> spo2hMinTenMinuteList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> apneaTenMinuteList = new ArrayList<Map<String, Float>>();
    /**
     * 每个时间块的原始总和数据
     */
    List<Map<String, Float>> heartRawList = new ArrayList<Map<String, Float>>();
    /**
     * Raw lists put the block sum of valid values in each point's value, one point per block that
     * had any.
     */
    List<Map<String, Float>> sleepRawList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> breathRawList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> lowSpo2RawList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> spo2hRawList = new ArrayList<Map<String, Float>>();
    List<Map<String, Float>> apneaRawList = new ArrayList<Map<String, Float>>();
    /**
     * Reset in the constructor, and holds the highest getIsHypoxia value seen.
     */
    int isHypoxiaMax = -1;
    /**
     * The constructor starts max at 0 and min at 9999, so with no valid reading getOnedayDataArr
     * reports 0 and 9999.
     */
    int heartMax, heartMin, heartSum, heartCount, aveHeart;
    /**
     * The sleep and spo2h statistics, like the others, belong to the instance.
     */
    int sleepMax = 0, sleepMin = 9999, sleepSum = 0, sleepCount = 0, sleepAvg = 0;
    int breathMax, breathMin, breathSum, breathCount, breathAvg;
    int lowSpo2Max, lowSpo2Min, lowSpo2Sum, lowSpo2Count, lowSpo2Avg;
    /**
     * spo2hMax and spo2hMin come from block averages in summarizeData, while spo2hSum and
     * spo2hCount come from individual readings.
     */
    int spo2hMax = 0, spo2hMin = 9999, spo2hSum = 0, spo2hCount = 0, spo2hAvg = 0;
    /**
     * Apnea values are counted with no validity check, so apneaMin includes zeros.
     */
    int apneaMax, apneaMin, apneaSum, apneaCount, apneaAvg;


    List<Spo2hOriginData> dataList;

    /**
     * All statistics are reset here.
     */
    public Spo2hOriginUtil(List<Spo2hOriginData> onedayList) {
        this.dataList = onedayList;
        isHypoxiaMax = -1;
        heartMax = 0;
        heartMin = 9999;
        heartSum = 0;
        heartCount = 0;
        aveHeart = 0;
        sleepMax = 0;
        sleepMin = 9999;
        sleepSum = 0;
        sleepCount = 0;
        sleepAvg = 0;
        breathMax = 0;
        breathMin = 9999;
        breathSum = 0;
        breathCount = 0;
        breathAvg = 0;
        lowSpo2Max = 0;
        lowSpo2Min = 9999;
        lowSpo2Sum = 0;
        lowSpo2Count = 0;
        lowSpo2Avg = 0;
        spo2hMax = 0;
        spo2hMin = 9999;
        spo2hSum = 0;
        spo2hCount = 0;
        spo2hAvg = 0;
        apneaMax = 0;
        apneaMin = 9999;
        apneaSum = 0;
        apneaCount = 0;
        apneaAvg = 0;
        heartTenMinuteList.clear();
        sleepTenMinuteList.clear();
        breathTenMinuteList.clear();
        lowSpo2TenMinuteList.clear();
        spo2hTenMinuteList.clear();
        spo2hMinTenMinuteList.clear();
        apneaTenMinuteList.clear();
        heartRawList.clear();
        sleepRawList.clear();
        breathRawList.clear();
        lowSpo2RawList.clear();
        spo2hRawList.clear();
        apneaRawList.clear();

        // A null or empty list skips the calculation; getIsHypoxia then returns -1 and every list
        // stays empty.
        if (null != dataList && !dataList.isEmpty()) {
            calcOneDayListAverage(dataList);
        }
    }

    /**
     * The key breahbreakvalue carries the apnea figure for the same time: the apnea block sum in
     * block-level points, the single apnea slot in detail points. day is -1 for blocks from 22:00
     * on, else 0.
     */
    private static Map<String, Float> buildPoint(float value, float breakvalue, int minutOfDay, boolean isYesterday) {
        int common_date = 0;
        if (isYesterday) {
            common_date = -1;
        }

        Map<String, Float> map = new HashMap<String, Float>();
        map.put("day", Float.valueOf(common_date));
        map.put("time", Float.valueOf(minutOfDay));
        map.put("value", Float.valueOf(value));
        map.put("breahbreakvalue", Float.valueOf(breakvalue));
        return map;
    }

    private static boolean isLateHour(int block) {
        // 22 * 6 = 132, so block 132 (minute 1320) and later are tagged as the previous day; block
        // 131 is not.
        return block >= YESTERDAY_HOUR_START * TIME_FLAG_ONE_HOUR_POINT;
    }

    /**
     * 昨天统计的起点是晚上22:00
     */
    public static final int YESTERDAY_HOUR_START = 22;


    /**
     * 将十分钟的数据统一起来，统计个数和总和
     *
     * @param oneDayArrayCount
     * @param oneDayArraySum
     * @param row
     * @param value
     * @param type
     */
    private static void countTimeBlock(int[] oneDayArrayCount, int[] oneDayArraySum, int row, int value, ESpo2hDataType type) {
        boolean isvalid = false;
        // A type with no branch here, such as TYPE_SPO2H_MIN, is never counted; apnea values are
        // always counted, zeros included, so every block with a reading gets an apnea point.
        if (type == ESpo2hDataType.TYPE_SPO2H) {
            isvalid = isSpo2Valid(value);
        } else if (type == ESpo2hDataType.TYPE_HEART) {
            isvalid = isHeartValid(value);
        } else if (type == ESpo2hDataType.TYPE_SLEEP) {
            isvalid = isSleepValid(value);
        } else if (type == ESpo2hDataType.TYPE_BREATH) {
            isvalid = isBreathValid(value);
        } else if (type == ESpo2hDataType.TYPE_LOWSPO2H) {
            isvalid = isLowSpo2Valid(value);
        } else if (type == ESpo2hDataType.TYPE_BEATH_BREAK) {
            isvalid = true;
        }

        //判断十分钟一个点记录的是否为有效值，
        if (isvalid) {
            oneDayArrayCount[row]++;
            oneDayArraySum[row] = oneDayArraySum[row] + value;
        }
    }

    /**
     * 总结数据
     *
     * @param tenMinuteAverageValues
     * @param oneDayArrayCount
     * @param oneDayArraySum
     * @param oneDayArrayBreakSum
     * @param detailList
     * @param tenMinuteList
     * @param type
     */
    private void summarizeData(int[] tenMinuteAverageValues, int[] oneDayArrayCount, int[] oneDayArraySum, int[] oneDayArrayBreakSum,
                                      List<Map<String, Float>> detailList, List<Map<String, Float>> tenMinuteList, ESpo2hDataType type) {
        // Blocks with no valid value are skipped, and their average slot keeps the 0 it was
        // created with.
        for (int k = 0; k < TIME_FLAG_ONE_DAY_POINT; k++) {
            boolean isDataSaved = (oneDayArrayCount[k] != 0);   //判断十分钟为一块统计的个数是否为0

            if (isDataSaved) {
                // Example: heart values 70, 72 and 75 in one block give a raw point of 217 and an
                // average point of 72 (217 / 3 = 72.33, rounded).
                Map<String, Float> point = buildPoint(oneDayArraySum[k], oneDayArrayBreakSum[k], k * 10, isLateHour(k));
                detailList.add(point);

                tenMinuteAverageValues[k] = getIntUp(oneDayArraySum[k] / (double) oneDayArrayCount[k]); //平均后的值
                Map<String, Float> valuePoint = buildPoint(tenMinuteAverageValues[k], oneDayArrayBreakSum[k], k * 10, isLateHour(k));
                tenMinuteList.add(valuePoint);
            }

            //睡眠和血氧的特殊统计
            if (type == ESpo2hDataType.TYPE_SLEEP) {
                // Sleep statistics work on block sums, not minutes: non-zero block sums 30 and 50
                // give sleepCount 2, sleepSum 80, sleepMax 50 and sleepMin 30, and later an
                // average of 40.
                if (oneDayArraySum[k] != 0) {
                    sleepCount += 1;  //睡眠的总的个数统计
                    sleepSum = sleepSum + oneDayArraySum[k];
                    if (sleepMax < oneDayArraySum[k])
                        sleepMax = oneDayArraySum[k];
                    if (sleepMin > oneDayArraySum[k])
                        sleepMin = oneDayArraySum[k];
                }
            }
            if (type == ESpo2hDataType.TYPE_SPO2H) {
                // SpO2 max and min take block averages, and the 0 left in empty blocks is skipped.
                if (tenMinuteAverageValues[k] != 0) {
                    if (spo2hMax < tenMinuteAverageValues[k])
                        spo2hMax = tenMinuteAverageValues[k];
                    if (spo2hMin > tenMinuteAverageValues[k])
                        spo2hMin = tenMinuteAverageValues[k];
                }
            }

        }
    }


    public static int getIntUp(double v) {
        // HALF_UP rounds ties away from zero: 72.5 gives 73, 72.49 gives 72 and -2.5 gives -3. The
        // double is converted exactly, so a value stored slightly under .5 rounds down.
        BigDecimal bigDecimal = new BigDecimal(v);
        double value = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();    //四舍五入取整
        return (int) value;
    }

    /**
     * 计算并统计原始数据, 该方法先计算时间点，多个时间点计算取平均值
     */
    public void calcOneDayListAverage(List<Spo2hOriginData> oneDayHourDataList) {

        //计算平均点的总个数  统计计算每个度量值的
        int[] oneDayArrayCount_Heart = new int[TIME_FLAG_ONE_DAY_POINT];               // 心律个数统计
        // These arrays are local and start at 0, so block counts and sums are rebuilt on each
        // call, unlike the instance tables and statistics, which keep what earlier calls added.
        int[] oneDayArrayCount_Sleep = new int[TIME_FLAG_ONE_DAY_POINT];               // 睡眠个数统计
        int[] oneDayArrayCount_Breath = new int[TIME_FLAG_ONE_DAY_POINT];               // 呼吸率个数统计
        int[] oneDayArrayCount_LowSpo2 = new int[TIME_FLAG_ONE_DAY_POINT];               // 血氧低饱和个数统计
        int[] oneDayArrayCount_Spo2 = new int[TIME_FLAG_ONE_DAY_POINT];               // 血氧个数统计
        int[] oneDayArrayCount_Apnea = new int[TIME_FLAG_ONE_DAY_POINT];               // 呼吸暂停次数

        int[] oneDayArraySum_Heart = new int[TIME_FLAG_ONE_DAY_POINT];                  //144个时间块的总和
        int[] oneDayArraySum_Sleep = new int[TIME_FLAG_ONE_DAY_POINT];                  //144个时间块的总和
        int[] oneDayArraySum_Breath = new int[TIME_FLAG_ONE_DAY_POINT];                  //144个时间块的总和
        int[] oneDayArraySum_LowSpo2 = new int[TIME_FLAG_ONE_DAY_POINT];                  //144个时间块的总和
        int[] oneDayArraySum_Spo2 = new int[TIME_FLAG_ONE_DAY_POINT];                  //144个时间块的总和
        int[] oneDayArraySum_Apnea = new int[TIME_FLAG_ONE_DAY_POINT];                  //呼吸暂停值的总和

        int[] oneDayTenMinuteAverageValues_Heart = new int[TIME_FLAG_ONE_DAY_POINT];    //每个时间块的平均值
        int[] oneDayTenMinuteAverageValues_Sleep = new int[TIME_FLAG_ONE_DAY_POINT];    //每个时间块的平均值
        int[] oneDayTenMinuteAverageValues_Breath = new int[TIME_FLAG_ONE_DAY_POINT];    //每个时间块的平均值
        int[] oneDayTenMinuteAverageValues_LowSpo2 = new int[TIME_FLAG_ONE_DAY_POINT];    //每个时间块的平均值
        int[] oneDayTenMinuteAverageValues_Spo2 = new int[TIME_FLAG_ONE_DAY_POINT];    //每个时间块的平均值
        int[] oneDayTenMinuteAverageValues_Apnea = new int[TIME_FLAG_ONE_DAY_POINT];    //每个时间块的平均值

        //存储到二维数组中
        for (Spo2hOriginData od : oneDayHourDataList) {
            // Example: an hmValue of 1325 lands in block 132, slot 5; an hmValue of 1440 or more
            // indexes past the 144 rows and throws.
            int hmValue = od.getmTime().getHMValue();
            int row = hmValue / TIME_FLAG;               //十分钟一个时间块
            int column = hmValue % TIME_FLAG;
            int spo2 = od.getOxygenValue();
            int status = od.getTemp1();  //得到状态
            // Bits 2 and 3 of temp1 give the flag: temp1 0x04 or 0x07 gives 1, and 0x08 gives 2.
            int finger_flag = (status & 0x0c) >> 2; //佩戴状态标志

            // With the flag at 1, any reading below 95, including 0, is stored and counted as 96.
            if (spo2 < 95 && finger_flag == 1) { //血氧偏低时修正为96
                spo2 = 96;
            }
            spo2hTable[row][column] = spo2;

            // Only readings from 75 to 99 feed the day average; the block count below applies the
            // same check.
            if (isSpo2Valid(spo2)) {
                spo2hCount++;
                spo2hSum = spo2hSum + spo2;
            }
            //得到统一一个时间片段内的数据个数和总和
            spo2 = spo2hTable[row][column];
            countTimeBlock(oneDayArrayCount_Spo2, oneDayArraySum_Spo2, row, spo2, ESpo2hDataType.TYPE_SPO2H);


            heartTable[row][column] = od.getCardiacLoad();
            int heart = heartTable[row][column];
            if (isHeartValid(heart)) {
                heartCount++;
                heartSum = heartSum + heart;
                if (heartMax < heart)
                    heartMax = heart;
                if (heartMin > heart)
                    heartMin = heart;
            }
            // countTimeBlock applies the same range check on its own, so the block totals and the
            // day totals agree on which values count.
            countTimeBlock(oneDayArrayCount_Heart, oneDayArraySum_Heart, row, heart, ESpo2hDataType.TYPE_HEART);

            // Sleep has no per-reading statistics here; its figures come from the block sums in
            // summarizeData.
            sleepTable[row][column] = od.getSportValue();
            int sleep = sleepTable[row][column];
            countTimeBlock(oneDayArrayCount_Sleep, oneDayArraySum_Sleep, row, sleep, ESpo2hDataType.TYPE_SLEEP);
            breathTable[row][column] = od.getRespirationRate();
            int breath = breathTable[row][column];
            if (isBreathValid(breath)) {
                breathCount++;
                breathSum += breath;
                if (breathMax < breath)
                    breathMax = breath;
                if (breathMin > breath)
                    breathMin = breath;
            }
            countTimeBlock(oneDayArrayCount_Breath, oneDayArraySum_Breath, row, breath, ESpo2hDataType.TYPE_BREATH);

            lowSpo2Table[row][column] = od.getHypoxiaTime();
            int lowSpo2 = lowSpo2Table[row][column];
            if (isLowSpo2Valid(lowSpo2)) {
                lowSpo2Count++;
                lowSpo2Sum += lowSpo2;
                if (lowSpo2Max < lowSpo2)
                    lowSpo2Max = lowSpo2;
                if (lowSpo2Min > lowSpo2)
                    lowSpo2Min = lowSpo2;
            }
            countTimeBlock(oneDayArrayCount_LowSpo2, oneDayArraySum_LowSpo2, row, lowSpo2, ESpo2hDataType.TYPE_LOWSPO2H);


            apneaTable[row][column] = od.getApneaResult();
            int apnea = apneaTable[row][column];
            //不加判断总有个数，和Max 和 Min
            apneaCount++;  //呼吸暂停的总个数统计
            apneaSum += apnea;
            if (apneaMax < apnea)
                apneaMax = apnea;
            if (apneaMin > apnea)
                apneaMin = apnea;
            countTimeBlock(oneDayArrayCount_Apnea, oneDayArraySum_Apnea, row, apnea, ESpo2hDataType.TYPE_BEATH_BREAK);

            int hypoxia = od.getIsHypoxia();
            // The >= comparison keeps the largest value; because it starts at -1, any reading of
            // -1 or more replaces it.
            if (hypoxia >= isHypoxiaMax) {
                isHypoxiaMax = hypoxia;
            }

        }


        //得到每个时间块中血氧的最小值
        {
            // Finds the lowest SpO2 per block, skipping slots that are 0 or above 99, so values
            // under 75 can still be a block minimum. Example: slots 97, 0 and 93 give 93; a block
            // with no qualifying slot adds no point.
            int minValue;
            for (int j = 0; j < TIME_FLAG_ONE_DAY_POINT; j++) {
                minValue = 9999;
                for (int k = 0; k < 10; k++) {
                    if (spo2hTable[j][k] == 0 || spo2hTable[j][k] > MAX_VALUE_SPO2H) {
                        continue;
                    }
                    if (spo2hTable[j][k] <= minValue) {
                        minValue = spo2hTable[j][k];
                    }
                }
                if (minValue != 9999) {
                    // The extra value is the apnea block sum, as in summarizeData.
                    Map<String, Float> point = buildPoint(minValue, oneDayArraySum_Apnea[j], j * 10, isLateHour(j));
                    spo2hMinTenMinuteList.add(point);
                }
            }

        }

        /**
         * 心率的十分钟数据和原始数据的list
         */
        summarizeData(oneDayTenMinuteAverageValues_Heart, oneDayArrayCount_Heart, oneDayArraySum_Heart, oneDayArraySum_Apnea,
                heartRawList, heartTenMinuteList, ESpo2hDataType.TYPE_HEART);

        /**
         * 睡眠的十分钟数据和原始数据的list
         * 睡眠相关的总个数和总和的处理
         */
        sleepSum = 0;
        // Zeroed so summarizeData rebuilds the sleep totals from block sums alone; sleepMax and
        // sleepMin are not reset here.
        sleepCount = 0;
        // Every call passes the apnea block sums as the extra value, so each metric's points carry
        // the apnea figure for the same block.
        summarizeData(oneDayTenMinuteAverageValues_Sleep, oneDayArrayCount_Sleep, oneDayArraySum_Sleep, oneDayArraySum_Apnea,
                sleepRawList, sleepTenMinuteList, ESpo2hDataType.TYPE_SLEEP);

        /**
         * 呼吸率的十分钟数据和原始数据的list
         */
        summarizeData(oneDayTenMinuteAverageValues_Breath, oneDayArrayCount_Breath, oneDayArraySum_Breath, oneDayArraySum_Apnea,
                breathRawList, breathTenMinuteList, ESpo2hDataType.TYPE_BREATH);

        /**
         * 血氧低饱和的十分钟数据和原始数据的list
         */
        summarizeData(oneDayTenMinuteAverageValues_LowSpo2, oneDayArrayCount_LowSpo2, oneDayArraySum_LowSpo2, oneDayArraySum_Apnea,
                lowSpo2RawList, lowSpo2TenMinuteList, ESpo2hDataType.TYPE_LOWSPO2H);

        /**
         * 呼吸暂停的十分钟数据和原始数据的list
         */
        summarizeData(oneDayTenMinuteAverageValues_Apnea, oneDayArrayCount_Apnea, oneDayArraySum_Apnea, oneDayArraySum_Apnea,
                apneaRawList, apneaTenMinuteList, ESpo2hDataType.TYPE_BEATH_BREAK);

        /**
         * 血氧的十分钟数据和原始数据的list
         * 血氧相关的最大值和最小值的处理
         */

        summarizeData(oneDayTenMinuteAverageValues_Spo2, oneDayArrayCount_Spo2, oneDayArraySum_Spo2, oneDayArraySum_Apnea,
                spo2hRawList, spo2hTenMinuteList, ESpo2hDataType.TYPE_SPO2H);


        // Day averages round half-up from the per-reading totals, except sleep's, which uses block
        // totals: heartSum 145 over 2 readings gives 72.5 and then 73.
        if (heartCount != 0) {
            aveHeart = getIntUp((double) heartSum / (double) heartCount);
        }

        if (sleepCount != 0) {
            sleepAvg = getIntUp((double) sleepSum / (double) sleepCount);
        }

        if (breathCount != 0) {
            breathAvg = getIntUp((double) breathSum / (double) breathCount);
        }
        if (lowSpo2Count != 0) {
            lowSpo2Avg = getIntUp((double) lowSpo2Sum / (double) lowSpo2Count);
        }
        if (spo2hCount != 0) {
            spo2hAvg = getIntUp((double) spo2hSum / (double) spo2hCount);
        }

    }


    /**
     * 获取呼吸暂停值不为0的十分钟数据
     *
     * @return
     */
    public List<Map<String, Float>> getApneaList() {
        // Draws on apneaRawList, so each value is an apnea block sum, and that shared list is
        // sorted in place first.
        List<Map<String, Float>> list = getTenMinuteData(ESpo2hDataType.TYPE_BEATH_BREAK);
        if (null != list && !list.isEmpty()) {
            final List<Map<String, Float>> newList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Float> map = list.get(i);
                // Every map here comes from buildPoint and so has the value key, which the
                // unboxing relies on.
                float value = map.get("value");
                if (value != 0) {
                    // size() <= 5 still admits a sixth entry, so at most six non-zero blocks are
                    // returned, in sorted order.
                    if (newList.size() <= 5) {
                        newList.add(map);
                    }
                }
            }
            return newList;
        } else {
            // The list from Collections.emptyList cannot be modified by the caller.
            return Collections.<Map<String, Float>>emptyList();
        }
    }

    /**
     * 获取某个十分钟时间块的详细列表
     *
     * @param itemType
     * @param block    十分钟时间块的序号
     * @return
     */
    public List<Map<String, Float>> getDetailList(ESpo2hDataType itemType, int block) {
        // Holds only the slots that pass the type's validity check; block must be 0 to 143.
        List<Map<String, Float>> list = new ArrayList<Map<String, Float>>();
        if (!list.isEmpty()) {
            list.clear();
        }
        if (itemType == ESpo2hDataType.TYPE_HEART) {
            for (int i = 0; i < 10; i++) {
                // A minute with no reading holds 0, which passes the heart, sleep, breath and
                // low-saturation checks, so those lists can include 0-valued points for empty
                // minutes; the SpO2 check drops them.
                if (!isHeartValid(heartTable[block][i])) {
                    continue;
                }
                float value = heartTable[block][i];
                float value_breakBeath = apneaTable[block][i];
                // Example: block 60, slot 4 gives minute 604 of the day.
                int minutOfDay = block * 10 + i;
                Map<String, Float> point = buildPoint(value, value_breakBeath, minutOfDay, isLateHour(block));
                list.add(point);
            }
        } else if (itemType == ESpo2hDataType.TYPE_SLEEP) {
            for (int i = 0; i < 10; i++) {
                if (!isSleepValid(sleepTable[block][i])) {
                    continue;
                }
                float value = sleepTable[block][i];
                float value_breakBeath = apneaTable[block][i];
                int minutOfDay = block * 10 + i;
                Map<String, Float> point = buildPoint(value, value_breakBeath, minutOfDay, isLateHour(block));
                list.add(point);
            }
        } else if (itemType == ESpo2hDataType.TYPE_BREATH) {
            for (int i = 0; i < 10; i++) {
                if (!isBreathValid(breathTable[block][i])) {
                    continue;
                }
                float value = breathTable[block][i];
                float value_breakBeath = apneaTable[block][i];
                int minutOfDay = block * 10 + i;
                Map<String, Float> point = buildPoint(value, value_breakBeath, minutOfDay, isLateHour(block));
                list.add(point);
            }
        } else if (itemType == ESpo2hDataType.TYPE_LOWSPO2H) {
            for (int i = 0; i < 10; i++) {
                if (!isLowSpo2Valid(lowSpo2Table[block][i])) {
                    continue;
                }
                float value = lowSpo2Table[block][i];
                float value_breakBeath = apneaTable[block][i];
                int minutOfDay = block * 10 + i;
                Map<String, Float> point = buildPoint(value, value_breakBeath, minutOfDay, isLateHour(block));
                list.add(point);
            }
        } else if (itemType == ESpo2hDataType.TYPE_SPO2H) {
            for (int i = 0; i < 10; i++) {
                if (!isSpo2Valid(spo2hTable[block][i])) {
                    continue;
                }
                float value = spo2hTable[block][i];
                float value_breakBeath = apneaTable[block][i];
                int minutOfDay = block * 10 + i;
                Map<String, Float> point = buildPoint(value, value_breakBeath, minutOfDay, isLateHour(block));
                list.add(point);
            }
        } else {
            //其他类型没有详细数据，每个点为null
            for (int i = 0; i < 10; i++) {
                list.add(null);
            }
        }

        if (!list.isEmpty()) {
            Collections.sort(list, new Spo2DetailTimeComparator(this));
        }
        return list;
    }

    private static boolean isHeartValid(int heart) {
        return heart <= MAX_VALUE_HEART && heart >= MIN_VALUE_HEART;
    }

    private static boolean isLowSpo2Valid(int min) {
        return min <= MAX_VALUE_SPO2H_LOW && min >= MIN_VALUE_SP02H_LOW;
    }

    private static boolean isSleepValid(int sleep) {
        return sleep <= MAX_VALUE_SLEEP && sleep >= MIN_VALUE_SLEEP;
    }

    private static boolean isBreathValid(int breath) {
        return breath <= MAX_VALUE_BEATH && breath >= MIN_VALUE_BEATH;
    }

    private static boolean isSpo2Valid(int spo2) {
        return spo2 >= MIN_VALUE_SP02H && spo2 <= MAX_VALUE_SPO2H;
    }

    public int getIsHypoxia() {
        return isHypoxiaMax;
    }


    /**
     * @param itemType 数据类型
     * @return 某一天的最大值,最小值,平均值的三个数据
     */
    public int[] getOnedayDataArr(ESpo2hDataType itemType) {
        // SpO2 max and min come from block averages while its average comes from individual
        // readings. Apnea, SpO2 minimum and any other type give all zeros, and a null type throws
        // NullPointerException from the switch.
        switch (itemType) {
            case TYPE_HEART:
                return new int[]{heartMax, heartMin, aveHeart};
            case TYPE_SLEEP:
                return new int[]{sleepMax, sleepMin, sleepAvg};
            case TYPE_BREATH:
                return new int[]{breathMax, breathMin, breathAvg};
            case TYPE_LOWSPO2H:
                return new int[]{lowSpo2Max, lowSpo2Min, lowSpo2Avg};
            case TYPE_SPO2H:
                return new int[]{spo2hMax, spo2hMin, spo2hAvg};
            default:
                return new int[]{0, 0, 0};
        }
    }


    /**
     * @param onedayDataType 数据类型
     * @return 返回每十分钟的详细数据
     */
    public List<Map<String, Float>> getTenMinuteData(ESpo2hDataType onedayDataType) {
        List<Map<String, Float>> list = null;
        // Heart, breath and SpO2 map to average lists, while sleep, low saturation and apnea map
        // to raw block-sum lists; a type without a case leaves list null, and null is returned.
        switch (onedayDataType) {
            case TYPE_HEART:
                list = heartTenMinuteList;
                break;
            case TYPE_SLEEP:
                list = sleepRawList;
                break;
            case TYPE_BREATH:
                list = breathTenMinuteList;
                break;
            case TYPE_LOWSPO2H:
                list = lowSpo2RawList;
                break;
            case TYPE_SPO2H_MIN:
                list = spo2hMinTenMinuteList;
                break;
            case TYPE_SPO2H:
                list = spo2hTenMinuteList;
                break;
            case TYPE_BEATH_BREAK:
                list = apneaRawList;
                break;
        }
        if (null != list && !list.isEmpty()) {
            // The instance's list is sorted in place.
            Collections.sort(list, new Spo2TenMinuteComparator(this));
        }
        // Callers get the instance's own list, so changes they make show up in later calls.
        return list;
    }


}
