/*
 * Round 240×240 QFN face in which every member returns an empty value: null bitmaps, a null list
 * and UI type, and 0 for each size and drawable id. Through the inherited getSendInputStream,
 * those nulls and zero sizes would go to WatchUiStreamEncoder with the QFN flag false.
 */
package com.evmero.protocol.customui;

import android.content.Context;
import android.graphics.Bitmap;

import com.evmero.protocol.model.enums.EWatchUIElementPosition;
import com.evmero.protocol.model.enums.EWatchUIElementType;
import com.evmero.protocol.model.enums.EWatchUIType;

import java.util.List;

public class Round240240QFNWatchUIType extends WatchUIType {
    @Override
    final Bitmap decorateBitmap(Context context, Bitmap bitmap) {
        return null;
    }

    @Override
    final Bitmap loadBackground(Context context) {
        return null;
    }

    @Override
    final int getFrameMarginLeft() {
        return 0;
    }

    @Override
    final int getFrameWidth() {
        return 0;
    }

    @Override
    final int getFrameHeight() {
        return 0;
    }

    @Override
    final int getInnerWidth() {
        return 0;
    }

    @Override
    final int getInnerHeight() {
        return 0;
    }

    @Override
    public int getDefaultImg() {
        return 0;
    }

    @Override
    public int getElementImg(EWatchUIElementType type, EWatchUIElementPosition position) {
        return 0;
    }

    @Override
    public List<EWatchUIElementPosition> getSupportPosition() {
        // Returns null rather than an empty list, so anything that iterates the result must check
        // for null first.
        return null;
    }

    @Override
    public EWatchUIType getUIType() {
        return null;
    }
}
