/*
 * Scheduled by BpDetectHandler, each run raises the shared BpData's progress by 2 and passes it to
 * the listener. At 100 the task clears the detecting flag and shuts down the owner's scheduler.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.data.IBPDetectDataListener;
import com.evmero.protocol.model.datas.BpData;
import com.evmero.protocol.shareprence.VpSpSaveUtil;

final class BpProgressTask implements Runnable {

    private BpData data;
    /**
     * Starts at 0, so the first run reports 2 and the fiftieth run reports 100.
     */
    private int progress;
    private IBPDetectDataListener listener;
	final BpDetectHandler owner;

    public BpProgressTask(BpDetectHandler owner,BpData data, IBPDetectDataListener listener) {
	    this.owner= owner;
        this.data = data;
        this.listener = listener;
    }



	@Override
    public final void run() {
        progress += 2;
        data.setProgress(progress);
        listener.onDataChange(data);
        if (progress >= 100) {
            // The flag is cleared and the schedule ended only while the owner still holds a
            // scheduler.
            if (owner.scheduler != null) {
				VpSpSaveUtil.getVpSpVariInstance(this.owner.mContext).saveDetectBp(false);
				owner.stopScheduler();
            }
        }
    }
    
    

}
