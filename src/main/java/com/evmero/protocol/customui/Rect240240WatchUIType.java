/*
 * Describes one fixed watch-face layout, identified as EWatchUIType.RECT_240_240, by overriding
 * the WatchUIType hooks. It gives fixed frame and inner-area sizes and decodes a background
 * drawable. It also maps each element type and slot to a drawable resource ID for seven slots:
 * three centre, two left and two right. Bitmaps pass through decorateBitmap unchanged. Sending is
 * handed to the parent's three-argument getSendInputStream with false.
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

public class Rect240240WatchUIType extends WatchUIType {

    /**
     * Returns the argument itself, so this layout adds no decoration and the caller gets back the
     * same Bitmap instance, not a copy.
     */
    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        return bitmap;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        // BitmapFactory.decodeResource returns null when the drawable cannot be decoded, and that
        // null is passed straight on to the caller.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.rect_240_240_small_bg);
    }

    /**
     * The frame is 188 by 188 and the inner area 174 by 174, a difference of 14 on each axis,
     * which is twice the left margin of 7.
     */
    @Override
    final int getFrameWidth() {
        return 188;
    }

    @Override
    final int getFrameHeight() {
        return 188;
    }

    @Override
    final int getFrameMarginLeft() {
        return 7;
    }

    @Override
    final int getInnerWidth() {
        return 174;
    }

    @Override
    final int getInnerHeight() {
        return 174;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.rect_240_240_a_default_bg;
    }

    /**
     * Top and bottom slots on the same side share one image, so LEFT_TOP and LEFT_BOTTOM give the
     * same ID. Any type not listed gets 0, which is never a valid Android resource ID, and callers
     * should treat it as "no image". A null position or type makes the switch throw
     * NullPointerException.
     */
    @Override
    public int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position) {
        switch (position) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (type) {
                    case STEP:
                        return R.drawable.rect_240_240_left_step;
                    case SLEEP:
                        return R.drawable.rect_240_240_left_sleep;
                    case HEART:
                        return R.drawable.rect_240_240_left_heart;
                    case DATE_STYLE_1:
                        return R.drawable.rect_240_240_left_datestyle_1;
                    case DATE_STYLE_2:
                        return R.drawable.rect_240_240_left_datestyle_2;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.rect_240_240_left_battery;
                    case DISTANCE:
                        return R.drawable.rect_240_240_left_distance;
                    case KCAL:
                        return R.drawable.rect_240_240_left_calorie;

                    default:
                        return 0;
                }

            // Each of the three centre slots uses the round_240_240 drawables rather than a rect
            // left or right variant. This set covers the same eight element types as the side
            // columns.
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (type) {
                    case STEP:
                        return R.drawable.round_240_240_step;
                    case SLEEP:
                        return R.drawable.round_240_240_sleep;
                    case HEART:
                        return R.drawable.round_240_240_heart;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.round_240_240_battery;
                    case DATE_STYLE_1:
                        return R.drawable.round_240_240_datestyle_1;
                    case DATE_STYLE_2:
                        return R.drawable.round_240_240_datestyle_2;

                    case DISTANCE:
                        return R.drawable.round_240_240_distance;
                    case KCAL:
                        return R.drawable.round_240_240_calorie;

                    default:
                        return 0;
                }

            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (type) {
                    case STEP:
                        return R.drawable.rect_240_240_right_step;
                    case SLEEP:
                        return R.drawable.rect_240_240_right_sleep;
                    case HEART:
                        return R.drawable.rect_240_240_right_heart;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.rect_240_240_right_battery;
                    case DATE_STYLE_1:
                        return R.drawable.rect_240_240_right_datestyle_1;
                    case DATE_STYLE_2:
                        return R.drawable.rect_240_240_right_datestyle_2;

                    case DISTANCE:
                        return R.drawable.rect_240_240_right_distance;
                    case KCAL:
                        return R.drawable.rect_240_240_right_calorie;

                    default:
                        return 0;
                }
            // Reached only by a position that none of the seven cases above names.
            default:
                return 0;
        }
    }

    /**
     * Passes false as the parent's third argument, as the 240x280 and 295 layouts do, while the
     * two QFN-named 240-wide layouts and the 320 layout pass true.
     */
    @Override
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        return super.getSendInputStream(context, bitmap, false);
    }

    /**
     * Builds a new list on every call, so a caller may change it freely. It lists all seven slots,
     * centre first, then left, then right. getElementImg maps every one of them for each of the
     * eight listed element types.
     */
    @Override
    public List<EWatchUIElementPosition> getSupportPosition() {
        List<EWatchUIElementPosition> ret = new ArrayList<>();
        ret.add(EWatchUIElementPosition.CENTER_TOP);
        ret.add(EWatchUIElementPosition.CENTER_CENTER);
        ret.add(EWatchUIElementPosition.CENTER_BOTTOM);
        ret.add(EWatchUIElementPosition.LEFT_TOP);
        ret.add(EWatchUIElementPosition.LEFT_BOTTOM);
        ret.add(EWatchUIElementPosition.RIGHT_TOP);
        ret.add(EWatchUIElementPosition.RIGHT_BOTTOM);
        return ret;
    }

    @Override
    public EWatchUIType getUIType() {
        return EWatchUIType.RECT_240_240;
    }

}
