/*
 * Tests the scale side of the SDK. FileDataParser turns init JSON into FileData, and
 * DeviceModelRegistry holds the model table loaded from it. QNScaleStoreData.generateScaleData
 * picks a measurement's indexes by the flags of its device's model. BodyIndexCalculator's added
 * indexes and WeightUnitFormatter's output are checked against hand-worked values. The registry is
 * filled through static calls, so each test that relies on it loads it itself.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.scale.support.BodyIndexCalculator;
import app.scale.support.DeviceModelRegistry;
import app.scale.support.FileDataParser;
import app.scale.support.WeightUnitFormatter;

import com.dravanex.scale.model.BleScaleData;
import com.qn.device.bean.FileData;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The init file's parsing and model table, and the body indexes a measurement gets from them. */
@RunWith(RobolectricTestRunner.class)
public class QNScaleDataTest {

    /**
     * One model entry plus a default model, method and flags; the test expects the defaults for
     * any internal model not in the array.
     */
    private static final String INIT = "{\"app_id\":\"abc\",\"server_type\":1,\"package_name_array\":\"com.dl.dongjiankang\","
            + "\"connect_other\":0,\"default_model\":\"Scale\",\"default_method\":4,\"default_index_flag\":7,"
            + "\"update_time_stamp\":1700000000,\"models\":[{\"model\":\"S1\",\"method\":5,\"internal_model\":\"0001\","
            + "\"body_index_flag\":15,\"added_index_flag\":1}]}";

    @Test
    public void theInitFileIsParsedIntoTheModelTable() {
        FileData data = FileDataParser.parseFileData(INIT);
        assertEquals("abc", data.getAppId());
        assertEquals("com.dl.dongjiankang", data.getPackageNameArray());
        assertEquals(1700000000L, data.getUpdateTimeStamp());
        DeviceModelRegistry.loadFromFileData(data);
        // findModel looks models up by internal_model, not by the model name.
        assertEquals("S1", DeviceModelRegistry.findModel("0001").getModel());
        assertEquals(5, DeviceModelRegistry.findModel("0001").getMethod());
        // an unknown internal model gets the file's defaults
        assertEquals("Scale", DeviceModelRegistry.findModel("0999").getModel());
        // The default model reports internal model 0000, not the one asked for.
        assertEquals("0000", DeviceModelRegistry.findModel("0999").getInternalModel());
        // no models array, a model that is not an object, or text that is not JSON: no data at all
        assertNull(FileDataParser.parseFileData("{\"app_id\":\"abc\"}"));
        assertNull(FileDataParser.parseFileData("{\"app_id\":\"abc\",\"models\":[1]}"));
        assertNull(FileDataParser.parseFileData(null));
    }

    @Test
    public void aMeasurementShowsTheIndexesItsModelFlags() throws Exception {
        // Loaded here too, since test order is not fixed and the registry is shared.
        DeviceModelRegistry.loadFromFileData(FileDataParser.parseFileData(INIT));
        QNUser user = new QNUser().create("u1", 170, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
        QNScaleStoreData stored = new QNScaleStoreData();
        stored.setUser(user);
        stored.setWeight(72.25);
        stored.setResistance50(500);
        stored.setResistance500(450);
        // Internal model 0001 is the S1 entry, with index flag 15 and added flag 1.
        stored.setDevice(new QNBleDevice().setDeviceInfo("0001", "AA:BB:CC:DD:EE:FF"));
        QNScaleData data = stored.generateScaleData();
        // flag 15: weight, BMI, body fat, subcutaneous fat; heart rate and the segments always;
        // added flag 1: indexes 21 to 31
        List<Integer> types = new ArrayList<>();
        data.getAllItem().forEach(item -> types.add(item.getType()));
        assertEquals(List.of(1, 2, 3, 4, 16, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
                21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31), types);
        // BMI for 72.25 kg at 170 cm: 72.25 / 2.89 = 25.0.
        assertEquals(25.0, data.getItemValue(2), 1e-9);
        // EncryptUtils has no cipher: no encrypted resistances, the data keeps its 0
        assertEquals(0, data.getResistance50());
        // without a body fat value every added index is 0
        assertEquals(0.0, data.getItemValue(27), 1e-9);

        // An unknown internal model takes the default flag 7 and no added flag, so type 4 and
        // types 21 to 31 drop out.
        stored.setDevice(new QNBleDevice().setDeviceInfo("0999", "AA:BB:CC:DD:EE:FF"));
        types.clear();
        stored.generateScaleData().getAllItem().forEach(item -> types.add(item.getType()));
        assertEquals(List.of(1, 2, 3, 16, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110), types);
    }

    @Test
    public void addedIndexesFollowTheUsersStandardWeight() throws Exception {
        QNUser user = new QNUser().create("u1", 170, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
        BleScaleData data = new BleScaleData();
        data.setWeight(70);
        // bodyfat is not public, so reflection sets it to 20.
        java.lang.reflect.Field bodyfat = BleScaleData.class.getDeclaredField("bodyfat");
        bodyfat.setAccessible(true);
        bodyfat.setDouble(data, 20);
        // 14.0 is 70 x 0.20.
        assertEquals(14.0, BodyIndexCalculator.getScaleItemData(user, data, 21).getValue(), 1e-6);
        assertEquals(100.0 / 9, BodyIndexCalculator.getScaleItemData(user, data, 22).getValue(), 1e-4);
        // 63.0 is the man's standard weight, (170 - 80) x 0.7 = 63, the same figure the heading of
        // this test refers to.
        assertEquals(63.0, BodyIndexCalculator.getScaleItemData(user, data, 27).getValue(), 1e-4);
        assertEquals(-7.0 / 3, BodyIndexCalculator.getScaleItemData(user, data, 28).getValue(), 1e-4);
        assertEquals(-3.5, BodyIndexCalculator.getScaleItemData(user, data, 29).getValue(), 1e-4);
        assertEquals(3.5 / 3, BodyIndexCalculator.getScaleItemData(user, data, 30).getValue(), 1e-4);
        QNUser woman = new QNUser().create("u2", 160, "female", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
        // (1.37 x 160 - 110) x 0.45 = 49.14; a woman at 20% body fat is under the 22% standard
        assertEquals(49.14, BodyIndexCalculator.getScaleItemData(woman, data, 27).getValue(), 1e-3);
        // Index 29, -3.5 for the man, is 0 for her.
        assertEquals(0.0, BodyIndexCalculator.getScaleItemData(woman, data, 29).getValue(), 1e-9);
    }

    @Test
    public void aHeavyMansBoneMassUnderHisBandIsGradedBelowIt() throws Exception {
        QNUser user = new QNUser().create("u1", 180, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
        BleScaleData data = new BleScaleData();
        data.setWeight(80);
        java.lang.reflect.Field bodyfat = BleScaleData.class.getDeclaredField("bodyfat");
        bodyfat.setAccessible(true);
        bodyfat.setDouble(data, 20);
        java.lang.reflect.Field bone = BleScaleData.class.getDeclaredField("bone");
        bone.setAccessible(true);
        // 2.5 (given in tenths) is under the 3.0 to 3.4 band of a man of 75 kg or more
        bone.setDouble(data, 25);
        // The result is a grade, 2.0, not the bone mass itself.
        assertEquals(2.0, BodyIndexCalculator.getScaleItemData(user, data, 25).getValue(), 1e-9);
    }

    @Test
    public void ouncesAreFormattedOnAPhoneWithADecimalComma() {
        Locale locale = Locale.getDefault();
        // The German locale uses a decimal comma, which the formatted text must carry.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The value is given to one decimal, with the default locale's separator and the unit
            // glued on.
            assertEquals("35,3oz", WeightUnitFormatter.formatWithUnit(1000, 12));
        } finally {
            // Restores the default locale even when the assertion fails, so later tests run under
            // their usual locale.
            Locale.setDefault(locale);
        }
    }
}
