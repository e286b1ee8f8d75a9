/*
 * Writes device capabilities, settings, app, phone and device information into shared preferences
 * through SpUtil, using the key strings that VpSpGetUtil reads back. Each device reply object is
 * unpacked field by field into one key per capability, mostly through saveFunctionStatus. That
 * helper turns an EFunctionStatus into a support flag and, optionally, an open-state flag. All
 * writes go through static helpers that skip empty keys and use the application context stored by
 * getVpSpVariInstance, so an instance must be obtained before any save. Every method that takes a
 * device data object returns early when that object is null, leaving earlier values in place.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;
import android.text.TextUtils;

import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.util.DateUtil;





public class VpSpSaveUtil {

	private volatile static VpSpSaveUtil instance;
	private static Context mContext;

	/**
	 * Maps one status onto two keys. SUPPORT_CLOSE writes true to functionKey and true to
	 * statusKey, and SUPPORT_OPEN writes true and false. SUPPORT writes true to functionKey and
	 * leaves statusKey untouched, while UNSUPPORT or null writes false to both. Any other value
	 * writes false to functionKey only. Passing an empty statusKey turns the status write into a
	 * no-op, which is how callers store only the support flag.
	 */
	private static void saveFunctionStatus(EFunctionStatus status,
			String functionKey, String statusKey) {
		if (status == null) {
			saveBoolean(false, functionKey);
			saveBoolean(false, statusKey);
			return;
		}
		switch (status) {
		case UNSUPPORT:
			saveBoolean(false, functionKey);
			saveBoolean(false, statusKey);
			break;
		case SUPPORT:
			saveBoolean(true, functionKey);
			break;
		case SUPPORT_OPEN:
			saveBoolean(true, functionKey);
			saveBoolean(false, statusKey);
			break;
		case SUPPORT_CLOSE:
			saveBoolean(true, functionKey);
			saveBoolean(true, statusKey);
			break;
		default:
			saveBoolean(false, functionKey);
			break;
		}
	}

	/**
	 * TextUtils.isEmpty is true for both null and empty strings, so either kind of key is skipped.
	 * Callers rely on this when they pass "" for a key they do not want written.
	 */
	private static void saveBoolean(boolean value, String key) {
		if (!TextUtils.isEmpty(key)) {
			SpUtil.saveBoolean(mContext, key, value);
		}
	}

	private static void saveInt(int value, String key) {
		if (!TextUtils.isEmpty(key)) {
			SpUtil.saveInt(mContext, key, value);
		}
	}


	private static void saveString(String value, String key) {
		if (!TextUtils.isEmpty(key)) {
			SpUtil.saveString(mContext, key, value);
		}
	}

	/**
	 * Private, so the only way to get an instance is getVpSpVariInstance.
	 */
	private VpSpSaveUtil() {

	}

	/**
	 * Uses the same double-checked locking as the reader. The first caller's application context
	 * is kept for all later writes.
	 */
	public static VpSpSaveUtil getVpSpVariInstance(Context context) {
		if (instance == null) {
			synchronized (VpSpSaveUtil.class) {
				if (instance == null) {
					mContext = context.getApplicationContext();
					instance = new VpSpSaveUtil();
				}
			}
		}
		return instance;
	}

	public void clearAll() {
		SpUtil.clear(mContext);
	}

	/**
	 * Resets only the five measurement-in-progress flags and leaves capability and info keys
	 * intact. These are the keys read by the reader's isDetecting getters.
	 */
	public void clearSomeSp() {
		saveBoolean(false, "is_detecting_rate");
		saveBoolean(false, "is_detecting_bp");
		saveBoolean(false, "is_detecting_spo2h");
		saveBoolean(false, "is_detecting_ftg");
		saveBoolean(false, "is_detecting_beath");

	}

	public void saveAppInfo(String packageName, String appName, String version) {
		saveString(packageName, "info_app_package_name");
		saveString(appName, "info_app_name");
		saveString(version, "info_app_version");
	}

	public void saveDetectBp(boolean isDetect) {
		saveBoolean(isDetect, "is_detecting_bp");
	}

	public void saveDetectBreath(boolean isDetect) {
		saveBoolean(isDetect, "is_detecting_beath");
	}

	public void saveDetectFtg(boolean isDetect) {
		saveBoolean(isDetect, "is_detecting_ftg");
	}

	public void saveDetectHeart(boolean isDetect) {
		saveBoolean(isDetect, "is_detecting_rate");
	}

	public void saveDetectSpo2h(boolean isDetect) {
		saveBoolean(isDetect, "is_detecting_spo2h");
	}

	public void saveDeviceBaseInfo(String address, String name, boolean isOad,
			String cpuType) {
		// The reader parses the CPU type only when this OAD flag is true.
		saveBoolean(isOad, "is_oad_model");
		saveString(address, "info_device_mac");
		saveString(name, "info_device_name");
		saveString(cpuType, "info_device_cpu");
	}

	/**
	 * Stores the version strings and three functions from the password reply.
	 */
	public void saveDeviceFuctionA1(PwdData pwdData) {
		if (pwdData == null) {
			return;
		}
		String testVersion = pwdData.getDeviceTestVersion();
		String releaseVersion = pwdData.getDeviceVersion();
		int deviceNumber = pwdData.getDeviceNumber();

		saveString(testVersion, "info_device_version_test");
		saveString(releaseVersion, "info_device_version_release");
		// Stored as a string because the reader fetches it with getString.
		saveString(deviceNumber+"", "info_device_number");
		saveBoolean(pwdData.isHaveDrinkData(), "is_have_drink_data");
		// Night-turn support goes to is_night_trun_wrist and its state to
		// is_open_nightturn_setting. The separate is_have_function_nightturn_setting flag is
		// written from the A7 data.
		saveFunctionStatus(pwdData.isOpenNightTurnWriste(),
				"is_night_trun_wrist",
				"is_open_nightturn_setting");
		saveFunctionStatus(pwdData.getFindPhoneFunction(),
				"is_have_function_find_device",
				"is_open_find_device");
		saveFunctionStatus(pwdData.getWearDetectFunction(),
				"is_have_function_check_wear",
				"is_open_check_wear");

	}

	/**
	 * Each capability is written with an empty status key, so only its support flag changes.
	 * Counts are stored directly as ints.
	 */
	public void saveDeviceFuctionA7(FunctionDeviceSupportData deviceSupport) {
		if (deviceSupport == null) {
			return;
		}

		saveFunctionStatus(deviceSupport.getBp(),
				"is_have_function_bp", "");
		saveFunctionStatus(deviceSupport.getDrink(),
				"is_have_function_drink", "");
		saveFunctionStatus(deviceSupport.getLongseat(),
				"is_have_function_longseat", "");
		saveFunctionStatus(deviceSupport.getWeChatSport(),
				"is_have_function_wechat_sport", "");
		saveFunctionStatus(deviceSupport.getCamera(),
				"is_have_function_camera", "");
		saveFunctionStatus(deviceSupport.getFatigue(),
				"is_have_function_ftg", "");
		saveFunctionStatus(deviceSupport.getSpo2H(),
				"is_have_function_spo2h", "");
		saveFunctionStatus(deviceSupport.getSpo2HAdjuster(),
				"is_have_function_spo2h_adjuster", "");
		saveFunctionStatus(deviceSupport.getSpo2HBreathBreak(),
				"is_have_function_spo2h_breather_break", "");
		// Read back by getAllLength, which returns 4 if this was never saved.
		saveInt(deviceSupport.getAllMsgLength(),
				"count_message_post_number");
		saveFunctionStatus(deviceSupport.getHeartWaring(),
				"is_have_function_heartwaring", "");
		saveFunctionStatus(deviceSupport.getNightTurnSetting(),
				"is_have_function_nightturn_setting", "");
		saveFunctionStatus(deviceSupport.getWomen(),
				"is_have_function_women_setting", "");
		saveFunctionStatus(deviceSupport.getScreenLight(),
				"is_have_function_screenlight", "");
		saveFunctionStatus(deviceSupport.getNewCalcSport(),
				"is_have_function_calc_step_new", "");
		saveFunctionStatus(deviceSupport.getAngioAdjuster(),
				"is_have_function_angio_adjuster", "");
		saveFunctionStatus(deviceSupport.getAlarm2(),
				"is_have_function_multi_alarm", "");
		saveFunctionStatus(deviceSupport.getTextAlarm(),
				"is_have_function_text_alarm", "");
		saveFunctionStatus(deviceSupport.getHeartDetect(),
				"is_have_function_rate", "");
		saveFunctionStatus(deviceSupport.getCountDown(),
				"is_have_function_countdown", "");
		saveInt(deviceSupport.getWathcDay(), "count_data_day");
		saveInt(deviceSupport.getContactMsgLength(),
				"count_nickname_post_number");
		saveFunctionStatus(deviceSupport.getHidFuction(),
				"is_have_function_hid", "");
		saveFunctionStatus(deviceSupport.getSportModel(),
				"is_have_function_sport_model", "");
		saveInt(deviceSupport.getSportmodelday(),
				"count_sport_model_day");
		saveFunctionStatus(deviceSupport.getScreenStyleFunction(),
				"is_have_function_screen_style", "");
		saveInt(deviceSupport.getScreenstyle(),
				"count_screen_style_type");
		// Read by isParseSportModel, where versions 4 and 5 enable sport parsing even without the
		// sport-model flag.
		saveInt(deviceSupport.getOriginProtcolVersion(),
				"count_origin_protocol_version");
		saveFunctionStatus(deviceSupport.getBeathFunction(),
				"is_have_function_breath", "");
		saveFunctionStatus(deviceSupport.getHrvFunction(),
				"is_have_function_hrv", "");
		saveFunctionStatus(deviceSupport.getWeatherFunction(),
				"is_have_function_weather", "");
		saveInt(deviceSupport.getWeatherStyle(),
				"count_weather_style_type");
		saveFunctionStatus(deviceSupport.getScreenLightTime(),
				"is_have_function_screen_time", "");
		saveFunctionStatus(deviceSupport.getPrecisionSleep(),
				"is_have_function_precise_sleep", "");
		saveFunctionStatus(deviceSupport.getEcg(),
				"is_have_function_ecg", "");
		saveFunctionStatus(deviceSupport.getMultSportModel(),
				"is_have_function_multsportmodel", "");
		saveFunctionStatus(deviceSupport.getLowPower(),
				"is_have_function_low_power", "");
		saveInt(deviceSupport.getBigDataTranType(),
				"count_bigdata_tran_type");
		saveInt(deviceSupport.getWatchUiCoustomCount(),
				"count_watchui_coustom");
		saveInt(deviceSupport.getWatchUiServerCount(),
				"count_watchui_server");
		saveInt(deviceSupport.getMusicStyle(),
				"count_music_style_type");
		// temptureType drives three derived flags. Example: 2, 3 or 4 makes app detection,
		// temperature-data reading and unit setting all supported. A value of 1 supports only unit
		// setting, and 0 supports none of them.
		int temptureType = deviceSupport.getTemptureType();
		saveInt(temptureType, "count_tempture_style_type");

		// The derived statuses are only ever SUPPORT or UNSUPPORT, so each call writes plain true
		// or false to its support key.
		EFunctionStatus tempByAppF = temptureType == 2 || temptureType == 3
				|| temptureType == 4 ? EFunctionStatus.SUPPORT
				: EFunctionStatus.UNSUPPORT;
		saveFunctionStatus(tempByAppF, "is_have_tempture_detect_by_app",
				"");
		EFunctionStatus readTempDetailF = temptureType == 2 || temptureType == 3
				|| temptureType == 4 ? EFunctionStatus.SUPPORT
				: EFunctionStatus.UNSUPPORT;
		saveFunctionStatus(readTempDetailF,
				"is_support_read_tempturedata", "");

		EFunctionStatus temptureUnitF = temptureType != 0 ? EFunctionStatus.SUPPORT
				: EFunctionStatus.UNSUPPORT;
		saveFunctionStatus(temptureUnitF,
				"is_support_setting_temperature_unit", "");


		saveFunctionStatus(deviceSupport.getFindDeviceByPhone(),
				"is_have_function_find_device_by_phone",
				"");
		saveFunctionStatus(deviceSupport.getAgps(),
				"is_have_function_agsp",
				"");


	}



	/**
	 * Each function here gets a support key plus an open key, both written by saveFunctionStatus.
	 * So SUPPORT_CLOSE stores true in the open key and SUPPORT_OPEN stores false.
	 */
	public void saveDeviceFuctionB8(CustomSettingData customSettingData) {
		if (customSettingData == null) {
			return;
		}
		saveFunctionStatus(customSettingData.getMetricSystem(),
				"is_have_function_metricsystem",
				"is_metricsystem");
		// The 24-hour format is a plain boolean with no support key.
		saveBoolean(customSettingData.is24Hour(),
				"is_state_hour_format_24");
		saveFunctionStatus(customSettingData.getAutoHeartDetect(),
				"is_have_function_fivemiute_heart",
				"is_open_fivemiute_heart");
		saveFunctionStatus(customSettingData.getAutoBpDetect(),
				"is_have_function_fivemiute_bp",
				"is_open_fiveminute_bp");
		saveFunctionStatus(customSettingData.getSportOverRemain(),
				"is_have_function_sport_over_remain",
				"is_open_sport_over_remain");
		saveFunctionStatus(customSettingData.getVoiceBpHeart(),
				"is_have_function_voice_bp_heart",
				"is_open_voice_bp_heart");
		saveFunctionStatus(customSettingData.getFindPhoneUi(),
				"is_have_function_find_phone_ui",
				"is_open_find_phone_ui");

		saveFunctionStatus(customSettingData.getSecondsWatch(),
				"is_have_function_seconds_watch",
				"is_open_seconds_watch");
		saveFunctionStatus(customSettingData.getLowSpo2hRemain(),
				"is_have_function_spoh2_low_remain",
				"is_open_spoh2_low_remain");

		saveFunctionStatus(customSettingData.getSkin(),
				"is_have_function_skin", "");
		// The skin level is saved even when the skin function is reported as unsupported.
		saveInt(customSettingData.getSkinLevel(), "count_skin_level");

		saveFunctionStatus(customSettingData.getAutoHrv(),
				"is_have_function_auto_hrv",
				"is_open_auto_hrv");

		saveFunctionStatus(customSettingData.getAutoIncall(),
				"is_have_function_autoincall",
				"is_open_autoincall");

		saveFunctionStatus(customSettingData.getDisconnectRemind(),
				"is_have_function_disconnect_remind",
				"is_open_disconnect_remind");

		saveFunctionStatus(customSettingData.getSOS(),
				"is_have_function_sos", "is_open_sos");

		saveFunctionStatus(customSettingData.getPpg(),
				"is_have_function_ppg", "is_open_ppg");

		saveFunctionStatus(customSettingData.getMusicControl(),
				"is_have_function_music_control",
				"is_open_music_control");

		saveFunctionStatus(customSettingData.getAutoTemperatureDetect(),
				"is_have_function_temperature_detect",
				"is_open_auto_temperature_detect");

		// Stored as the enum's int value. The reader maps 1 to CELSIUS, 2 to FAHRENHEIT and
		// anything else to NONE.
		saveInt(customSettingData.getTemperatureUnit().getValue(),
				"temperature_unit");


		saveFunctionStatus(customSettingData.getEcgAlwaysOpen(),
				"ecg_always_open",
				"");



	}

	/**
	 * Stores notification support for the phone, SMS and social apps. For phone and SMS, the
	 * is_msg_open key is passed as the function key, so it holds the support result, which is true
	 * for every supported state, and no separate state is kept.
	 */
	public void saveDeviceFunctionAD1(FunctionSocailMsgData socialMsgData) {

		if (socialMsgData == null) {
			return;
		}

		saveFunctionStatus(socialMsgData.getPhone(),
				"is_msg_open_phonecall", "");
		saveFunctionStatus(socialMsgData.getMsg(), "is_msg_open_phonenote",
				"");
		saveFunctionStatus(socialMsgData.getWechat(),
				"is_msg_support_wechat",
				"is_msg_open_wechat");
		saveFunctionStatus(socialMsgData.getQq(), "is_msg_support_qq",
				"is_msg_open_qq");
		saveFunctionStatus(socialMsgData.getSina(), "is_msg_support_sina",
				"is_msg_open_sina");
		saveFunctionStatus(socialMsgData.getFacebook(),
				"is_msg_support_facebook",
				"is_msg_open_facebook");
		saveFunctionStatus(socialMsgData.getTwitter(),
				"is_msg_support_twitter",
				"is_msg_open_twitter");
		saveFunctionStatus(socialMsgData.getFlickr(),
				"is_msg_support_flickr",
				"is_msg_open_flickr");

		saveFunctionStatus(socialMsgData.getLinkin(),
				"is_msg_support_linkedin",
				"is_msg_open_linkedin");
		saveFunctionStatus(socialMsgData.getWhats(),
				"is_msg_support_whatsapp",
				"is_msg_open_whatsapp");
		saveFunctionStatus(socialMsgData.getLine(),
				"is_msg_support_line",
				"is_msg_open_line");

		saveFunctionStatus(socialMsgData.getInstagram(),
				"is_msg_support_instagram",
				"is_msg_open_instagram");
		saveFunctionStatus(socialMsgData.getSnapchat(),
				"is_msg_support_snapchat",
				"is_msg_open_snapchat");
		saveFunctionStatus(socialMsgData.getSkype(),
				"is_msg_support_skype",
				"is_msg_open_skype");
		saveFunctionStatus(socialMsgData.getGmail(),
				"is_msg_support_gmail",
				"is_msg_open_gmail");
		saveFunctionStatus(socialMsgData.getOther(),
				"is_msg_support_other",
				"is_msg_open_other");
	}
	/**
	 * Second batch of apps, stored the same way as in AD1 but under is_msg_ keys without support_
	 * in the name.
	 */
	public void saveDeviceFunctionAD2(FunctionSocailMsgData socialMsgData) {

		if (socialMsgData == null) {
			return;
		}

		saveFunctionStatus(socialMsgData.getTikTok(),
				"is_msg_tiktok",
				"is_msg_open_tiktok");

		saveFunctionStatus(socialMsgData.getTelegram(),"is_msg_telegram","is_msg_open_telegram");
		saveFunctionStatus(socialMsgData.getConnected2_me(),"is_msg_connected2_me","is_msg_open_connected2_me");
		saveFunctionStatus(socialMsgData.getKakaoTalk(),"is_msg_kakao_talk","is_msg_open_kakao_talk");
		saveFunctionStatus(socialMsgData.getShieldPolice(),"is_msg_shield_police","is_msg_open_shield_police");

	}
	public void saveDevicePwd(String password) {

		saveString(password, "info_device_pwd");
	}

	public void saveMTUValue(int mtu) {
		// Clamps the value to the range 20 to 512 before saving. Example: 10 becomes 20, 600
		// becomes 512 and 247 stays 247.
		int realMtu = Math.min(512, Math.max(mtu, 20));
		saveInt(realMtu, "device_mtu_value");
	}

	public void savePersonInfo(int height) {

		// A zero or negative height falls back to 175, the same default the reader uses.
		if (height <= 0) {
			height = 175;
		}

		saveInt(height, "count_person_height");

	}

	public void savePhoneInfo(String phoneModel, String phoneVersion,
			String googleAPILevel) {
		saveString(phoneModel, "info_phone_model");
		saveString(phoneVersion, "info_phone_version");
		saveString(googleAPILevel, "info_phone_google_api_level");
	}

	public void saveSdkUpateInfo(String sdkInfo) {
		// Read back by getSdkInfo.
		saveString(sdkInfo, "info_updateuse_sdkinfo");
	}

	public void saveSdkVersionInfo(String sdkVersionInfo) {
		saveString(sdkVersionInfo, "info_sdk_protocol_version");
	}

	public void saveUpdateInfo(String mac, String info) {
		// The key carries the MAC, so each device's entry is kept separately. getUpdateInfo must
		// be given the same mac string to find it.
		saveString(info, "info_update_dateinfo_" + mac);
	}

	public void saveUseDateInfo() {
		// Stores the string DateUtil.getDateInfo returns for 0. getUseDateInfo reads it back.
		saveString(DateUtil.getDateInfo(0), "info_use_dateinfo");
	}

}
