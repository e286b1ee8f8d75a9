/*
 * Reads device capability flags, counters and info strings from shared preferences and returns
 * them as typed values, with a default for each key. VpSpSaveUtil writes these values under the
 * same key strings. Every getter goes through one of three static helpers that call SpUtil with
 * the application context stored by getVpSpVariInstance, so that method must be called before any
 * getter is used. A few getters combine several stored values: the CPU type depends on the OAD
 * flag, and sport parsing depends on the protocol version. A reflective dump lists every key
 * declared in SputilVari together with its current value.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evmero.protocol.model.enums.ECpuType;
import com.evmero.protocol.model.enums.ETemperatureUnit;

import java.lang.reflect.Field;

public class VpSpGetUtil {
	/**
	 * Lazily created singleton. It is volatile so that the double-checked lock in
	 * getVpSpVariInstance hands a fully built instance to other threads.
	 */
	private volatile static VpSpGetUtil instance;
	/**
	 * Application context set once, by the first getVpSpVariInstance call. All static helpers
	 * share it, and contexts passed on later calls are ignored.
	 */
	private static Context mContext;

	/**
	 * Bit positions that hasBit checks before the SpO2, HRV and women-setting flags are read;
	 * womenBitIndex is left at 0. Indexes 0, 1 and 2 all test set bits of the mask in hasBit, and
	 * these fields are never reassigned, so the three gated getters always go on to read their
	 * stored flag.
	 */
	private static int spo2hBitIndex = 1;
	private static int hrvBitIndex = 2;
	private static int womenBitIndex;

	// Checks one bit of a fixed mask in which the lowest four bits are set
	private static boolean hasBit(int index) {
		int value = 15;
		// Example: index 2 gives (15 >> 2) & 1 = 3 & 1 = 1, so true. Any index from 4 upward
		// shifts the mask to 0 and gives false.
		return ((value >> index) & 1) != 0;
	}

	/**
	 * Passes defaultValue through to SpUtil. If SpUtil throws, the key is printed and -2 is
	 * returned instead of defaultValue, so callers cannot tell a failure from a stored -2.
	 */
	private static int getInt(String key, int defaultValue) {
		int result = -2;
		try {
			result = SpUtil.getInt(mContext, key, defaultValue);
		} catch (Exception e) {
			System.out.println("sp int->" + key);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Passes defaultValue through to SpUtil. If SpUtil throws, the placeholder assigned before the
	 * try is returned instead of defaultValue.
	 */
	private static String getString(String key, String defaultValue) {
		String result = "none-null";
		try {
			result = SpUtil.getString(mContext, key, defaultValue);
		} catch (Exception e) {
			System.out.println("sp string->" + key);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
	 * stops two racing first callers from both creating an instance. Keeping the application
	 * context rather than the passed one avoids holding on to a short-lived context such as an
	 * Activity.
	 */
	public static VpSpGetUtil getVpSpVariInstance(Context context) {
		if (instance == null) {
			synchronized (VpSpGetUtil.class) {
				if (instance == null) {
					mContext = context.getApplicationContext();
					instance = new VpSpGetUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads with a fixed default of false. A failure in SpUtil is logged and also reported as
	 * false, so every capability check treats an unreadable key as unsupported.
	 */
	private static boolean getBoolean(String key) {
		boolean result = false;
		try {
			result = SpUtil.getBoolean(mContext, key, false);
		} catch (Exception e) {
			System.out.println("sp boolean->" + key);
			e.printStackTrace();
		}
		return result;

	}

	public int getAllLength() {
		// Falls back to 4 when no message length has been saved.
		return getInt("count_message_post_number", 4);
	}

	public int getBigTranType() {
		return getInt("count_bigdata_tran_type", 0);
	}

	/**
	 * The stored CPU string is parsed only when the device was saved as an OAD model. Otherwise
	 * UNKONW is returned, whatever string is stored.
	 */
	public ECpuType getCpuType() {
		String cpuType = getString("info_device_cpu", "");
		if (isOadModel()) {
			return ECpuType.getECpuType(cpuType);
		}
		return ECpuType.UNKONW;
	}

	public String getDeviceNumber() {
		return getString("info_device_number", "");
	}

	public int getMtuValue() {
		// -1 means no MTU has been saved. Saved values are always clamped to the range 20 to 512
		// by the saver.
		return getInt("device_mtu_value", -1);
	}

	public int getMusicType() {
		return getInt("count_music_style_type", 0);
	}

	public int getNickNameLength() {
		return getInt("count_nickname_post_number", 0);
	}

	public int getOriginProtocolVersion() {
		return getInt("count_origin_protocol_version", 0);
	}

	public int getPersonHeight() {
		// The default of 175 matches the value the saver substitutes for a non-positive height.
		return getInt("count_person_height", 175);
	}

	public String getSdkInfo() {
		return getString("info_updateuse_sdkinfo", "");
	}

	public int getSportModelDay() {
		return getInt("count_sport_model_day", 3);
	}

	/**
	 * Maps the stored int: 1 gives CELSIUS and 2 gives FAHRENHEIT. Anything else, including the
	 * default 0 when nothing was saved, gives NONE.
	 */
	public ETemperatureUnit getTemperatureUnit() {
		int unit = getInt("temperature_unit", 0);
		if (unit == 1) {
			return ETemperatureUnit.CELSIUS;
		} else if (unit == 2) {
			return ETemperatureUnit.FAHRENHEIT;
		} else {
			return ETemperatureUnit.NONE;
		}
	}

	/**
	 * The key is suffixed with the MAC address, so each device keeps its own entry. Pass the same
	 * string that was used when saving.
	 */
	public String getUpdateInfo(String macAddress) {
		return getString("info_update_dateinfo_" + macAddress,
				"");
	}

	public String getUseDateInfo() {
		return getString("info_use_dateinfo", "");
	}

	/**
	 * Returns the host app's versionName from PackageManager, not from preferences. It yields an
	 * empty string if the package lookup fails.
	 */
	public String getVersion() {
		String versionName = "";
		try {
			PackageManager manager;
			PackageInfo info = null;
			manager = mContext.getPackageManager();
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public int getWatchuiCoustom() {
		return getInt("count_watchui_coustom", 0);
	}

	public int getWatchuiServer() {
		return getInt("count_watchui_server", 0);
	}

	public int getWeatherType() {
		return getInt("count_weather_style_type", 0);
	}

	public boolean isDetectingBeath() {
		// Reset to false by clearSomeSp in the saver, along with the other isDetecting keys.
		return getBoolean("is_detecting_beath");
	}

	public boolean isDetectingBp() {
		return getBoolean("is_detecting_bp");
	}

	public boolean isDetectingFtg() {
		return getBoolean("is_detecting_ftg");
	}

	public boolean isDetectingHeart() {
		return getBoolean("is_detecting_rate");
	}

	public boolean isDetectingSpo2h() {
		return getBoolean("is_detecting_spo2h");
	}

	public boolean isOadModel() {
		return getBoolean("is_oad_model");
	}

	public boolean isOpenAutoIncall() {
		return getBoolean("is_open_autoincall");
	}

	public boolean isOpenDisconnectRemind() {
		return getBoolean("is_open_disconnect_remind");
	}

	public boolean isOpenTemperatureDetectByApp() {
		return getBoolean("is_open_auto_temperature_detect");
	}

	/**
	 * True when the sport-model flag is set or the stored origin protocol version is 4 or 5.
	 * Example: version 5 with the flag false gives true, while version 3 with the flag false gives
	 * false. The version defaults to 0 when unset, so in that case only the flag decides.
	 */
	public boolean isParseSportModel() {

		boolean isParseSport = false;

		boolean isSupportMultiSport = isSupportSportModel();

		int originProtocolVersion = getOriginProtocolVersion();
		boolean isOldVersionFive = originProtocolVersion == 5;
		boolean isOldVersionFour = originProtocolVersion == 4;

		if (isSupportMultiSport || isOldVersionFive || isOldVersionFour) {
			isParseSport = true;
		}

		return isParseSport;
	}

	public boolean isSupoortAGPS() {
		return getBoolean("is_have_function_agsp");
	}

	public boolean isSupportAngioAdjuster() {
		return getBoolean("is_have_function_angio_adjuster");
	}

	public boolean isSupportAutoIncall() {
		return getBoolean("is_have_function_autoincall");
	}

	public boolean isSupportBp() {
		return getBoolean("is_have_function_bp");
	}

	public boolean isSupportBreath() {
		return getBoolean("is_have_function_breath");
	}

	public boolean isSupportCalcStepNew() {
		return getBoolean("is_have_function_calc_step_new");
	}

	public boolean isSupportCamera() {
		return getBoolean("is_have_function_camera");
	}

	public boolean isSupportCheckTemptureByApp() {
		return getBoolean("is_have_tempture_detect_by_app");
	}

	public boolean isSupportCheckWear() {
		return getBoolean("is_have_function_check_wear");
	}

	public boolean isSupportCountdown() {
		return getBoolean("is_have_function_countdown");
	}

	public boolean isSupportDisconnectRemind() {
		return getBoolean("is_have_function_disconnect_remind");
	}

	public boolean isSupportDrink() {
		return getBoolean("is_have_function_drink");
	}

	public boolean isSupportECG() {
		return getBoolean("is_have_function_ecg");
	}

	public boolean isSupportFindDevice() {
		return getBoolean("is_have_function_find_device");
	}

	public boolean isSupportFindDeviceByPhone() {
		return getBoolean("is_have_function_find_device_by_phone");
	}

	public boolean isSupportFindPhoneUi() {
		return getBoolean("is_have_function_find_phone_ui");
	}

	public boolean isSupportFivemiuteBp() {
		return getBoolean("is_have_function_fivemiute_bp");
	}

	public boolean isSupportFivemiuteHeart() {
		return getBoolean("is_have_function_fivemiute_heart");
	}

	public boolean isSupportFtg() {
		return getBoolean("is_have_function_ftg");
	}

	public boolean isSupportHRV() {

		if (hasBit(hrvBitIndex)) {
			return getBoolean("is_have_function_hrv");
		} else {
			return false;
		}

	}

	public boolean isSupportHeartwaring() {
		return getBoolean("is_have_function_heartwaring");
	}

	public boolean isSupportHid() {
		return getBoolean("is_have_function_hid");
	}

	public boolean isSupportLongseat() {
		return getBoolean("is_have_function_longseat");
	}

	public boolean isSupportLowPower() {
		return getBoolean("is_have_function_low_power");
	}

	public boolean isSupportMetricsystem() {
		return getBoolean("is_have_function_metricsystem");
	}

	public boolean isSupportMultSportModel() {
		return getBoolean("is_have_function_multsportmodel");
	}

	public boolean isSupportMultiAlarm() {
		return getBoolean("is_have_function_multi_alarm");
	}

	public boolean isSupportNightturnSetting() {
		return getBoolean("is_have_function_nightturn_setting");
	}

	public boolean isSupportPreciseSleep() {
		return getBoolean("is_have_function_precise_sleep");
	}

	public boolean isSupportRate() {
		return getBoolean("is_have_function_rate");
	}

	public boolean isSupportReadTempture() {
		return getBoolean("is_support_read_tempturedata");
	}

	public boolean isSupportSBBR() {
		return getBoolean("is_have_function_spo2h_breather_break");

	}

	public boolean isSupportScreenStyle() {
		return getBoolean("is_have_function_screen_style");
	}

	/**
	 * Reads the same key as isSupportScreenStyle, so the two always return the same value.
	 */
	public boolean isSupportScreenStyle_type() {
		return getBoolean("is_have_function_screen_style");
	}

	public boolean isSupportScreenlight() {
		return getBoolean("is_have_function_screenlight");
	}

	public boolean isSupportScreenlightTime() {
		return getBoolean("is_have_function_screen_time");
	}

	public boolean isSupportSecondsWatch() {
		return getBoolean("is_have_function_seconds_watch");
	}

	public boolean isSupportSettingsTemperatureUnit() {
		return getBoolean("is_support_setting_temperature_unit");
	}

	public boolean isSupportSkin() {
		return getBoolean("is_have_function_skin");
	}

	public boolean isSupportSpo2h() {
		if (hasBit(spo2hBitIndex)) {
			return getBoolean("is_have_function_spo2h");
		} else {
			return false;
		}

	}

	public boolean isSupportSpoh2LowRemain() {
		return getBoolean("is_have_function_spoh2_low_remain");
	}

	public boolean isSupportSpoh2NightMonitor() {
		// Reads the same key as isSupportSpo2h, but without the hasBit check.
		return getBoolean("is_have_function_spo2h");

	}

	public boolean isSupportSportModel() {
		return getBoolean("is_have_function_sport_model");
	}

	public boolean isSupportSportOverRemain() {
		return getBoolean("is_have_function_sport_over_remain");
	}

	public boolean isSupportTextAlarm() {
		return getBoolean("is_have_function_text_alarm");
	}

	public boolean isSupportVoiceBpHeart() {
		return getBoolean("is_have_function_voice_bp_heart");
	}

	public boolean isSupportWeather() {
		return getBoolean("is_have_function_weather");
	}

	public boolean isSupportWechatSport() {
		return getBoolean("is_have_function_wechat_sport");
	}

	public boolean isSupportWomenSetting() {
		if (hasBit(womenBitIndex)) {
			return getBoolean("is_have_function_women_setting");
		} else {
			return false;
		}

	}

	/**
	 * Builds a newline-separated dump of every public field of SputilVari. Each field's value is
	 * used as a preference key and read with a helper chosen from the field name. The name tests
	 * run in the order IS, COUNT, INFO, so a name containing several of these is read by the first
	 * match. A name with none of them produces an invailt name line.
	 */
	public String traversalShareperence() throws IllegalAccessException {
		StringBuffer sb = new StringBuffer();

		SputilVari vari = new SputilVari();
		Class<? extends SputilVari> variClass = vari.getClass();
		Field[] fields = variClass.getFields();
		for (Field field : fields) {
			String name = field.getName();
			String varName = String.valueOf(field.get(name));
			String result_content = "";
			if (name.contains("IS")) {
				result_content = varName + "-->" + getBoolean(varName);
			} else if (name.contains("COUNT")) {
				result_content = varName + "-->" + getInt(varName, -1);
			} else if (name.contains("INFO")) {
				result_content = varName + "-->"
						+ getString(varName, "null");
			} else {
				result_content = name + "--> invailt name";
			}
			// The SDK info entry is read but left out of the output. This check comes after the
			// read, so that key is still looked up.
			if (name.equals("INFO_UPDATEUSE_SDKINFO")) {
				continue;
			}
			sb.append(result_content).append("\n");
		}
		return sb.toString();
	}
}
