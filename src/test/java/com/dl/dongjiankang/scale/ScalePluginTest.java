/*
 * Runs each scale_method call on a generic device and checks that, with no init file, no built
 * user and no connected scale, each call answers false or not at all.
 */
package com.dl.dongjiankang.scale;

import static org.junit.Assert.assertEquals;

import console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The scale channel's jobs, all behind the SDK's licence check (no init file ships with the app). */
@RunWith(RobolectricTestRunner.class)
public class ScalePluginTest {

    @Test
    public void initWithAnAppIdFindsNoInitFileAndAnswersFalseOnce() {
        Console c = new Console("generic", null);
        // "no reply" means the call returned without answering; the answer arrives during the
        // later wait.
        assertEquals(Arrays.asList("no reply scale_method init"), c.exec("call scale_method init {\"appid\":\"abc\"}"));
        // the SDK reads the init file in a background task and answers from there
        assertEquals(Arrays.asList("reply scale_method init false"), c.exec("wait 500"));
        // the plugin answers init once only
        assertEquals(Arrays.asList("no reply scale_method init"), c.exec("call scale_method init {\"appid\":\"abc\"}"));
    }

    @Test
    public void initWithoutAnAppIdAnswersFalse() {
        Console c = new Console("generic", null);
        // Without an appid, the plugin answers false at once, with no background task involved.
        assertEquals(Arrays.asList("reply scale_method init false"), c.exec("call scale_method init {}"));
    }

    @Test
    public void buildUserIsRefusedBeforeInit() {
        Console c = new Console("generic", null);
        // Even a full set of user fields gets false, because init has not succeeded.
        assertEquals(Arrays.asList("reply scale_method buildUser false"), c.exec(
                "call scale_method buildUser {\"userId\":\"u1\",\"height\":170,\"isFemale\":false,\"birthday\":\"631152000000\"}"));
    }

    @Test
    public void startScanIsRefusedBeforeInit() {
        Console c = new Console("generic", null);
        // Scanning needs a successful init, so the call is refused with false.
        assertEquals(Arrays.asList("reply scale_method startScan false"), c.exec("call scale_method startScan {}"));
    }

    @Test
    public void stopScanAnswersTheLastCheckBeforeInit() {
        Console c = new Console("generic", null);
        // stopScan also answers false when no scan was ever started.
        assertEquals(Arrays.asList("reply scale_method stopScan false"), c.exec("call scale_method stopScan {}"));
    }

    @Test
    public void connectWithoutABuiltUserAnswersFalse() {
        Console c = new Console("generic", null);
        // connect needs a user from buildUser, so with none the answer is false.
        assertEquals(Arrays.asList("reply scale_method connect false"), c.exec("call scale_method connect {\"mac\":\"AA:BB:CC:DD:EE:FF\"}"));
    }

    @Test
    public void disconnectWithoutAConnectedScaleAnswersFalse() {
        Console c = new Console("generic", null);
        // With no scale connected, disconnect answers false rather than null.
        assertEquals(Arrays.asList("reply scale_method disconnect false"), c.exec("call scale_method disconnect {}"));
    }
}
