/*
 * Decodes advertisement bytes from a single body-fat broadcast scale into a food-scale reading.
 * Each scan packet is parsed by BaseBroadcastData; bit 4 of byte 10 is stored on a cached
 * ScaleInfo, the realtime-info listener hears of unit changes, and the weight flags go to the
 * FoodMeasureCallback. The UUID overload is empty, so only the scan-result path produces output.
 */
package com.dravanex.scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.config.RealScaleInfoListener;
import com.dravanex.scale.config.RealScaleInfoManager;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.FoodMeasureCallback;
import com.dravanex.scale.decoder.FoodietMeaureDecoder;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;

import java.util.UUID;

public class BroadcastFoodietDecoderImpl extends FoodietMeaureDecoder {

    public static final String TAG = "BroadcastFoodietDecoderImpl";

    private Context mCtx;
    /**
     * Kept across packets so each packet's unit is compared with the last one reported to the
     * listener.
     */
    private ScaleInfo mScaleInfo;
    private FoodMeasureCallback foodMeasureCallback;


    public BroadcastFoodietDecoderImpl(Context ctx, BleScale scale, BleUser user, FoodMeasureCallback foodMeasureCallback) {
        super(scale, user, foodMeasureCallback);
        this.mCtx = ctx;
        mScaleInfo = new ScaleInfo();
        mScaleInfo.setScaleCategory(scale.getScaleCategory());
        this.foodMeasureCallback = foodMeasureCallback;
    }

    @Override
    public void decodeData(byte[] data, ScanResult result) {

        // A null parse ends the packet with no callback and no info update.
        BaseBroadcastData bleData = BaseBroadcastData.buildData(data, ScaleType.SCALE_BROADCAST_SINGLE_FOODIET);
        if (bleData == null) {
            return;
        }

        // Requires at least 11 bytes. The byte is sign-extended, but the shift and 0x01 mask still
        // isolate bit 4: 0x90 becomes -112, -112 >> 4 is -7, and -7 & 1 is 1.
        int foodietMeasureData = data[10];
        int isOld = (foodietMeasureData >> 4) & 0x01;
        // Stored without a notification of its own; a change in this bit alone reaches the
        // listener only with the next unit change.
        mScaleInfo.setBroadCastDeviceType(isOld);



        int unitType = bleData.getUnitType();


        // Fetched per packet; with no listener the unit is not recorded, so once one registers,
        // the first packet whose unit differs from the stored one notifies it.
        RealScaleInfoListener realScaleInfoListener = RealScaleInfoManager.getInstance().getRealScaleInfoListener();
        if (realScaleInfoListener != null){
            if (mScaleInfo != null){
                boolean isUnitChange = (mScaleInfo.getScaleUnit() != unitType);
                if (isUnitChange){ // 单位发生变化 更新数据
                    mScaleInfo.setScaleUnit(unitType);
                    realScaleInfoListener.onScaleInfo( mScaleInfo);
                }
            }
        }

        scaleVersion = bleData.getScaleVersion();
        double weight = bleData.getWeight();
        boolean isWeightPeel = bleData.isPeel();
        boolean isWeightNegative = bleData.isNegative();
        boolean isWeightOverload = bleData.isOverload();
        boolean isSteady = bleData.isSteady();
        int ratio = bleData.getWeightRadio();
        foodMeasureCallback.getFoodScaleData(isWeightPeel, isWeightNegative, isWeightOverload, weight, scaleVersion, isSteady, result, ratio);
    }

    /**
     * Data delivered with a UUID yields no reading from this decoder.
     */
    @Override
    public void decodeData(UUID uuid, byte[] data) {

    }



}
