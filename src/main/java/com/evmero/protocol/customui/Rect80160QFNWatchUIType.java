/*
 * Describes the 80×160 rectangular watch face for custom dial editing. It supplies the drawable
 * ids shown in the editor, the three supported element positions, and the geometry that
 * WatchUIType.getSendInputStream passes to WatchUiStreamEncoder. Unlike the round types, it sends
 * the user's bitmap without any overlay and sets the QFN flag to true.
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

public class Rect80160QFNWatchUIType extends WatchUIType {
    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        // Returns the same bitmap object without scaling, so the caller's image reaches the
        // encoder at whatever size it already has.
        return bitmap;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        return BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.dial096_preview_bg
        );
    }

    @Override
    final int getFrameMarginLeft() {
        // A margin of 4 equals half of frame width minus inner width, (64 - 56) / 2, so the inner
        // area sits centred horizontally in the frame; height follows the same gap, 120 - 112 = 8.
        return 4;
    }

    @Override
    final int getFrameWidth() {
        return 64;
    }

    @Override
    final int getFrameHeight() {
        return 120;
    }

    @Override
    final int getInnerWidth() {
        return 56;
    }

    @Override
    final int getInnerHeight() {
        return 112;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.dial096_edit_bg_default2;
    }

    @Override
    public int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position) {
        // The position argument is ignored and only the element type picks the drawable. Any type
        // not listed yields 0, which is never a valid resource id.
        switch (type) {
            case BLUETOOTH_BATTERY:
                return R.drawable.dial096_edit_function_bt_ba;
            case DATE_STYLE_1:
                return R.drawable.dial096_edit_function_date_week;
            case DATE_STYLE_2:
                return R.drawable.dial096_edit_function_week_date;
            case STEP:
                return R.drawable.dial096_edit_function_step;
            case SLEEP:
                return R.drawable.dial096_edit_function_sleep;
            case KCAL:
                return R.drawable.dial096_edit_function_calorie;
            case HEART:
                return R.drawable.dial096_edit_function_hr;
            case DISTANCE:
                return R.drawable.dial096_edit_function_distance;
            default:
                return 0;
        }
    }

    @Override
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        // Forces the isQFNType flag to true, where the inherited two-argument version would pass
        // false.
        return super.getSendInputStream(context, bitmap, true);
    }

    @Override
    public List<EWatchUIElementPosition> getSupportPosition() {
        List<EWatchUIElementPosition> list = new ArrayList<EWatchUIElementPosition>();
        list.add(EWatchUIElementPosition.CENTER_TOP);
        list.add(EWatchUIElementPosition.CENTER_CENTER);
        list.add(EWatchUIElementPosition.CENTER_BOTTOM);
        return list;
    }

    @Override
    public EWatchUIType getUIType() {
        return EWatchUIType.RECT_80_160;
    }
}
