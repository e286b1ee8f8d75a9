/*
 * Supplies the frame sizes, background and element drawables for the RECT_172_320_QFN watch face
 * type by overriding the methods WatchUIType declares. All its drawables are the dial147
 * resources. Elements may be placed in three centered positions, and the image to send is produced
 * by the base class.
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

public class Rect172320WatchUIType extends WatchUIType {
    @Override
    final Bitmap loadBackground(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.dial147_preview_bg);
    }

    @Override
    final Bitmap decorateBitmap(Context context, Bitmap src) {
        return src;
    }

    @Override
    final int getFrameWidth() {
        return 140;
    }

    @Override
    final int getFrameHeight() {
        return 250;
    }

    @Override
    final int getFrameMarginLeft() {
        return 6;
    }

    @Override
    final int getInnerWidth() {
        return 128;
    }

    @Override
    final int getInnerHeight() {
        return 238;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.dial147_edit_bg_default;
    }

    @Override
    public int getElementImg(EWatchUIElementType element, EWatchUIElementPosition position) {
        switch (element) {
            case DATE_STYLE_1:
                return R.drawable.dial147_edit_function_date_week;
            case DATE_STYLE_2:
                return R.drawable.dial147_edit_function_week_date;
            case STEP:
                return R.drawable.dial147_edit_function_step;
            case SLEEP:
                return R.drawable.dial147_edit_function_sleep;
            case KCAL:
                return R.drawable.dial147_edit_function_calorie;
            case HEART:
                return R.drawable.dial147_edit_function_hr;
            case DISTANCE:
                return R.drawable.dial147_edit_function_distance;
            case BLUETOOTH_BATTERY:
                return R.drawable.dial147_edit_function_bt_ba;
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
        return EWatchUIType.RECT_172_320_QFN;
    }
}
