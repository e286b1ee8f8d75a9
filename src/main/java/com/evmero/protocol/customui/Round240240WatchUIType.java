/*
 * Round 240×240 watch face that supplies the editor drawables, the three centre positions and a
 * small-frame geometry. It prepares the user's picture for sending by scaling it to 240×240 and
 * drawing a rounded-corner cover over it. getSendInputStream goes through the base encoder path
 * with the QFN flag false, and that path is where decorateBitmap and loadBackground are called.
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Round240240WatchUIType extends WatchUIType {
    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        int mWidth = 240;
        int mHeight = 240;
        // With filtering on, any input size, such as 480×320, is stretched to exactly 240×240
        // regardless of its aspect ratio.
        Bitmap customBitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
        //获取默认的圆角框
        Bitmap overlayBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.round_240_240_cover_rect_round), mWidth, mHeight, true);

        //合并两张图片
        Bitmap rectBitmap = Bitmap.createBitmap(mWidth, mHeight, overlayBitmap.getConfig());
        // The blank target takes the cover bitmap's pixel config, so the composite keeps the
        // cover's format.
        Canvas canvas = new Canvas(rectBitmap);
        // The user's picture is drawn first and the cover second, so the cover stays on top;
        // swapping the two draws would hide the cover under the picture.
        canvas.drawBitmap(customBitmap, 0, 0, null);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        return rectBitmap;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.round_240_240_small_bg);
    }

    @Override
    final int getFrameMarginLeft() {
        // A margin of 8 is (144 - 128) / 2, which centres the 128-pixel inner area inside the
        // 144-pixel frame; the frame itself is 0.6 of the 240-pixel face.
        return 8;
    }

    @Override
    final int getFrameWidth() {
        return 144;
    }

    @Override
    final int getFrameHeight() {
        return 144;
    }

    @Override
    final int getInnerWidth() {
        return 128;
    }

    @Override
    final int getInnerHeight() {
        return 128;
    }

    @Override
    public int getDefaultImg() {
        return R.drawable.round_240_240_a_default_bg;
    }

    @Override
    public int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position) {
        // The position is not consulted, and unlisted element types return 0, which is never a
        // valid resource id.
        switch (type) {
            case BLUETOOTH_BATTERY:
                return R.drawable.round_240_240_battery;
            case DATE_STYLE_1:
                return R.drawable.round_240_240_datestyle_1;
            case DATE_STYLE_2:
                return R.drawable.round_240_240_datestyle_2;
            case STEP:
                return R.drawable.round_240_240_step;
            case SLEEP:
                return R.drawable.round_240_240_sleep;
            case KCAL:
                return R.drawable.round_240_240_calorie;
            case HEART:
                return R.drawable.round_240_240_heart;
            case DISTANCE:
                return R.drawable.round_240_240_distance;
            default:
                return 0;
        }
    }

    @Override
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        // Gives the same result as the inherited two-argument method, which also passes false;
        // this override only states the flag explicitly.
        return super.getSendInputStream(context, bitmap, false);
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
        return EWatchUIType.ROUND_240_240;
    }

    @Override
    public boolean isSupportPosition(EWatchUIElementPosition position) {
        // Delegates unchanged, so a position counts as supported when its getValue matches one of
        // the three positions listed here.
        return super.isSupportPosition(position);
    }
}
