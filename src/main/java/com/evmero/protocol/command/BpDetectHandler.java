/*
 * Starts and stops blood pressure detection in public or private mode, and turns device replies
 * into BpData events. A shared-preference flag records whether a detection is running. receiveData
 * parses only while the flag is set, and a stop command, completed progress or a busy reply clears
 * it. When a reply carries no reading, startDetect creates a single-thread scheduler that runs
 * BpProgressTask to report simulated progress up to 100. stopScheduler is shared by the stop
 * command, the progress task and each new start, and a new start shuts down the previous schedule
 * first.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBPDetectDataListener;
import com.evmero.protocol.model.datas.BpData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.model.enums.EBPDetectStatus;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class BpDetectHandler extends BaseCommand {
	IBPDetectDataListener bpDataListener;
	/**
	 * Created anew by each startDetect call. It is package-visible so that BpProgressTask can
	 * check it and end it through stopScheduler.
	 */
	ScheduledExecutorService scheduler;

	@Override
	public final void sendDetectCommand(BluetoothClient mClient, String address, BleWriteResponse writeResponse,
			EBPDetectModel model) {
		super.sendDetectCommand(mClient, address, writeResponse, model);
		byte[] command = CommandConstants.bpDetectPublicStart;
		// Any model other than DETECT_MODEL_PRIVATE keeps the public start command.
		switch (model) {
		case DETECT_MODEL_PRIVATE:
			command = CommandConstants.bpDetectPrivateStart;
			break;
		default:
			break;
		}
		super.send(command, mClient, address, writeResponse);
	}

	@Override
	public final void sendDetectStopCommand(BluetoothClient mClient, String address, BleWriteResponse writeResponse,
			EBPDetectModel model) {
		super.sendDetectStopCommand(mClient, address, writeResponse, model);
		byte[] command = CommandConstants.bpDetectPublicStop;
		switch (model) {
		case DETECT_MODEL_PRIVATE:
			command = CommandConstants.bpDetectPrivateStop;
			break;
		default:
			break;
		}
		// The simulated progress is stopped and the detecting flag cleared before the stop bytes
		// are written. Replies that arrive afterwards then reach the else branch of receiveData
		// instead of being parsed.
		stopScheduler();
		VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
		super.send(command, mClient, address, writeResponse);
	}

	@Override
	public final void receiveData(byte[] value, IListener listener) {
		bpDataListener = (IBPDetectDataListener) listener;
		// While the flag is clear, incoming data only shuts down any leftover scheduler, and the
		// listener receives nothing.
		if (VpSpGetUtil.getVpSpVariInstance(mContext).isDetectingBp()) {
			handler(value);
		} else {
			stopScheduler();
		}
	}

	@Override
	public final void handler(byte[] value) {
		BpData bp = new BpData();

		// Fields 1 to 4 of the int array give high pressure, low pressure, progress and device
		// state. The sixth byte, read only when the reply is longer than 6 bytes, sets whether the
		// device reports its own progress. A reply shorter than 6 bytes leaves bp unpopulated.
		if (value.length >= 6) {
			int[] result = VpBleByteUtil.byte2HexToIntArr(value);
			int hp = result[1];
			int lp = result[2];
			int progress = result[3];
			// 0 正常 1：繁忙 2：繁忙 3：正常 4：繁忙 5：繁忙
			int state = result[4];
			if (value.length > 6) {
				if (result[5] == 1) {
					bp.setHaveProgress(true);
				} else {
					bp.setHaveProgress(false);
				}
			}

			bp.setHighPressure(hp);
			bp.setLowPressure(lp);
			bp.setProgress(progress);
			EBPDetectStatus eBPDetectStatus=EBPDetectStatus.STATE_BP_NORMAL;
			// States 1, 2, 4 and 5 count as busy. States 0 and 3, and any unknown value, stay
			// normal.
			switch (state) {
			case 0:
				eBPDetectStatus=EBPDetectStatus.STATE_BP_NORMAL;
				break;
			case 1:
				eBPDetectStatus=EBPDetectStatus.STATE_BP_BUSY;
				break;
			case 2:
				eBPDetectStatus=EBPDetectStatus.STATE_BP_BUSY;
				break;
			case 3:
				eBPDetectStatus=EBPDetectStatus.STATE_BP_NORMAL;
				break;
			case 4:
				eBPDetectStatus=EBPDetectStatus.STATE_BP_BUSY;
				break;
			case 5:
				eBPDetectStatus=EBPDetectStatus.STATE_BP_BUSY;
				break;
			default:
				break;
			}
			bp.setStatus(eBPDetectStatus);

		}

		// When raw byte 5 is 1, the progress reported by the device goes straight to the listener,
		// and the detecting flag stays set until progress reaches 100. Otherwise startDetect
		// chooses between a final result and simulated progress. Example: progress 60 with byte 5
		// equal to 1 keeps the flag true, and progress 100 clears it.
		if (value.length > 6 && value[5] == 1) {
			bpDataListener.onDataChange(bp);
			if (bp.getProgress() >= 100) {
				VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
			}else {
				VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(true);
			}
		} else {
			startDetect(bp);
		}
		
		// A busy state clears the flag after either branch, so receiveData drops later replies
		// while the flag stays clear.
		if (bp.getStatus() == EBPDetectStatus.STATE_BP_BUSY) {
			VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
		}

	}

	/**
	 * Zero high and low readings from a device that is not busy mean no result yet, so progress is
	 * simulated every 1100 ms. A busy reply or any non-zero reading is final and reported at 100.
	 */
	private void startDetect(BpData bp) {
		// Shutting down the earlier scheduler first means a repeated reply with no reading
		// restarts the simulated progress with a fresh task, counting again from 2.
		stopScheduler();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		if (bp.getHighPressure() == 0 && bp.getLowPressure() == 0 && bp.getStatus() != EBPDetectStatus.STATE_BP_BUSY) {
			// The first run is immediate and later runs follow every 1100 ms. At 2 per run,
			// reaching 100 takes 50 runs, about 54 seconds.
			scheduler.scheduleAtFixedRate(new BpProgressTask(this,bp, bpDataListener), 0, 1100, TimeUnit.MILLISECONDS);
			VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(true);
			return;
		}
		VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
		bp.setProgress(100);
		bpDataListener.onDataChange(bp);
		stopScheduler();
		
	}

	/**
	 * Package-private so that BpProgressTask can end the schedule. shutdown lets a running task
	 * finish but blocks further runs. A null or already shut-down scheduler is left alone.
	 */
	final void stopScheduler() {
		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
		}
	}

}
