/*
 * Base for watch face shapes. Subclasses supply drawables, supported positions and five geometry
 * values, and getSendInputStream combines these with a decorated picture and a background before
 * handing everything to WatchUiStreamEncoder. The geometry and bitmap hooks are package-private,
 * so only types in this package can implement them.
 */
package com.evmero.protocol.customui;

import android.content.Context;
import android.graphics.Bitmap;

import com.evmero.protocol.model.enums.EWatchUIElementPosition;
import com.evmero.protocol.model.enums.EWatchUIElementType;
import com.evmero.protocol.model.enums.EWatchUIType;
import com.evmero.protocol.util.WatchUiStreamEncoder;

import java.io.InputStream;
import java.util.List;

public abstract class WatchUIType {
    abstract Bitmap decorateBitmap(Context context, Bitmap bitmap);

    abstract Bitmap loadBackground(Context context);

    abstract int getFrameMarginLeft();

    abstract int getFrameWidth();

    abstract int getFrameHeight();

    abstract int getInnerWidth();

    abstract int getInnerHeight();

    /**
     * 获取默认的背景图
     */
    public abstract int getDefaultImg();

    /**
     * 获取具体的元素的图片
     */
    public abstract int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position);

    /**
     * 对外呈现的数据放在流
     */
    public InputStream getSendInputStream(Context context, Bitmap bitmap) {
        // Defaults the QFN flag to false; subclasses that need true override this method and pass
        // the flag explicitly.
        return getSendInputStream(context, bitmap, false);
    }

    public InputStream getSendInputStream(Context context, Bitmap bitmap, boolean isQFNType) {
        int frameHeight = getFrameHeight();
        int frameWidth = getFrameWidth();
        int innerWidth = getInnerWidth();
        int innerHeight = getInnerHeight();
        int marginLeft = getFrameMarginLeft();
        // Both subclass hooks run on every call, so any resource decoding and scaling inside them
        // is repeated for each send.
        Bitmap decorated = decorateBitmap(context, bitmap);
        Bitmap background = loadBackground(context);

        return WatchUiStreamEncoder.encode(
                decorated,
                background,
                frameWidth,
                frameHeight,
                innerWidth,
                innerHeight,
                marginLeft,
                isQFNType
        );
    }

    /**
     * 获取支持的元素位置
     */
    public abstract List<EWatchUIElementPosition> getSupportPosition();

    public abstract EWatchUIType getUIType();


    public boolean isSupportPosition(EWatchUIElementPosition position) {
        boolean isSupport = false;
        for (EWatchUIElementPosition p : getSupportPosition()) {
            // Matches by getValue rather than by identity and returns true on the first hit; an
            // empty list or no match falls through to false.
            if (p.getValue() == position.getValue()) {
                return true;
            }
        }
        return isSupport;
    }
}
