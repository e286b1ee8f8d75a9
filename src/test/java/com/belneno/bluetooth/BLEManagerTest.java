/*
 * Drives BLEManager and BLEObject on Robolectric through a Console, whose exec commands fake
 * advertisements, services, notifications, link drops and elapsed time ("wait n" in ms). Every
 * delegate callback is recorded as a string in seen, so each test asserts the exact callbacks and
 * their order. Manager state is static, so stopManagers runs both before and after each test.
 * scan() then creates a BLEObject manager and starts scanning; tests build on that unless they
 * replace the delegate or the manager.
 */
package com.belneno.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import console.Console;
import console.Peripheral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The BLE layer under the treadmill, run with plain BLEObjects: it needs none of BLEDevice's blank UUIDs. */
@RunWith(RobolectricTestRunner.class)
public class BLEManagerTest {
    /**
     * The address that most tests advertise, connect to and drop.
     */
    static final String MAC = "11:22:33:44:55:66";

    /** The managers, adapter and scan are static: each test starts from none and leaves none. */
    @After
    public void resetManagers() {
        stopManagers();
    }

    /**
     * Stops the timer and the platform scan through the static fields before nulling them; nulling
     * first would leave both running into the next test.
     */
    public static void stopManagers() {
        if (BLEManager.scanTimer != null) {
            BLEManager.scanTimer.cancel();
        }
        if (BLEManager.leScanner != null) {
            BLEManager.leScanner.stopScan(BLEManager.scanCallback);
        }
        BLEManager.managers.clear();
        BLEManager.bluetoothAdapter = null;
        BLEManager.leScanner = null;
        BLEManager.scanTimer = null;
        BLEManager.scanRequested = false;
        BLEManager.scanCount = 0;
        BLEManager.pendingModule = null;
    }

    Console c;
    BLEManager<BLEObject> manager;
    /**
     * Callback log in arrival order; assertions compare whole lists or exact indexes, so an extra
     * or missing callback fails the test.
     */
    final List<String> seen = new ArrayList<>();

    @Before
    @SuppressWarnings("unchecked")
    public void scan() {
        stopManagers();
        c = new Console("generic", null);
        // Typed by device class; BLEObject is the plain type that needs no particular UUIDs.
        manager = BLEManager.manager(c.app, BLEObject.class);
        manager.setDelegate(new BLEManager.Delegate<BLEObject>() {
            @Override
            public void didDiscoverDevice(BLEManager manager, BLEObject device) {
                seen.add("found " + device.getModule().getName());
            }
        });
        // Scanning is already running when each test starts, so an advertisement sent through exec
        // is picked up at once.
        manager.startScan();
    }

    /** An advertisement of these bytes, zero-padded to the given length. */
    static String record(String hex, int length) {
        // Left-justifies hex in a field of 2 * length characters and turns the padding spaces into
        // zeros: record("0102", 3) gives "010200". Hex longer than the field is kept whole, not
        // cut.
        return String.format("%-" + 2 * length + "s", hex).replace(' ', '0');
    }

    @Test
    public void scanKeepsNearDevicesWithFullRecordsAndParsesThem() {
        // 16-bit service 180d, manufacturer data 01020304, name "Band"
        String adv = "03030d18" + "05ff01020304" + "050942616e64";
        // RSSI 0, RSSI -93, and a 61-byte record are all rejected, while -92 with 62 bytes is
        // kept. A device must show a full 62-byte record and a signal of at least -92.
        c.exec("ble advertise 11:22:33:44:55:01 Band 0 " + record(adv, 62));
        c.exec("ble advertise 11:22:33:44:55:02 Band -93 " + record(adv, 62));
        c.exec("ble advertise 11:22:33:44:55:03 Band -92 " + record(adv, 61));
        assertEquals(Arrays.asList(), seen);
        c.exec("ble advertise " + MAC + " Band -92 " + record(adv, 62));
        // A repeat from the same address updates the RSSI to -60 without a second discovery
        // callback.
        c.exec("ble advertise " + MAC + " Band -60 " + record(adv, 62));
        assertEquals(Arrays.asList("found Band"), seen);
        // Only MAC passed the filter, so it sits at index 0.
        BLEModule module = manager.devices.get(0).getModule();
        assertEquals(-60, module.getRssi());
        assertEquals(Arrays.asList(Peripheral.uuid("180d")), module.getDiscoverServices());
        assertEquals("01020304", Peripheral.hex(module.getManufacturerData()));
    }

    @Test
    public void connectsWritesAssemblesNotificationsAndReconnectsAfterADrop() throws Exception {
        c.exec("ble service " + MAC + " 180a 2a29");
        c.exec("ble service " + MAC + " fff0 fff1");
        c.exec("ble advertise " + MAC + " Band -60");
        BLEObject band = manager.devices.get(0);
        band.connect(delegate());
        c.idle();
        // An empty "recv " arrives before "connected 3", and the manufacturer then reads as an
        // empty string.
        assertEquals(Arrays.asList("found Band", "recv ", "connected 3"), seen);
        assertEquals("", band.getModule().getManufacturer());

        android.bluetooth.BluetoothGattCharacteristic ch =
                band.getModule().getService(Peripheral.uuid("fff0")).getCharacteristic(Peripheral.uuid("fff1"));
        band.sendCommand(BLEObject.Command.obtain(ch, new byte[] {1, 2}));
        // wait 10 returns the Console's output for that period; the write shows the 128-bit form
        // of fff1 and the payload as hex.
        assertEquals(Arrays.asList("write " + MAC + " 0000fff1-0000-1000-8000-00805f9b34fb 0102"), c.exec("wait 10"));
        // a 20-byte chunk waits for the rest; the shorter one ends the message and answers the write
        c.exec("ble notify " + MAC + " fff1 0102030405060708090a0b0c0d0e0f1011121314");
        c.exec("ble notify " + MAC + " fff1 1516");
        // The 20-byte and 2-byte chunks join into one 22-byte message, delivered as a single
        // callback at seen[3].
        assertEquals("recv 0102030405060708090a0b0c0d0e0f10111213141516", seen.get(3));
        // The answer to the write removes it from the command queue.
        assertEquals(0, band.commands.size());

        // an unplanned drop reconnects after 2 s without telling the delegate (nor reading the device
        // information again); a manual disconnect tells it
        c.exec("ble drop " + MAC);
        assertEquals(BLEObject.STATUS_RECONNECTING, band.getStatus());
        // 2600 ms covers the 2 s reconnect delay plus the reconnection itself.
        c.exec("wait 2600");
        assertEquals(BLEObject.STATUS_CONNECTED, band.getStatus());
        band.disconnect();
        c.idle();
        // Only "disconnected 0" follows the message, so the reconnect added no connected callback.
        assertEquals(Arrays.asList("disconnected 0"), seen.subList(4, seen.size()));
    }

    @Test
    public void writesNobodyAnswersAreTriedThreeTimesAndThreeSuchDropTheLink() throws Exception {
        c.exec("ble service " + MAC + " fff0 fff1");
        c.exec("ble advertise " + MAC + " Band -60");
        BLEObject band = manager.devices.get(0);
        band.connect(delegate());
        c.idle();
        android.bluetooth.BluetoothGattCharacteristic ch =
                band.getModule().getService(Peripheral.uuid("fff0")).getCharacteristic(Peripheral.uuid("fff1"));
        for (int i = 1; i <= 3; i++) {
            band.sendCommand(BLEObject.Command.obtain(ch, new byte[] {(byte) i}));
        }
        // Nine writes come out: each command is tried three times, 01 at out[0..2], 02 at
        // out[3..5] and 03 at out[6..8].
        List<String> out = c.exec("wait 5500");
        assertEquals(9, out.size());
        assertTrue(out.get(2).endsWith(" 01") && out.get(3).endsWith(" 02") && out.get(8).endsWith(" 03"));
        // The first two unanswered commands each give "failed"; the third gives no "failed" but
        // drops the link with event 4.
        assertEquals(Arrays.asList("found Band", "connected 3", "failed 01", "failed 02", "disconnected 4"), seen);
    }

    @Test
    public void aHeartRateMonitorWithoutManufacturerDataIsFound() {
        // Replaces scan()'s BLEObject manager so the BLEHealth filter runs on its own.
        stopManagers();
        BLEManager<BLEHealth> health = BLEManager.manager(c.app, BLEHealth.class);
        health.setDelegate(new BLEManager.Delegate<BLEHealth>() { });
        health.startScan();
        // 16-bit service 180d, name "HRM"
        c.exec("ble advertise " + MAC + " HRM -60 " + record("03030d18" + "040948524d", 62));
        assertEquals(1, health.devices.size());
    }

    @Test
    public void aStopAndStartInTheScansFirstSecondKeepsOneTimer() {
        // Stopping and restarting at once must leave a single timer. With two, 7 s would make 14
        // ticks, past the 10-tick limit, and the device would be gone.
        manager.stopScan();
        manager.startScan();
        c.exec("ble advertise " + MAC + " Band -60");
        // one tick a second: a device unseen for 10 ticks goes
        c.exec("wait 7000");
        assertEquals(Arrays.asList("found Band"), seen);
        assertEquals(1, manager.devices.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bluetoothOffAndOnDuringAScanStartsItAgainAndTellsTheDelegate() {
        // Adds didManagerState so the state changes show up in seen.
        manager.setDelegate(new BLEManager.Delegate<BLEObject>() {
            @Override
            public void didDiscoverDevice(BLEManager manager, BLEObject device) {
                seen.add("found " + device.getModule().getName());
            }

            @Override
            public void didManagerState(BLEManager manager, int state) {
                seen.add("state " + state);
            }
        });
        // the platform's scan ends with the adapter
        BLEManager.leScanner.stopScan(BLEManager.scanCallback);
        shadowOf(BLEManager.bluetoothAdapter).setState(BluetoothAdapter.STATE_OFF);
        c.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        c.exec("wait 2500");
        shadowOf(BLEManager.bluetoothAdapter).setState(BluetoothAdapter.STATE_ON);
        c.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        c.idle();
        c.exec("ble advertise " + MAC + " Band -60");
        // The final state equals the first, and the scan restarts by itself: the device is found
        // with no new startScan call.
        assertEquals(Arrays.asList("state 2", "state 1", "state 2", "found Band"), seen);
    }

    @Test
    public void theNearestGoesWithItsDeviceSoAnotherCanBeNearest() {
        c.exec("ble advertise " + MAC + " Band -60");
        // 12 s unseen is past the 10 ticks, so the device is removed.
        c.exec("wait 12000");
        assertEquals(0, manager.devices.size());
        c.exec("ble advertise 11:22:33:44:55:77 Other -70");
        c.exec("wait 1500");
        // The removed device no longer counts as nearest, so the later, weaker one does.
        assertEquals("Other", manager.getNearest().getModule().getName());
    }

    @Test
    public void deviceInformationOutlivesAChangedAdvertisement() {
        c.exec("ble service " + MAC + " 180a 2a29");
        c.exec("ble advertise " + MAC + " Band -60");
        BLEObject band = manager.devices.get(0);
        band.connect(delegate());
        c.idle();
        // A new record with different manufacturer bytes must not replace the manufacturer read at
        // connection.
        c.exec("ble advertise " + MAC + " Band -60 " + record("050942616e64" + "03ff0102", 62));
        assertEquals("", band.getModule().getManufacturer());
    }

    /** Also the timeout's path: a final disconnect during the wait cancels the pending reconnect. */
    @Test
    public void aDisconnectDuringTheReconnectWaitEndsTheLink() throws Exception {
        c.exec("ble service " + MAC + " fff0 fff1");
        c.exec("ble advertise " + MAC + " Band -60");
        BLEObject band = manager.devices.get(0);
        band.connect(delegate());
        c.idle();
        c.exec("ble drop " + MAC);
        // Disconnects while the link is waiting to reconnect; the pending reconnect must not fire
        // afterwards.
        band.disconnect();
        c.exec("wait 2600");
        assertEquals(BLEObject.STATUS_DISCONNECTED, band.getStatus());
        // A single "disconnected 0", the manual-disconnect event; the drop itself adds no
        // callback.
        assertEquals(Arrays.asList("found Band", "connected 3", "disconnected 0"), seen);
    }

    @Test
    public void stoppingTheServiceAfterItsWakeLockTimedOutDoesNotThrow() {
        ServiceController<BLEService> controller = Robolectric.buildService(BLEService.class).create();
        controller.get().startService(new Notification.Builder(c.app, "Service"));
        controller.startCommand(0, 1);
        // Advances the main looper 11 hours, past the wake lock's timeout, before the service is
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(11));
        controller.get().stopService();
    }

    BLEObject.Delegate<BLEObject> delegate() {
        // Each callback appends a tagged string to seen, with data shown as hex.
        return new BLEObject.Delegate<BLEObject>() {
            @Override
            public void didConnected(BLEObject obj, int status) {
                seen.add("connected " + status);
            }

            @Override
            public void didDisconnected(BLEObject obj, int event) {
                seen.add("disconnected " + event);
            }

            @Override
            public void didRecvData(android.bluetooth.BluetoothGattCharacteristic ch, byte[] value) {
                seen.add("recv " + Peripheral.hex(value));
            }

            @Override
            public void didFailData(android.bluetooth.BluetoothGattCharacteristic ch, byte[] value) {
                seen.add("failed " + Peripheral.hex(value));
            }
        };
    }
}
