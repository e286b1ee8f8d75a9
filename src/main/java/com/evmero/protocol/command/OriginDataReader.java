/*
 * Reads a device's stored per-day history over Bluetooth LE. startRead writes a 20-byte request
 * and arms a 35-second timer. handler stores each notification of 20 or more bytes in packets and
 * reports progress per packet number. An end-marker packet, or the timeout through
 * ReadTimeoutTask, calls processDay. processDay copies the packets, parses them, sends
 * five-minute, SpO2, optional HRV and half-hour lists to the listener, and then either completes
 * or calls startRead for the next day. currentPackage, lastPackageNumber, packageCount, packets
 * and timer carry state between these calls, and bindListener sets the listener before handler
 * uses it.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IOriginData3Listener;
import com.evmero.protocol.model.datas.HRVOriginData;
import com.evmero.protocol.model.datas.HalfHourBpData;
import com.evmero.protocol.model.datas.HalfHourRateData;
import com.evmero.protocol.model.datas.HalfHourSportData;
import com.evmero.protocol.model.datas.OriginData3;
import com.evmero.protocol.model.datas.OriginHalfHourData;
import com.evmero.protocol.model.datas.Spo2hOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.datas.ecg.FiveMinuteData;
import com.evmero.protocol.model.datas.ecg.HRVFiveMinuteData;
import com.evmero.protocol.model.datas.ecg.Spo2hMinuteData;
import com.evmero.protocol.model.datas.ecg.SportFiveMinuteData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.HalfHourDataUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public final class OriginDataReader extends BaseCommand {

	/**
	 * Static, so it is shared by every instance and overwritten by each startRead; processDay
	 * reads days 0 to watchDay - 1, so with 3 it covers days 0, 1 and 2.
	 */
	private static int watchDay = 3;
	/**
	 * Synchronized because handler adds to it while processDay may run on the Timer thread;
	 * copyPackets locks it while iterating.
	 */
	List<byte[]> packets = Collections.synchronizedList(new ArrayList<>());
	private boolean readOneDay = false;
	BluetoothClient client;
	String address;
	BleWriteResponse writeResponse;
	private final byte reserved = 0;

	private float progress = 0f;
	final int timeoutMillis = 35000;
	FiveMinuteParser parser;
	Timer timer; 
	boolean fullDetail = false;
	IOriginData3Listener listener;
	boolean hrvEnabled = false;
	/**
	 * -1 means no day index has been taken from a packet yet for the current transfer.
	 */
	int currentPackage = -1;
	int packageCount = 1;
	/**
	 * Holds the last packet number reported, so repeated numbers do not fire progress again.
	 */
	int lastPackageNumber = -1;

	/**
	 * Runs once per day, either on the end marker or on timeout; day is the day offset that is
	 * also used for the half-hour grouping and the next request.
	 */
	void processDay(int day) {
		List<byte[]> packetsCopy = copyPackets(packets);
		packetsCopy.size();
		// Cancelling first stops a pending timeout from running this method a second time for the
		// same day.
		if (timer != null) {
			timer.cancel();
		}
		OriginHalfHourData halfHourData;
		if (!packetsCopy.isEmpty()) {
			List<FiveMinuteData> parsed = parser.parseFiveMinuteData(packetsCopy);
			parsed.size();
			if (!parsed.isEmpty()) {
				List<OriginData3> originData3List = toOriginData3(parsed);
				List<HRVOriginData> hrvList = null;
				if (hrvEnabled) {
					hrvList = toHrvList(parsed);
					listener.onOriginHRVOriginListDataChange(hrvList);
				}
				List<Spo2hOriginData> spo2List = toSpo2List(parsed);
				originData3List.size();
				listener.onOriginFiveMinuteListDataChange(originData3List);
				listener.onOriginSpo2OriginListDataChange(spo2List);
				// The list is empty when no parsed item had a time bean; the listener then
				// receives null half-hour data.
				if (originData3List.isEmpty()) {
					halfHourData = null;
				} else {
					List<HalfHourRateData> rateData = HalfHourDataUtil.getHalfHourRateData(originData3List, day);
					List<HalfHourSportData> sportData = HalfHourDataUtil.getHalfHourSportData(originData3List, day);
					List<HalfHourBpData> bpData = HalfHourDataUtil.getHalfHourBpData(originData3List);
					int extra = HalfHourDataUtil.getTotalCount(originData3List);
					halfHourData = new OriginHalfHourData(rateData, sportData, bpData, extra);
				}
				listener.onOriginHalfHourDataChange(halfHourData);
			}
		}

		int next = day + 1;
		// With watchDay 3 and day 2, next is 3, which is greater than 2, so the read completes;
		// readOneDay stops after the first day.
		if (next > watchDay - 1 || readOneDay) {
			if (timer != null) {
				timer.cancel();
			}
			listener.onReadOriginProgress(1.0f);
			listener.onReadOriginComplete();
			return;
		}
		if (packets != null && !packets.isEmpty()) {
			packets.clear();
		}
		// Later days are requested with position 1 and the same readOneDay and watchDay values.
		startRead(client, address, writeResponse, new ReadOriginSetting(next, 1, readOneDay, watchDay), fullDetail, hrvEnabled);
	}

	/**
	 * Iterating a synchronizedList needs the manual lock; each array is cloned so the caller's
	 * list can be cleared afterwards.
	 */
	private static List<byte[]> copyPackets(List<byte[]> packets) {
		List<byte[]> copy = new ArrayList<>(packets.size());
		synchronized (packets) {
			for (byte[] packet : packets) {
				copy.add(packet.clone());
			}
		}
		return copy;
	}

	/**
	 * Items without a time bean are skipped, so the output can be shorter than the input.
	 */
	private static List<OriginData3> toOriginData3(List<FiveMinuteData> parsed) {
		List<OriginData3> out = new ArrayList<>();
		for (int i = 0; i < parsed.size(); i++) {
			FiveMinuteData item = parsed.get(i);
			if (item.getTimeBean() != null) {
				TimeData time = item.getTimeBean();
				OriginData3 data3 = new OriginData3();
				data3.setDate(time.getDateForDb());
				data3.setmTime(time);
				SportFiveMinuteData sport = item.getSportFiveMinuteData();
				data3.setSportValue(sport.getSport());
				data3.setGesture(new int[]{sport.getPose()});
				data3.setStepValue(sport.getStep());
				int disRaw = sport.getDis();
				int calRaw = sport.getKal();
				// Raw integers are scaled first: dis 1234 becomes 1.234 and kal 567 becomes 56.7
				// before getPositionDouble is applied with 3 and 1.
				double distanceKm = SportUtil.getPositionDouble(disRaw / 1000.0, 3);
				double calorie = SportUtil.getPositionDouble(calRaw / 10.0, 1);
				data3.setDisValue(distanceKm);
				data3.setCalValue(calorie);
				// Index 0 of the bp array is the high value and index 1 is the low value.
				data3.setHighValue(item.getBp()[0]);
				data3.setLowValue(item.getBp()[1]);
				int[] ecg = item.getHeart();
				data3.setPpgs(item.getRate());
				data3.setEcgs(ecg);
				data3.setResRates(item.getBreath());
				data3.setSleepStates(item.getSleep());
				Spo2hMinuteData spo2 = item.getSpo2HMinuteData();
				// Without SpO2 data these six fields stay at their defaults.
				if (spo2 != null) {
					data3.setOxygens(spo2.getSpo2hValue());
					data3.setApneaResults(spo2.getApneaCount());
					data3.setHypoxiaTimes(spo2.getHypoxiaTime());
					data3.setIsHypoxias(spo2.getApneaResult());
					data3.setCardiacLoads(spo2.getCardiacLoad());
					data3.setCorrects(spo2.getCheckFlag());
				}
				out.add(data3);
				data3.toString();
			}
		}
		return out;
	}

	private List<Spo2hOriginData> toSpo2List(List<FiveMinuteData> parsed) {
		parsed.size();
		List<Spo2hOriginData> list = new ArrayList<>();
		for (int i = 0; i < parsed.size(); i++) {
			FiveMinuteData item = parsed.get(i);
			list.addAll(toSpo2Data(item));
		}
		list.size();
		return list;
	}

	private static List<HRVOriginData> toHrvList(List<FiveMinuteData> parsed) {
		parsed.size();
		List<HRVOriginData> list = new ArrayList<>();
		for (int i = 0; i < parsed.size(); i++) {
			FiveMinuteData item = parsed.get(i);
			list.addAll(toHrvData(item));
		}
		list.size();
		return list;
	}

	/**
	 * Gives up to five records per five-minute item, one per minute from the item's time. The
	 * breath, heart, rates and SpO2 arrays must hold at least min(oxygens.length, 5) entries, as
	 * must hrv and sport when they are present.
	 */
	private List<Spo2hOriginData> toSpo2Data(FiveMinuteData source) {
		List<Spo2hOriginData> result = new ArrayList<>();
		Spo2hMinuteData spo2 = source.getSpo2HMinuteData();
		if (spo2 == null) {
			return result;
		}
		TimeData base = source.getTimeBean();
		int[] rates = source.getRate();
		int[] heart = source.getHeart();
		int[] breath = source.getBreath();
		int[] sport = source.getSleepSport();
		HRVFiveMinuteData hrvSource = source.getHrvFiveMinuteData();
		int[] hrv = hrvSource != null ? hrvSource.getHrv5() : null;
		int[] oxygens = spo2.getSpo2hValue();
		int[] corrects = spo2.getCheckFlag();
		int[] apneaResults = spo2.getApneaCount();
		int[] isHypoxias = spo2.getApneaResult();
		int[] hypoxiaTimes = spo2.getHypoxiaTime();
		int[] cardiacLoads = spo2.getCardiacLoad();
		for (int i = 0; i < Math.min(oxygens.length, 5); i++) {
			int oxygen = oxygens[i];
			int correct = corrects[i];
			int apnea = apneaResults[i];
			int isHypoxia = isHypoxias[i];
			int hypoxiaTime = hypoxiaTimes[i];
			int cardiacLoad = cardiacLoads[i];
			int hrvValue = hrv != null ? hrv[i] : 0;
			int respRate = breath[i];
			// A null or empty sleep-sport array yields 0 rather than an index error.
			int sportValue = (sport == null || sport.length <= 0) ? 0 : sport[i];
			int heartValue = heart[i];
			// Out-of-range heart values fall back to the rate array: a heart value of 0 or 250
			// takes rates[i], while 72 is kept.
			if (heartValue < 30 || heartValue > 200) {
				heartValue = rates[i];
			}
			int stepsValue = 0;
			TimeData time = addSeconds(base, i * 60);
			Spo2hOriginData item = new Spo2hOriginData();
			item.setDate(time.getDateForDb());
			item.setmTime(time);
			item.setOxygenValue(oxygen);
			// Without fullDetail, only the date, time and oxygen value are set.
			if (fullDetail) {
				item.setHeartValue(heartValue);
				item.setSportValue(sportValue);
				item.setApneaResult(apnea);
				item.setIsHypoxia(isHypoxia);
				item.setHypoxiaTime(hypoxiaTime);
				item.setHypopnea(0);
				item.setCardiacLoad(cardiacLoad);
				item.sethRVariation(hrvValue);
				item.setStepValue(stepsValue);
				item.setRespirationRate(respRate);
				item.setTemp1(correct);
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * Calendar months are zero-based, hence the -1 and +1. The default time zone is used, and
	 * Calendar rolls fields over, so 23:58:00 plus 120 seconds becomes 00:00:00 on the next day.
	 */
	private static TimeData addSeconds(TimeData base, int seconds) {
		int y = base.getYear();
		int m = base.getMonth() - 1;
		int d = base.getDay();
		int h = base.getHour();
		int min = base.getMinute();
		int s = base.getSecond();
		Calendar cal = Calendar.getInstance();
		cal.set(y, m, d, h, min, s);
		cal.add(Calendar.SECOND, seconds);
		int ny = cal.get(Calendar.YEAR);
		int nm = cal.get(Calendar.MONTH) + 1;
		int nd = cal.get(Calendar.DAY_OF_MONTH);
		int nh = cal.get(Calendar.HOUR_OF_DAY);
		int nmin = cal.get(Calendar.MINUTE);
		int ns = cal.get(Calendar.SECOND);
		return new TimeData(ny, nm, nd, nh, nmin, ns);
	}

	/**
	 * Gives one record per hrv5 value, at one-minute steps from the item's time. rr50 must hold at
	 * least ten times as many entries as hrv5.
	 */
	private static List<HRVOriginData> toHrvData(FiveMinuteData source) {
		List<HRVOriginData> result = new ArrayList<>();
		HRVFiveMinuteData raw = source.getHrvFiveMinuteData();
		TimeData base = source.getTimeBean();
		if (raw == null) {
			return result;
		}
		int hrvType = raw.getHrvType();
		int[] hrvValues = raw.getHrv5();
		int[] rrRates = raw.getRr50();
		for (int i = 0; i < hrvValues.length; i++) {
			TimeData time = addSeconds(base, i * 60);
			HRVOriginData item = new HRVOriginData();
			item.setDate(time.getDateForDb());
			item.setmTime(time);
			item.setTempOne(0);
			item.setHrvValue(hrvValues[i]);
			item.setRate(joinValues(rrRates, i));
			item.setCurrentPackNumber(0);
			item.setAllCurrentPackNumber(0);
			item.setHrvType(hrvType);
			result.add(item);
		}
		return result;
	}

	/**
	 * Joins the ten values from index*10 with commas; index 2 gives elements 20 through 29 with no
	 * trailing comma.
	 */
	private static String joinValues(int[] values, int index) {
		int start = index * 10;
		int end = start + 10;
		String joined = "";
		for (int i = start; i < end; i++) {
			joined = joined + values[i];
			if (i != end - 1) {
				joined = joined + ",";
			}
		}
		return joined;
	}

	/**
	 * Resets the per-read state and copies the setting into fields, so processDay can chain later
	 * days.
	 */
	public final void startRead(BluetoothClient client, String address, BleWriteResponse writeResponse,
			ReadOriginSetting setting, boolean fullDetail, boolean hrvEnabled) {
		this.client = client;
		this.address = address;
		progress = 0f;
		this.writeResponse = writeResponse;
		int day = setting.getDay();
		readOneDay = setting.isReadOneDay();
		this.fullDetail = fullDetail;
		this.hrvEnabled = hrvEnabled;
		watchDay = setting.getWatchday();
		// Any earlier timer is cancelled so only one timeout per request can fire.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new ReadTimeoutTask(this, day), timeoutMillis);
		if (!packets.isEmpty()) {
			packets.clear();
		}
		parser = new FiveMinuteParser();
		int requestDay = setting.getDay();
		// Byte 0 holds the command value, bytes 1 and 2 hold the low and high bytes of the
		// position, byte 3 holds the low byte of the day, and the rest stay zero.
		byte[] request = new byte[20];
		request[0] = -33;
		request[1] = VpBleByteUtil.loUint16((short) setting.getPosition());
		request[2] = VpBleByteUtil.hiUint16((short) setting.getPosition());
		request[3] = VpBleByteUtil.loUint16((short) requestDay);
		VpBleByteUtil.byte2HexForShow(request);
		parser = new FiveMinuteParser();
		super.send(request, client, address, writeResponse);
	}

	@Override
	public final void bindListener(byte[] data, IListener listener) {
		// The cast fails at runtime unless the listener is an IOriginData3Listener.
		this.listener = (IOriginData3Listener) listener;
		handler(data);
	}

	@Override
	public final void handler(byte[] value) {
		super.handler(value);
		// Shorter packets are not stored and do not change progress.
		if (value.length < 20) {
			return;
		}
		// Headers and the end marker are stored too, so the parser receives every packet of the
		// day.
		packets.add(value);
		int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
		// both package index bytes set to 0xFF end the current day's transfer
		boolean endMarker = value[1] == value[2] && value[2] == -1;
		if (endMarker) {
			// If no header set the day, the end marker's byte 7 provides it.
			if (currentPackage == -1) {
				currentPackage = valueInts[7];
			}
			VpBleByteUtil.byte2HexForShow(value);
			// total is passed as both the count and the current number, so the day reports as
			// fully received.
			int total = VpBleByteUtil.twoByteToUnsignedInt(value[4], value[3]);
			listener.onReadOriginProgressDetail(currentPackage, DateUtil.getDateByDayOffset(-currentPackage), total, total);
			processDay(currentPackage);
			// Reset so the next day starts with no day index and no last packet number.
			lastPackageNumber = -1;
			currentPackage = -1;
			return;
		}
		// A zero in byte 3 marks a packet that carries the day (byte 7) and the package count
		// (bytes 4 and 5) along with its own number.
		if (value[3] == 0) {
			currentPackage = valueInts[7];
			int cur = VpBleByteUtil.twoByteToUnsignedInt(value[2], value[1]);
			packageCount = VpBleByteUtil.twoByteToUnsignedInt(value[5], value[4]);
			VpBleByteUtil.byte2HexForShow(value);
			int pos = currentPackage;
			if (lastPackageNumber != cur) {
				listener.onReadOriginProgressDetail(pos, DateUtil.getDateByDayOffset(-pos), packageCount, cur);
			}
			lastPackageNumber = cur;
			return;
		}
		// Other packets carry only their number; the day and count come from the last header.
		int cur = VpBleByteUtil.twoByteToUnsignedInt(value[2], value[1]);
		VpBleByteUtil.byte2HexForShow(value);
		if (lastPackageNumber != cur) {
			listener.onReadOriginProgressDetail(currentPackage, DateUtil.getDateByDayOffset(-currentPackage), packageCount, cur);
		}
		lastPackageNumber = cur;
	}
}
