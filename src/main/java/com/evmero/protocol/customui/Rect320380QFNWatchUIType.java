/*
 * Describes the layout identified as EWatchUIType.RECT_320_380_QFN. It has the largest frame here,
 * and its background, default image and element drawables belong to this layout alone, with
 * separate l and r suffixed images per side. Only the four side slots are supported. Bitmaps pass
 * through unchanged, and sending hands true to the parent's three-argument overload.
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

public class Rect320380QFNWatchUIType extends WatchUIType {

    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        return bitmap;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        // Decodes this layout's own preview background, giving null if the resource cannot be
        // decoded.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.dial_preview_bg_320_1);
    }

    @Override
    final int getFrameWidth() {
        return 230;
    }

    @Override
    final int getFrameHeight() {
        return 268;
    }

    @Override
    final int getFrameMarginLeft() {
        return 14;
    }

    @Override
    final int getInnerWidth() {
        return 202;
    }

    @Override
    final int getInnerHeight() {
        return 240;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.dial_edit_bg_default_320;
    }

    /**
     * Left slots get the drawables ending in 320l and right slots those ending in 320r. Top and
     * bottom on one side share the same image. Any other position, or a type not listed, gives 0,
     * and a null position throws NullPointerException from the switch.
     */
    @Override
    public int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position) {
        switch (position) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (type) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_320l;
                    case STEP:
                        return R.drawable.dial_edit_function_step_320l;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_320l;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_320l;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_320l;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_320l;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_320l;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_320l;
                    default:
                        return 0;
                }
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (type) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_320r;
                    case STEP:
                        return R.drawable.dial_edit_function_step_320r;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_320r;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_320r;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_320r;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_320r;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_320r;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_320r;
                    default:
                        return 0;
                }
        }
        return 0;
    }

    /**
     * Passes true as the third argument, as the 284 and 286 QFN layouts do.
     */
    @Override
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        return super.getSendInputStream(context, bitmap, true);
    }

    /**
     * Returns a newly built list of the four side slots, left then right. It matches
     * getElementImg, which resolves only those positions.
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
        return EWatchUIType.RECT_320_380_QFN;
    }

}
