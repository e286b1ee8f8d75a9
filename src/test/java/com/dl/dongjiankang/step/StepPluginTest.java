/*
 * Feeds step-counter readings with the "step" command and checks the step_event events. The first
 * reading after start is the baseline, readings while paused print nothing, and steps counted
 * between pause and resume are left out of later totals. After end, or before the Dart side
 * listens, nothing is sent, and loginMessage(false) sends a type "2" event.
 */
package com.dl.dongjiankang.step;

import static org.junit.Assert.assertEquals;

import console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StepPluginTest {

    @Test
    public void countsStepsAndLeavesOutThosePaused() {
        Console c = new Console("generic", null);
        assertEquals(Arrays.asList("reply step_method init true"), c.exec("call step_method init {}"));
        assertEquals(Arrays.asList("reply step_method start null"), c.exec("call step_method start {}"));
        // The first reading, 100, becomes the baseline, so steps and distance are both 0.
        assertEquals(Arrays.asList("event step_event {\"data\":{\"distance\":0.0,\"type\":\"0\",\"steps\":0}}"),
                c.exec("step 100"));
        c.exec("step 110");
        assertEquals(Arrays.asList("reply step_method pause null"), c.exec("call step_method pause {}"));
        // A reading taken while paused prints no event.
        assertEquals(Arrays.asList(), c.exec("step 130"));
        assertEquals(Arrays.asList("reply step_method resume null"), c.exec("call step_method resume {}"));
        // 135 - 100 = 35 steps, less the 20 from 110 to 130 counted while paused, gives 15; 11.85
        // for 15 steps means 0.79 per step.
        assertEquals(Arrays.asList("event step_event {\"data\":{\"distance\":11.85,\"type\":\"0\",\"steps\":15}}"),
                c.exec("step 135"));
        assertEquals(Arrays.asList("reply step_method synHealth null"), c.exec("call step_method synHealth {}"));
        assertEquals(Arrays.asList("reply step_method end null"), c.exec("call step_method end {}"));
        // After end, readings print nothing.
        assertEquals(Arrays.asList(), c.exec("step 140"));
    }

    @Test
    public void stepsLeftOutAtTheFirstPauseStayOutAfterTheSecond() {
        Console c = new Console("generic", null);
        c.exec("call step_method init {}");
        c.exec("call step_method start {}");
        c.exec("step 100");
        c.exec("step 110");
        c.exec("call step_method pause {}");
        c.exec("step 130");
        c.exec("call step_method resume {}");
        c.exec("step 135");
        c.exec("call step_method pause {}");
        c.exec("step 150");
        c.exec("call step_method resume {}");
        // 160 - 100 = 60, less 20 from the first pause (110 to 130) and 15 from the second (135 to
        // 150), gives 25, and 25 times 0.79 is 19.75.
        assertEquals(Arrays.asList("event step_event {\"data\":{\"distance\":19.75,\"type\":\"0\",\"steps\":25}}"),
                c.exec("step 160"));
    }

    @Test
    public void eventsBeforeTheDartSideListensAreNotSent() {
        Console c = new Console("generic", null);
        StepPlugin.registerWith(c, c.app); // channels on which the Dart side has not listened yet
        int printed = c.output.size();
        StepPlugin.loginMessage(false);
        // An unchanged output size shows the event was dropped.
        assertEquals(printed, c.output.size());
    }

    @Test
    public void aCounterGoingBackClampsDistanceAndLogoutIsTypeTwo() {
        Console c = new Console("generic", null);
        c.exec("call step_method init {}");
        c.exec("call step_method start {}");
        c.exec("step 100");
        assertEquals(Arrays.asList("event step_event {\"data\":{\"distance\":0.0,\"type\":\"0\",\"steps\":-10}}"),
                c.exec("step 90"));
        StepPlugin.loginMessage(false);
        assertEquals("event step_event {\"data\":{\"type\":\"2\"}}", c.output.get(c.output.size() - 1));
    }
}
