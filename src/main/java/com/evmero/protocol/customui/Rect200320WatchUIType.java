/*
 * Supplies the frame sizes, background and element drawables for a watch face layout by overriding
 * the methods WatchUIType declares. Every value, resource and the reported type, RECT_167_240_QFN,
 * are the same as in Rect167240WatchUIType. Elements may be placed in three centered positions.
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

public class Rect200320WatchUIType extends WatchUIType {
    @Override
    final Bitmap loadBackground(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.dial167_preview_bg);
    }

    @Override
    final Bitmap decorateBitmap(Context context, Bitmap src) {
        return src;
    }

    @Override
    final int getFrameWidth() {
        return 142;
    }

    @Override
    final int getFrameHeight() {
        return 199;
    }

    @Override
    final int getFrameMarginLeft() {
        return 6;
    }

    @Override
    final int getInnerWidth() {
        return 130;
    }

    @Override
    final int getInnerHeight() {
        return 187;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.dial167_edit_bg_default1;
    }

    @Override
    public int getElementImg(EWatchUIElementType element, EWatchUIElementPosition position) {
        switch (element) {
            case DATE_STYLE_1:
                return R.drawable.dial167_edit_function_date_week;
            case DATE_STYLE_2:
                return R.drawable.dial167_edit_function_week_date;
            case STEP:
                return R.drawable.dial167_edit_function_step;
            case SLEEP:
                return R.drawable.dial167_edit_function_sleep;
            case KCAL:
                return R.drawable.dial167_edit_function_calorie;
            case HEART:
                return R.drawable.dial167_edit_function_hr;
            case DISTANCE:
                return R.drawable.dial167_edit_function_distance;
            case BLUETOOTH_BATTERY:
                return R.drawable.dial167_edit_function_bt_bat;
            default:
                return 0;
        }
    }

    @Override
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        return super.getSendInputStream(context, bitmap, true);
    }

    @Override
    public List<EWatchUIElementPosition> getSupportPosition() {
        List<EWatchUIElementPosition> positions = new ArrayList<>();
        positions.add(EWatchUIElementPosition.CENTER_TOP);
        positions.add(EWatchUIElementPosition.CENTER_CENTER);
        positions.add(EWatchUIElementPosition.CENTER_BOTTOM);
        return positions;
    }

    @Override
    public EWatchUIType getUIType() {
        return EWatchUIType.RECT_167_240_QFN;
    }
}
