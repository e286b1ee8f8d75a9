/*
 * Round 360×360 watch face, laid out like the 240×240 type at 1.5 times the size. The picture is
 * scaled to 360×360 with a rounded cover drawn on top, and the frame, inner area and margin are
 * each 1.5 times the 240 values (216, 192, 12 against 144, 128, 8). It does not override
 * getSendInputStream, so the base two-argument method sends it with the QFN flag false. Editor
 * drawables and the three centre positions are supplied here as well.
 */
package com.evmero.protocol.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.evmero.protocol.R;
import com.evmero.protocol.model.enums.EWatchUIElementPosition;
import com.evmero.protocol.model.enums.EWatchUIElementType;
import com.evmero.protocol.model.enums.EWatchUIType;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 自定义ui样式 : 圆形360*360
 */

public class Round360360WatchUIType extends WatchUIType {


    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        int mWidth = 360;
        int mHeight = 360;
        // Stretches any input to exactly 360×360 with filtering, whatever its aspect ratio.
        Bitmap customBitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
        //获取默认的圆角框
        Bitmap overlayBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.round_360_360_cover_rect_round), mWidth, mHeight, true);

        //合并两张图片
        Bitmap rectBitmap = Bitmap.createBitmap(mWidth, mHeight, overlayBitmap.getConfig());
        Canvas canvas = new Canvas(rectBitmap);
        // The picture is drawn first and the cover second, so the rounded cover ends up on top.
        // The result is a new bitmap, and the input is never drawn on.
        canvas.drawBitmap(customBitmap, 0, 0, null);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        return rectBitmap;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.round_360_360_small_bg);
    }

    @Override
    final int getFrameMarginLeft() {
        // 12 is (216 - 192) / 2, so the 192-pixel inner square is centred in the 216-pixel frame,
        // which is 0.6 of the 360-pixel face.
        return 12;
    }

    @Override
    final int getFrameWidth() {
        return 216;
    }

    @Override
    final int getFrameHeight() {
        return 216;
    }

    @Override
    final int getInnerWidth() {
        return 192;
    }

    @Override
    final int getInnerHeight() {
        return 192;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.round_360_360_a_default_bg;
    }

    @Override
    public int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position) {
        // Only the type decides the drawable; the position argument is unused, and unknown types
        // give 0.
        switch (type) {
            case BLUETOOTH_BATTERY:
                return R.drawable.round_360_360_battery;
            case DATE_STYLE_1:
                return R.drawable.round_360_360_datestyle_1;
            case DATE_STYLE_2:
                return R.drawable.round_360_360_datestyle_2;
            case STEP:
                return R.drawable.round_360_360_step;
            case SLEEP:
                return R.drawable.round_360_360_sleep;
            case KCAL:
                return R.drawable.round_360_360_calorie;
            case HEART:
                return R.drawable.round_360_360_heart;
            case DISTANCE:
                return R.drawable.round_360_360_distance;
            default:
                return 0;
        }
    }

    @Override
    public List<EWatchUIElementPosition> getSupportPosition() {
        // Builds a fresh list on every call, ordered top, centre, bottom, so callers may modify it
        // without affecting later calls.
        List<EWatchUIElementPosition> list = new ArrayList<EWatchUIElementPosition>();
        list.add(EWatchUIElementPosition.CENTER_TOP);
        list.add(EWatchUIElementPosition.CENTER_CENTER);
        list.add(EWatchUIElementPosition.CENTER_BOTTOM);
        return list;
    }

    @Override
    public EWatchUIType getUIType() {
        return EWatchUIType.ROUND_360_360;
    }
}
