/*
 * Watches scan results for the finder's target address. On a match it stops scanning and connects
 * to that address, passing ConnectCallback and NotifyCallback. Other results and the start, stop
 * and cancel events are ignored.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.evmero.protocol.VPOperateManager;

final class OadScanCallback implements SearchResponse {
    final OadFinder finder;

    OadScanCallback(OadFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onSearchStarted() {
    }

    @Override
    public final void onDeviceFounded(SearchResult result) {
        String address = result.getAddress();
        // The comparison is exact and case-sensitive.
        if (address.equals(finder.targetAddress)) {
            VPOperateManager manager = VPOperateManager.getMangerInstance(finder.mContext);
            manager.stopScanDevice();
            manager.connectDevice(finder.targetAddress, "deviceName", new ConnectCallback(finder), new NotifyCallback(finder));
        }
    }

    @Override
    public final void onSearchStopped() {
    }

    @Override
    public final void onSearchCanceled() {
    }
}
