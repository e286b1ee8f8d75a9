/*
 * Describes the layout identified as EWatchUIType.RECT_240_284_QFN. It reuses the 240x280
 * background, default image and element drawables, but has a taller frame and inner area and
 * passes true to the parent's send overload. Only the four side slots are supported, and
 * getElementImg maps each of them. Bitmaps are returned as given.
 */
package com.evmero.protocol.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evmero.protocol.R;
import com.evmero.protocol.model.enums.EWatchUIElementPosition;
import com.evmero.protocol.model.enums.EWatchUIElementType;
import com.evmero.protocol.model.enums.EWatchUIType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Rect240284QFNWatchUIType extends WatchUIType {

    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        return bitmap;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        // Decodes the same drawable as the 240x280 layout. A failed decode gives null, and that
        // null is returned.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.rect_240_280_small_bg);
    }

    @Override
    final int getFrameWidth() {
        return 172;
    }

    @Override
    final int getFrameHeight() {
        return 200;
    }

    @Override
    final int getFrameMarginLeft() {
        return 10;
    }

    @Override
    final int getInnerWidth() {
        return 152;
    }

    @Override
    final int getInnerHeight() {
        return 180;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.rect_240_280_a_default_bg;
    }

    /**
     * Identical in mapping to the 240x280 layout. Left and right columns each resolve eight
     * element types, and any other position or type gives 0. Top and bottom on one side share an
     * image, and a null position throws NullPointerException from the switch.
     */
    @Override
    public int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position) {
        switch (position) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (type) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.rect_240_280_left_battery1;
                    case STEP:
                        return R.drawable.rect_240_280_left_step;
                    case SLEEP:
                        return R.drawable.rect_240_280_left_sleep;
                    case DATE_STYLE_1:
                        return R.drawable.rect_240_280_left_datestyle_1;
                    case DATE_STYLE_2:
                        return R.drawable.rect_240_280_left_datestyle_2;
                    case HEART:
                        return R.drawable.rect_240_280_left_heart;
                    case KCAL:
                        return R.drawable.rect_240_280_left_calorie;
                    case DISTANCE:
                        return R.drawable.rect_240_280_left_distance;
                    default:
                        return 0;
                }
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (type) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.rect_240_280_right_battery1;
                    case STEP:
                        return R.drawable.rect_240_280_right_step;
                    case SLEEP:
                        return R.drawable.rect_240_280_right_sleep;
                    case DATE_STYLE_1:
                        return R.drawable.rect_240_280_right_datestyle_1;
                    case DATE_STYLE_2:
                        return R.drawable.rect_240_280_right_datestyle_2;
                    case HEART:
                        return R.drawable.rect_240_280_right_heart;
                    case KCAL:
                        return R.drawable.rect_240_280_right_calorie;
                    case DISTANCE:
                        return R.drawable.rect_240_280_right_distance;
                    default:
                        return 0;
                }
        }
        return 0;
    }

    /**
     * Passes true as the third argument, as the other QFN-named layouts and the 320 layout do,
     * where the 240x240, 240x280 and 295 layouts pass false.
     */
    @Override
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        return super.getSendInputStream(context, bitmap, true);
    }

    /**
     * Returns a fresh list each call with the four side slots, left pair before right pair. The
     * centre slots are left out, matching getElementImg, which has no centre cases.
     */
    @Override
    public List<EWatchUIElementPosition> getSupportPosition() {
        List<EWatchUIElementPosition> ret = new ArrayList<>();
        ret.add(EWatchUIElementPosition.LEFT_TOP);
        ret.add(EWatchUIElementPosition.LEFT_BOTTOM);
        ret.add(EWatchUIElementPosition.RIGHT_TOP);
        ret.add(EWatchUIElementPosition.RIGHT_BOTTOM);
        return ret;
    }

    @Override
    public EWatchUIType getUIType() {
        return EWatchUIType.RECT_240_284_QFN;
    }

}
