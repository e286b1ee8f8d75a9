/*
 * Tests the tracker channel against simulated bands that the "band" console commands add, feed and
 * inspect. A scan reports matching bands, connect sets the band clock and starts streaming, and
 * the sync, fetch and delete calls send tracker_event events, each carrying a type and a
 * specialType. Band.PRESENT keeps bands between tests, so start clears it before building a fresh
 * Console. show returns the band's stored state as JSON text, which the tests search for the
 * values the plugin wrote.
 */
package com.dl.dongjiankang.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mioglobal.android.ble.sdk.Band;

import console.Console;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackerPluginTest {

    /**
     * The MAC of the band that connect sets up and show reads.
     */
    private static final String MAC = "C8:FD:19:00:00:01";
    private static final String EVENT = "event tracker_event ";
    private Console c;

    @Before
    public void start() {
        Band.PRESENT.clear();
        c = new Console("generic", null);
    }

    /** A band of this kind in range, found by a scan and connected. */
    private void connect(String kind) {
        // The band is added before init and startScan so the scan can see it; connect then uses
        // the MAC the scan reported.
        c.exec("band add " + MAC + " -60 " + kind + " MIO " + kind);
        c.exec("call tracker_method init {}");
        c.exec("call tracker_method startScan {}");
        c.exec("call tracker_method connect {\"mac\":\"" + MAC + "\"}");
    }

    private List<String> call(String method, String json) {
        return c.exec("call tracker_method " + method + " " + json);
    }

    private static List<String> events(String... lines) {
        List<String> out = Arrays.asList(lines);
        // Arrays.asList gives a fixed-size list, but replaceAll only sets elements, so it works.
        // Lines starting with "{" are event payloads and get the tracker_event prefix, while
        // replies stay as they are.
        out.replaceAll(line -> line.startsWith("{") ? EVENT + line : line);
        return out;
    }

    private String show() {
        // Only the first printed line is needed; it holds the band's state.
        return c.exec("band show " + MAC).get(0);
    }

    @Test
    public void init() {
        assertEquals(events("reply tracker_method init true"), call("init", "{}"));
    }

    @Test
    public void startScanReportsOnlyFuseAndAlpha2Bands() {
        c.exec("band add " + MAC + " -60 FUSE MIO FUSE");
        c.exec("band add 11:22:33:44:55:66 -50 FUSE Other watch");
        c.exec("band add C8:FD:19:00:00:02 -75 ALPHA2 MIO ALPHA2");
        call("init", "{}");
        // The band named "Other watch" is not reported although its kind is FUSE, so the filter
        // goes by more than kind; the reply comes after the found-device events.
        assertEquals(events("{\"specialType\":0,\"data\":{\"device\":{\"name\":\"MIO FUSE\",\"mac\":\"" + MAC + "\"}},\"type\":3}",
                "{\"specialType\":0,\"data\":{\"device\":{\"name\":\"MIO ALPHA2\",\"mac\":\"C8:FD:19:00:00:02\"}},\"type\":3}",
                "reply tracker_method startScan null"), call("startScan", "{}"));
    }

    @Test
    public void stopScan() {
        call("init", "{}");
        call("startScan", "{}");
        assertEquals(events("{\"specialType\":1,\"data\":{},\"type\":1}", "reply tracker_method stopScan null"),
                call("stopScan", "{}"));
    }

    @Test
    public void connectSetsTheClockThenStreamsHeartRate() {
        c.exec("band add " + MAC + " -60 FUSE MIO FUSE");
        call("init", "{}");
        call("startScan", "{}");
        // A MAC the scan did not report is refused with false.
        assertEquals(events("reply tracker_method connect false"), call("connect", "{\"mac\":\"11:22:33:44:55:66\"}"));
        assertEquals(events("{\"specialType\":1,\"data\":{},\"type\":2}", "{\"specialType\":2,\"data\":{},\"type\":0}",
                "reply tracker_method connect null"), call("connect", "{\"mac\":\"" + MAC + "\"}"));
        Calendar now = Calendar.getInstance();
        // The band clock stores the year as years since 1900 and the month counted from 1, unlike
        // Calendar's 0-based month.
        assertTrue(show(), show().contains("\"year\":" + (now.get(Calendar.YEAR) - 1900) + ",\"month\":" + (now.get(Calendar.MONTH) + 1)));
        // A heart-rate reading from the band streams out as a type 4 event.
        assertEquals(events("{\"specialType\":1,\"data\":{\"heartRate\":96},\"type\":4}"), c.exec("band hr " + MAC + " 96"));
    }

    @Test
    public void disconnect() {
        connect("FUSE");
        assertEquals(events("{\"specialType\":2,\"data\":{},\"type\":2}", "reply tracker_method disconnect null"),
                call("disconnect", "{}"));
    }

    @Test
    public void fetchBattery() {
        connect("FUSE");
        c.exec("band battery " + MAC + " 87");
        assertEquals(events("{\"specialType\":0,\"data\":{\"batteryLevel\":87},\"type\":4}", "reply tracker_method fetchBattery null"),
                call("fetchBattery", "{}"));
    }

    @Test
    public void syncNameSendsPinyinAndTheKindComesBack() {
        connect("FUSE");
        assertEquals(events("{\"specialType\":3,\"data\":{\"name\":\"zhangsan Run1-FUSE\"},\"type\":0}", "reply tracker_method syncName null"),
                call("syncName", "{\"name\":\" 张三 Run1 \"}"));
        assertTrue(show().contains("\"name\":\"zhangsan Run1-FUSE\""));
    }

    @Test
    public void syncInfoSendsTheBirthdayAsACalendarDate() {
        connect("FUSE");
        // 1990-03-15 12:00 UTC
        assertEquals(events("{\"specialType\":4,\"data\":{},\"type\":0}", "reply tracker_method syncInfo null"),
                call("syncInfo", "{\"height\":175,\"weight\":68,\"restHR\":60,\"isFemale\":true,\"birthday\":\"637502400000\"}"));
        // maxHR is 220 minus the age counted in calendar years, that is, the current year minus
        // 1990.
        int maxHR = 220 - (Calendar.getInstance().get(Calendar.YEAR) - 1990);
        assertTrue(show(), show().contains("\"birthYear\":1990,\"birthMonth\":3,\"birthDay\":15,\"bodyHeight\":175,"
                + "\"bodyWeight\":68,\"resetHR\":60,\"maxHR\":" + maxHR + "}"));
    }

    @Test
    public void syncHRZone() {
        connect("ALPHA2");
        assertEquals(events("{\"specialType\":5,\"data\":{},\"type\":0}", "reply tracker_method syncHRZone null"),
                call("syncHRZone", "{\"birthday\":\"637502400000\"}"));
        int maxHR = 220 - (Calendar.getInstance().get(Calendar.YEAR) - 1990);
        // The ALPHA2 zone uses the same maximum, with its lowest zone starting at 30 and the
        // zone's upper bound at the maximum.
        assertTrue(show(), show().contains("\"hrZone\":{\"alertAudio\":true,\"alertLED\":true,\"alertVibro\":false,\"hijack\":true,"
                + "\"maxHeartRate\":" + maxHR + ",\"hr3ZoneLow\":30,\"hr3ZoneUpper\":" + maxHR));
    }

    private static String record(int sum, int index, String time, String fields) throws Exception {
        // The time is parsed in the default time zone into epoch milliseconds.
        long stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        // The first %s gets the record's index and the total count, and the second gets its time.
        return String.format(fields, "\"index\":" + index + ",\"sum\":" + sum, "\"time\":" + stamp);
    }

    @Test
    public void syncWorkOutDataSendsEachRecordThenEndsAndTheBandIsEmpty() throws Exception {
        connect("FUSE");
        // After the date and time, the expected events map the fields as average heart 128, max
        // speed 12.6, steps 3200, distance 2450, calories 180, the heart log, then the speed
        // samples. For example, 12.6 is sent as maxSpeed 13, and the samples 5.5, 6.0 and 7.25
        // average 6.25, sent as avgSpeed 6.
        c.exec("band record " + MAC + " 2024-03-07 09:05:00 128 12.6 3200 2450 180 80,95,110,120 5.5,6.0,7.25");
        c.exec("band record " + MAC + " 2024-03-08 18:30:15 140 14.2 5100 4020 310 100,130,150 8.0,9.5");
        // Each stored record is sent with its 1-based index and the total before the reply.
        assertEquals(events(
                record(2, 1, "2024-03-07 09:05:00", "{\"specialType\":2,\"data\":{\"distance\":2450,\"log\":\"80,95,110,120\",\"colorie\":180,"
                        + "%s,\"maxSpeed\":13,%s,\"stepCount\":3200,\"avgHeart\":128,\"avgSpeed\":6},\"type\":4}"),
                record(2, 2, "2024-03-08 18:30:15", "{\"specialType\":2,\"data\":{\"distance\":4020,\"log\":\"100,130,150\",\"colorie\":310,"
                        + "%s,\"maxSpeed\":14,%s,\"stepCount\":5100,\"avgHeart\":140,\"avgSpeed\":9},\"type\":4}"),
                "reply tracker_method syncWorkOutData null"), call("syncWorkOutData", "{}"));
        // After the wait the band has been emptied, so the next sync sends only the end event,
        // specialType 3.
        c.exec("wait 300");
        assertEquals(events("{\"specialType\":3,\"data\":{},\"type\":4}", "reply tracker_method syncWorkOutData null"),
                call("syncWorkOutData", "{}"));
    }

    @Test
    public void alpha2RecordsEndTheSyncAtTheLastIndex() throws Exception {
        connect("ALPHA2");
        c.exec("band record " + MAC + " 2024-03-07 09:05:00 128 12.6 3200 2450 180 80,95 5.5,6.0");
        assertEquals(events(
                record(1, 1, "2024-03-07 09:05:00", "{\"specialType\":2,\"data\":{\"distance\":2450,\"log\":\"80,95\",\"colorie\":180,"
                        + "%s,\"maxSpeed\":13,%s,\"stepCount\":3200,\"avgHeart\":128,\"avgSpeed\":6},\"type\":4}"),
                "reply tracker_method syncWorkOutData null"), call("syncWorkOutData", "{}"));
        c.exec("wait 300");
        // No end event follows record 1 of 1, and after the wait the band's exercise list is
        // empty.
        assertTrue(show().contains("\"exercises\":[]"));
    }

    @Test
    public void fetchWorkoutMode() {
        // Before any band is connected, the answer is false.
        assertEquals(events("reply tracker_method fetchWorkoutMode false"), call("fetchWorkoutMode", "{}"));
        connect("FUSE");
        c.exec("band workout " + MAC + " on");
        assertEquals(events("reply tracker_method fetchWorkoutMode true"), call("fetchWorkoutMode", "{}"));
    }

    @Test
    public void deleteAllData() {
        connect("FUSE");
        c.exec("band record " + MAC + " 2024-03-07 09:05:00 128 12.6 3200 2450 180 80,95 5.5,6.0");
        assertEquals(events("{\"specialType\":4,\"data\":{},\"type\":4}", "reply tracker_method deleteAllData null"),
                call("deleteAllData", "{}"));
        // After the delete event, the FUSE band's workout list is empty.
        assertTrue(show().contains("\"workouts\":[]"));
    }
}
