/*
 * Drives the vp_tracker method channel through a Console and plays the watch's side with scripted
 * BLE lines. Each test checks the exact lines a step prints: events, writes to the watch and
 * replies. Each test gets its own Console, and its init call must reply true before anything else
 * runs. connect() runs scan, advertise, service discovery and connect in that order, and most
 * tests build on it before sending notify frames through watch(). Because exec returns only what
 * one line printed, each assertion pins down the output of a single command or frame.
 */
package com.dl.dongjiankang.vptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Console;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The vp_tracker jobs through MainActivity's channels, with a watch simulated by the console. */
@RunWith(RobolectricTestRunner.class)
public class VPTrackerPluginTest {

    /**
     * The one watch address used by every advertise, service, notify and connect line, so the
     * expected writes and events all refer to the same device.
     */
    private static final String MAC = "D0:00:00:00:00:01";
    /**
     * Prefix of each write the plugin makes to the watch's write characteristic, as the console
     * prints it; tests append the expected hex payload.
     */
    private static final String WRITE = "write " + MAC + " f0080001-0451-4000-b000-000000000000 ";
    private static final String EVENT = "event vp_tracker_event ";
    /**
     * The event connect emits after the specialType 1 event, once the link is usable.
     */
    private static final String READY = EVENT + "{\"specialType\":0,\"data\":{},\"type\":0}";
    /**
     * The event syncInfo produces once the watch acknowledges the person-info write.
     */
    private static final String INFO_SET = EVENT + "{\"specialType\":4,\"data\":{},\"type\":0}";
    /**
     * Made anew in start(), so each test begins with its own app and channels.
     */
    private Console c;

    @Before
    public void start() {
        c = new Console("generic", null);
        // If init does not reply true, the test fails here, before any job runs.
        assertEquals(Arrays.asList("reply vp_tracker_method init true"), c.exec("call vp_tracker_method init {}"));
    }

    /** The watch sends these bytes (hex) on its notify characteristic. */
    private List<String> watch(String hex) {
        // Delivers the hex as a notification on the watch's notify characteristic and returns only
        // what the plugin printed in response, so a test can assert the writes and events one
        // frame triggers.
        return c.exec("ble notify " + MAC + " f0080002-0451-4000-b000-000000000000 " + hex);
    }

    private List<String> connect() {
        // The scan is started before the watch advertises, and the order of the four lines is
        // kept.
        c.exec("call vp_tracker_method startScan {}");
        c.exec("ble advertise " + MAC + " G08-7F2A -60");
        // Declares the watch's service with the write and notify characteristics the expected
        // writes and notifies use.
        c.exec("ble service " + MAC + " f0080000-0451-4000-b000-000000000000 f0080001-0451-4000-b000-000000000000"
                + " f0080002-0451-4000-b000-000000000000");
        // connectReportsConnectedThenReady expects this output to be the connected event, the
        // ready event and then the null reply.
        return c.exec("call vp_tracker_method connect {\"mac\":\"" + MAC + "\",\"name\":\"G08-7F2A\"}");
    }

    @Test
    public void scanForwardsOnlyG08Watches() {
        assertEquals(Arrays.asList("reply vp_tracker_method startScan true"), c.exec("call vp_tracker_method startScan {}"));
        assertEquals(Arrays.asList(EVENT + "{\"specialType\":0,\"data\":{\"device\":{\"name\":\"G08-7F2A\",\"mac\":\"" + MAC
                + "\"}},\"type\":3}"), c.exec("ble advertise " + MAC + " G08-7F2A -60"));
        // A name without the G08 prefix produces no event at all.
        assertEquals(Arrays.asList(), c.exec("ble advertise D0:00:00:00:00:02 Band-1 -60"));
    }

    @Test
    public void connectReportsConnectedThenReady() {
        assertEquals(Arrays.asList(EVENT + "{\"specialType\":1,\"data\":{},\"type\":2}", READY,
                "reply vp_tracker_method connect null"), connect());
    }

    @Test
    public void syncInfoSendsPasswordThenPersonInfoThenTime() throws Exception {
        connect();
        // nobody asked for person info yet: the watch's answer goes nowhere
        assertEquals(Arrays.asList(), watch("a301"));
        List<String> out = c.exec("call vp_tracker_method syncInfo {\"gender\":0,\"height\":175,\"weight\":70,\"age\":30,\"targetStep\":8000}");
        // Only the start and end of the first write are checked, so the bytes in between may vary.
        assertTrue(out.toString(), out.get(0).startsWith(WRITE + "a1000000") && out.get(0).endsWith("0101"));
        // The watch answers the password and then sends its function frame; the person-info write
        // does not follow at once.
        watch("a1000001012c0102030401010000000000000101");
        watch("a700000000030000000000000000000000000002");
        // Nothing is written during the first 900 ms of waiting.
        assertEquals(Arrays.asList(), c.exec("wait 900"));
        // The person-info write comes within the next 100 ms, so its delay lies between 900 and
        // 1000 ms; waitFor advances in 10 ms steps.
        assertEquals(Arrays.asList(WRITE + "a301af461e1f4000000000000000000000000000"), c.exec("wait 100"));
        out = watch("a301");
        // The watch's acknowledgement yields the INFO_SET event, and the a5 write after it is the
        // time frame the test name refers to.
        assertEquals(INFO_SET, out.get(0));
        assertTrue(out.toString(), out.get(1).startsWith(WRITE + "a5"));
    }

    @Test
    public void workoutPacksBecomeWorkoutEvents() {
        connect();
        // Starting the read writes a d4 request whose payload is all zeros.
        assertEquals(WRITE + "d400000000000000000000000000000000000000", c.exec("call vp_tracker_method syncWorkOutData {}").get(0));
        // The output of the first four packs is not checked; the fifth pack is the one expected to
        // produce the event.
        watch("d4010005000000ea070c0c080000ea070c0c081e");
        watch("d402000500000000000000701700000000000096");
        watch("d40300050000000000000000a00f010000000000");
        watch("d404000500006400000000000000000000000000");
        // The fifth pack completes the record: one workout event built from all five packs, then a
        // d4 write with 01 in its second byte, asking for the next day.
        assertEquals(Arrays.asList(EVENT + "{\"specialType\":2,\"data\":{\"distance\":3000,\"log\":\"100,110\",\"colorie\":150,"
                        + "\"maxSpeed\":8,\"time\":" + java.sql.Timestamp.valueOf("2026-12-12 08:00:00").getTime()
                        + ",\"type\":1,\"stepCount\":4000,\"avgHeart\":105,\"avgSpeed\":6},\"type\":4}",
                WRITE + "d401000000000000000000000000000000000000"), watch("d405000500006e00000000000000000000000000"));
        // days without records: an empty pack moves on to the next day, and the last one ends the read
        assertEquals(Arrays.asList(WRITE + "d402000000000000000000000000000000000000"), watch("d400000000"));
        assertEquals(Arrays.asList(EVENT + "{\"specialType\":4,\"data\":{},\"type\":4}"), watch("d400000000"));
    }

    @Test
    public void workoutWithoutValidDatesIsSkipped() {
        connect();
        c.exec("call vp_tracker_method syncWorkOutData {}");
        // These packs carry 04 where the valid workout had 05, and different bytes in its first
        // pack; here the fourth pack is the last.
        watch("d4010004000000ea070d0c080000ea070d0c081e");
        watch("d402000400000000000000701700000000000096");
        watch("d40300040000000000000000a00f010000000000");
        // The last pack leads straight to the next-day request, with no workout event.
        assertEquals(Arrays.asList(WRITE + "d401000000000000000000000000000000000000"), watch("d404000400006400000000000000000000000000"));
        watch("d400000000");
        // With no workout reported, the read ends with specialType 3 instead of 4.
        assertEquals(Arrays.asList(EVENT + "{\"specialType\":3,\"data\":{},\"type\":4}"), watch("d400000000"));
    }

    @Test
    public void disconnectTellsTheWatchAndReportsDisconnected() {
        connect();
        // Disconnect writes af00 to the watch before the disconnected event and the reply.
        assertEquals(Arrays.asList(WRITE + "af00", EVENT + "{\"specialType\":2,\"data\":{},\"type\":2}",
                "reply vp_tracker_method disconnect null"), c.exec("call vp_tracker_method disconnect {}"));
    }

    @Test
    public void aReadWithoutRecordsAfterOneWithRecordsReportsNoRecord() {
        connect();
        c.exec("call vp_tracker_method syncWorkOutData {}");
        watch("d4010005000000ea070c0c080000ea070c0c081e");
        watch("d402000500000000000000701700000000000096");
        watch("d40300050000000000000000a00f010000000000");
        watch("d404000500006400000000000000000000000000");
        watch("d405000500006e00000000000000000000000000");
        watch("d400000000");
        watch("d400000000");
        // A second read in the same session, after one that found a record.
        c.exec("call vp_tracker_method syncWorkOutData {}");
        watch("d400000000");
        watch("d400000000");
        // This read ends with specialType 3 even though the previous read found a record, so the
        // result reflects only the current read.
        assertEquals(Arrays.asList(EVENT + "{\"specialType\":3,\"data\":{},\"type\":4}"), watch("d400000000"));
    }
}
