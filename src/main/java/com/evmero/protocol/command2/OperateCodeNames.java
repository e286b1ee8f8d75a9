/*
 * Turns a raw reply from the watch into a named operation and checks that name against a fixed
 * set. getActionName reads the first payload byte as an opcode and looks it up in operateNameMap,
 * which the static block fills once when the class loads. Opcode 0xa1 is not in the map; it is
 * split into password confirm and password modify by its fourth byte. isKnownOperate tests a name,
 * such as one returned by getActionName, against knownOperateNames, which is built on its first
 * call. Both methods are static, and the class keeps no per-instance state.
 */
package com.evmero.protocol.command2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Extends CommandConstants so the notify and indicate UUIDs can be named without qualification.
 */
public class OperateCodeNames extends CommandConstants {
    private static final String TAG = "OperateCodeNames";
    /**
     * Keys are boxed Byte values. A lookup with data[0] autoboxes and matches by value, including
     * negative bytes such as (byte) 0xe0.
     */
    static Map<Byte, String> operateNameMap = new HashMap<>();
    /**
     * Stays null until the first isKnownOperate call fills it.
     */
    static List<String> knownOperateNames;

    static {
        // Each opcode maps to one name. A repeated put for the same byte would replace the earlier
        // name, because HashMap keeps the last value.
        operateNameMap.put((byte) 0xe0, "read_battery_sleep");
        operateNameMap.put((byte) 0xd1, "read_battery_original");
        operateNameMap.put((byte) 0xe1, "long_seat_oprate");
        operateNameMap.put((byte) 0xab, "alarm_oprate");
        operateNameMap.put((byte) 0xaa, "night_turn_opeate");
        operateNameMap.put((byte) 0xa0, "read_battery_oprate");
        operateNameMap.put((byte) 0x91, "bp_model_setting_oprate");
        operateNameMap.put((byte) 0xc1, "pnone_message");
        operateNameMap.put((byte) 0xa7, "device_function");
        operateNameMap.put((byte) 0xa4, "device_number");
        operateNameMap.put((byte) 0xd0, "heart_read_oprate");
        operateNameMap.put((byte) 0xa8, "read_current_sport_oprate");
        operateNameMap.put((byte) 0xd8, "read_current_sport_sportmodel_oprate");
        operateNameMap.put((byte) 0x90, "bp_oprate");
        operateNameMap.put((byte) 0xa3, "person_info_oprate");
        operateNameMap.put((byte) 0xd7, "drink_oprate");
        operateNameMap.put((byte) 0xc2, "send_content_to_watch_oprate");
        operateNameMap.put((byte) 0xad, "device_msg_oprate");
        operateNameMap.put((byte) 0xae, "find_watch_by_phon_oprate");
        operateNameMap.put((byte) 0xaf, "disconnect_watch_oprate");
        operateNameMap.put((byte) 0xe2, "check_wear_oprate");
        operateNameMap.put((byte) 0xa2, "oad_cmd_oprate");
        operateNameMap.put((byte) 0xb8, "custom_setting_oprate");
        operateNameMap.put((byte) 0xb6, "take_photo_oprate");
        operateNameMap.put((byte) 0xb5, "find_phone_by_watch_operate");
        operateNameMap.put((byte) 0xf4, "change_watch_language_oprate");
        operateNameMap.put((byte) 0x80, "spo2h_read_oprate");
        operateNameMap.put((byte) 0x82, "breath_read_oprate");
        operateNameMap.put((byte) 0x81, "fatigue_read_oprate");
        operateNameMap.put((byte) 0x85, "women_mense_setting_oprate");
        operateNameMap.put((byte) 0xb2, "count_down_oprate");
        operateNameMap.put((byte) 0xb9, "multi_alarm_oprate");
        operateNameMap.put((byte) 0xac, "heart_waring_oprate");
        operateNameMap.put((byte) 0xb1, "screen_ligth_oprate");
        operateNameMap.put((byte) 0xb4, "screen_ligth_time_oprate");
        operateNameMap.put((byte) 0xc7, "screen_style_oprate");
        operateNameMap.put((byte) 0xd4, "sport_model_origin_oprate");
        operateNameMap.put((byte) 0xd2, "read_battery_spo2h_original");
        operateNameMap.put((byte) 0xd5, "sport_model_openclose_oprate");
        operateNameMap.put((byte) 0xd3, "sport_model_crc_oprate");
        operateNameMap.put((byte) 0xb3, "all_setting_oprate");
        operateNameMap.put((byte) 0xd9, "hrv_origan_oprate");
        operateNameMap.put((byte) 0xb7, "sos_oprate");
        operateNameMap.put((byte) 0x86, "spo2h_breath_break_remind_oprate");

        operateNameMap.put((byte) 0xba, "knock_notify_oprate");
        //head gsensor
        operateNameMap.put((byte) 0xf1, "head_gsensor");
        //ECG data
        operateNameMap.put((byte) 0x93, "ecg_data_app_detect_oprate");
        operateNameMap.put((byte) 0x96, "ecg_data_get_id_oprate");
        operateNameMap.put((byte) 0x97, "ecg_data_use_id_oprate");
        //original DF
        operateNameMap.put((byte) 0xdf, "origal_df_oprate");
        //auto callback
        operateNameMap.put((byte) 0x01, "auto_callback_oprate");
        //battery lowpower
        operateNameMap.put((byte) 0x03, "battery_lowpower_oprate");
        //blood pressure function
        operateNameMap.put((byte) 0x92, "function_bp_oprate");
        //weather forecast
        operateNameMap.put((byte) 0xc8, "weather_oprateweather_oprate");
        //custom protocol
        operateNameMap.put((byte) 0x99, "custom_protocol_data_oprate");
        operateNameMap.put((byte) 0x02, "custom_protocol_setting_oprate");
        operateNameMap.put((byte) 0xa5, "sync_time_oprate");
        operateNameMap.put((byte) 0x50, "function_big_data_tarn");
        operateNameMap.put((byte) 0x8f, "gps_lat_lon_oprate");
        operateNameMap.put((byte) 0x87, "tempture_detect_oprate");
        operateNameMap.put((byte) 0x88, "tempture_origal_oprate");
        //text transmission
        operateNameMap.put((byte) 0xbb, "text_transmission_oprate");
        operateNameMap.put((byte) 0x70, "rr_interval_oprate");
        operateNameMap.put((byte) 0x94, "ecg_switch_oprate");
        //device debug f2
        operateNameMap.put((byte) 0xf2, "device_debug_oprate_F2");
    }

    /**
     * Only replies on f008NotifyUuid, f008IndicateUuid and f002NotifyUuid are decoded; any other
     * UUID returns an empty string. For those three UUIDs, data must hold at least one byte,
     * because data[0] is read before any length check. A null uuid throws at the first equals
     * call.
     */
    public static String getActionName(UUID uuid, byte[] data) {
        if (uuid.equals(f008NotifyUuid) || uuid.equals(f008IndicateUuid) || uuid.equals(f002NotifyUuid)) {
            byte operate = data[0];

            // Every opcode except 0xa1 is resolved by the map alone. For example, {0xa0, ...} on
            // f008NotifyUuid returns read_battery_oprate.
            if (operate != (byte) 0xa1) {
                String name = operateNameMap.get(operate);
                // An opcode missing from the map gives null, which TextUtils.isEmpty treats as
                // empty. So an unmapped byte such as 0x42 yields "unkonw action", unlike the empty
                // string used by the other failure paths.
                if (TextUtils.isEmpty(name)) {
                    return "unkonw action";
                } else {
                    return name;
                }
            }


            // An 0xa1 reply shorter than four bytes has no sub-command byte, so it returns an
            // empty string instead of indexing past the end.
            if (data.length < 4) {
                return "";
            }

            // password command: the sub command is in the fourth byte
            byte subCmd = data[3];
            // Sub-commands 0x00, 0x01 and 0x06 count as a password confirmation, and 0x02 or 0x03
            // as a password change. For example, {0xa1, 0x00, 0x00, 0x02} returns
            // pwd_modify_oprate, while a fourth byte of 0x04 falls through to an empty string.
            if (subCmd == 0x00 || subCmd == 0x01 || subCmd == 0x06) {
                return "pwd_comfirm_oprate";
            } else if (subCmd == 0x02 || subCmd == 0x03) {
                return "pwd_modify_oprate";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns true only for names on a fixed list, and every name on it is one that getActionName
     * can return. Other mapped names such as ecg_data_get_id_oprate, as well as "unkonw action"
     * and the empty string, all give false.
     */
    public static boolean isKnownOperate(String operateName) {
        // The null check means the list is filled once and reused afterwards. Its strings must
        // match the map entries exactly, odd spellings included, or a mapped operation tests as
        // unknown.
        if (knownOperateNames == null) {
            knownOperateNames = new ArrayList<>();
            knownOperateNames.add("pwd_comfirm_oprate");
            knownOperateNames.add("pwd_modify_oprate");
            knownOperateNames.add("device_function");
            knownOperateNames.add("device_msg_oprate");
            knownOperateNames.add("heart_read_oprate");
            knownOperateNames.add("bp_oprate");
            knownOperateNames.add("bp_model_setting_oprate");
            knownOperateNames.add("read_current_sport_oprate");
            knownOperateNames.add("read_battery_oprate");
            knownOperateNames.add("take_photo_oprate");
            knownOperateNames.add("alarm_oprate");
            knownOperateNames.add("breath_read_oprate");
            knownOperateNames.add("person_info_oprate");
            knownOperateNames.add("long_seat_oprate");
            knownOperateNames.add("change_watch_language_oprate");
            knownOperateNames.add("night_turn_opeate");
            knownOperateNames.add("custom_setting_oprate");
            knownOperateNames.add("find_watch_by_phon_oprate");
            knownOperateNames.add("heart_waring_oprate");
            knownOperateNames.add("spo2h_read_oprate");
            knownOperateNames.add("fatigue_read_oprate");
            knownOperateNames.add("drink_oprate");
            knownOperateNames.add("find_phone_by_watch_operate");
            knownOperateNames.add("device_msg_oprate");
            knownOperateNames.add("women_mense_setting_oprate");
            knownOperateNames.add("count_down_oprate");
            knownOperateNames.add("screen_ligth_oprate");
            knownOperateNames.add("screen_ligth_time_oprate");
            knownOperateNames.add("screen_style_oprate");
            knownOperateNames.add("check_wear_oprate");
            knownOperateNames.add("read_current_sport_sportmodel_oprate");
            knownOperateNames.add("sport_model_openclose_oprate");
            knownOperateNames.add("pnone_message");
            knownOperateNames.add("all_setting_oprate");
            knownOperateNames.add("sos_oprate");
            knownOperateNames.add("spo2h_breath_break_remind_oprate");
            knownOperateNames.add("knock_notify_oprate");
            knownOperateNames.add("head_gsensor");
            knownOperateNames.add("battery_lowpower_oprate");
            knownOperateNames.add("custom_protocol_setting_oprate");
            knownOperateNames.add("auto_callback_oprate");
            knownOperateNames.add("function_bp_oprate");
            knownOperateNames.add("send_content_to_watch_oprate");
            knownOperateNames.add("weather_oprateweather_oprate");
            knownOperateNames.add("sync_time_oprate");
            knownOperateNames.add("function_big_data_tarn");
            knownOperateNames.add("gps_lat_lon_oprate");
            knownOperateNames.add("tempture_detect_oprate");
            knownOperateNames.add("sport_model_crc_oprate");

        }

        // List.contains compares with equals, so the test is case-sensitive, and a null name
        // returns false.
        if (knownOperateNames.contains(operateName)) {
            return true;
        }
        return false;
    }
}
