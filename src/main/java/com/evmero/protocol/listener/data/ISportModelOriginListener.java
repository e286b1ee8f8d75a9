/*
 * Callbacks for a workout-record read: float progress, per-package detail with raw text, a head
 * object and an item list per record, and a closing call.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;

import java.util.List;

/**
 * The 0xD4 workout records: progress, each record's head and items, and the end.
 */
public interface ISportModelOriginListener extends IListener {
    void onReadOriginProgress(float progress);
    /**
     * state arrives as a bare int, with no enum to bound it.
     */
    void onReadOriginProgressDetail(int state, String originData, int lengthPackage, int currentPackage);
    void onHeadChangeListListener(SportModelOriginHeadData originHeadData);
    void onItemChangeListListener(List<SportModelOriginItemData> originItemDatas);
    void onReadOriginComplete();
}
