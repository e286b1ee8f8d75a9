/*
 * Runs the treadmill channel up to the first advertisement that reaches the device class, whose
 * static setup fails, and checks that the later calls still answer. stopManagers runs at the start
 * and end so BLE manager state does not carry over between tests.
 */
package com.dl.dongjiankang.treadmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belneno.bluetooth.BLEManagerTest;

import console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreadmillPluginTest {

    /** The jobs run up to the first treadmill advertisement, where the blank UUIDs stop them. */
    @Test
    public void scanReachesTheTreadmillClassAndStopsAtItsBlankUuids() {
        BLEManagerTest.stopManagers();
        Console c = new Console("generic", null);
        assertEquals(Arrays.asList("reply treadmill_method init true"), c.exec("call treadmill_method init {}"));
        assertEquals(Arrays.asList("reply treadmill_method startScan true"), c.exec("call treadmill_method startScan {}"));
        // too weak, or a record shorter than 62 bytes: dropped before the device class is asked
        assertEquals(Arrays.asList(), c.exec("ble advertise 11:22:33:44:55:66 Treadmill -93"));
        assertEquals(Arrays.asList(), c.exec("ble advertise 11:22:33:44:55:66 Treadmill -50 0a0954726561646d696c6c"));
        List<String> out = c.exec("ble advertise 11:22:33:44:55:66 Treadmill -50");
        assertEquals(1, out.size());
        // The first failed static setup throws ExceptionInInitializerError, and if the class
        // already failed earlier in this JVM, Java throws NoClassDefFoundError instead, so either
        // one is accepted.
        assertTrue(out.get(0), out.get(0).matches("error java.lang.(ExceptionInInitializerError|NoClassDefFoundError.*BLEDevice.*)"));
        assertEquals(Arrays.asList("reply treadmill_method stopScan true"), c.exec("call treadmill_method stopScan {}"));
        // No treadmill was kept from the scan, so connect answers false.
        assertEquals(Arrays.asList("reply treadmill_method connect false"), c.exec("call treadmill_method connect {\"mac\":\"11:22:33:44:55:66\"}"));
        // controlSpeed still replies null with nothing connected.
        assertEquals(Arrays.asList("reply treadmill_method controlSpeed null"), c.exec("call treadmill_method controlSpeed {}"));
        BLEManagerTest.stopManagers();
    }
}
