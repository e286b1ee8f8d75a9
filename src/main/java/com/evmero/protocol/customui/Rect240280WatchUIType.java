/*
 * Describes the watch-face layout identified as EWatchUIType.RECT_240_280 through the WatchUIType
 * hooks. It sets fixed frame and inner-area sizes, decodes a background drawable, and maps element
 * types to drawable IDs. Only left and right slots exist here, each with its own rect_240_280
 * images. Bitmaps are returned undecorated, and sending uses the parent's three-argument overload
 * with false.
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

public class Rect240280WatchUIType extends WatchUIType {

    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        return bitmap;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        // Decoding yields null if the resource cannot be read, and this method does not check for
        // it.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.rect_240_280_small_bg);
    }

    @Override
    final int getFrameWidth() {
        return 172;
    }

    @Override
    final int getFrameHeight() {
        return 198;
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
        return 178;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.rect_240_280_a_default_bg;
    }

    /**
     * Only the left and right columns are handled. Any other position leaves the outer switch and
     * reaches the final return of 0, as does any element type not listed. The battery entry points
     * to the battery1 drawables, unlike the 240x240 layout. A null position throws
     * NullPointerException.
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
     * Uses false as the third argument, the same value the 240x240 and 295 layouts pass.
     */
    @Override
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        return super.getSendInputStream(context, bitmap, false);
    }

    /**
     * A new four-slot list is made per call, left then right. It matches exactly the positions
     * getElementImg maps, so every listed slot has an image for the eight handled types.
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
        return EWatchUIType.RECT_240_280;
    }

}
