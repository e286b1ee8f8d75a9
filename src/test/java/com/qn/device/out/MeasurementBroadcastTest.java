/*
 * Runs a ScaleMeasurer and a ScaleBroadcastService against receivers registered on
 * LocalBroadcastManager. It checks, through the shared heard list, which listener calls reach the
 * app side. DataEventReceiver turns weight, data and connection broadcasts into
 * QNScaleDataListener calls. ConnectionStateReceiver turns connection states into
 * QNBleConnectionChangeListener calls, and both are given the same device. Each listener adds a
 * short tag to heard, and the main looper is idled before asserting, so a test fixes both which
 * callbacks fire and their order.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.scale.sdk.receiver.ConnectionStateReceiver;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.measure.ScaleMeasurer;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** What a connected scale's service reports reaches the app's listeners through the SDK's local broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementBroadcastTest {

    /**
     * Filled by both listeners in call order; JUnit creates a new test instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void measurementsAndStatesReachTheListenersOfTheConnectedScaleOnly() {
        Context app = RuntimeEnvironment.getApplication();
        QNBleDevice device = new QNBleDevice().setDeviceInfo("0000", "AA:BB:CC:DD:EE:FF");
        QNUser user = new QNUser().create("u1", 170, "female", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        // The data receiver takes connection states as well as the two measurement actions.
        IntentFilter data = new IntentFilter("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        data.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        data.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        lbm.registerReceiver(new DataEventReceiver(device, user, dataListener), data);
        // A second receiver for connection callbacks, given the same device as the data receiver.
        ConnectionStateReceiver connection = new ConnectionStateReceiver();
        connection.setDevice(device);
        connection.setListener(connectionListener);
        lbm.registerReceiver(connection, new IntentFilter("com.dravanex.ble.BROADCAST_CONNECTION_STATE"));

        ScaleMeasurer measurer = new ScaleMeasurer("AA:BB:CC:DD:EE:FF", app);
        // State 1 is expected to show up as "connected".
        measurer.updateState(1);
        // A real-time weight of 57.8 is expected at onGetUnsteadyWeight.
        measurer.handleRealTimeWeight(57.8, 0);
        // State 9 is expected at onScaleStateChange as is, not as a connection change.
        measurer.updateState(9);
        BleScaleData scaleData = new BleScaleData();
        scaleData.setWeight(57.8);
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(scaleData);
        // With 57.8 kg for a user of 170 cm, the expected BMI is 57.8 / 1.7² = 57.8 / 2.89 = 20.0.
        bean.setUser(user.toBleUser(user));
        measurer.handleData(bean);
        // A measurer for another address broadcasts a weight of 80 that must not appear in heard.
        new ScaleMeasurer("11:22:33:44:55:66", app).handleRealTimeWeight(80, 0);
        // State 0 is expected to end the list as "disconnected".
        measurer.updateState(0);
        // Delivers what the measurer queued on the main looper before the list is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected", "unsteady 57.8", "state 9", "BMI 20.0", "disconnected"), heard);
    }

    @Test
    public void aBroadcastScaleOfACategoryWithoutDecoderIsFoundWithoutDecoding() {
        Context app = RuntimeEnvironment.getApplication();
        QNBleDevice device = new QNBleDevice().setDeviceInfo("0000", "AA:BB:CC:DD:EE:FF");
        ConnectionStateReceiver connection = new ConnectionStateReceiver();
        connection.setDevice(device);
        connection.setListener(connectionListener);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        lbm.registerReceiver(connection, new IntentFilter("com.dravanex.ble.BROADCAST_CONNECTION_STATE"));
        // category 124: a scale with extended mode, which connectDevice sends to the broadcast service
        BleScale scale = new BleScale();
        scale.setMac("AA:BB:CC:DD:EE:FF");
        scale.setScaleCategory(124);
        Intent start = new Intent(app, ScaleBroadcastService.class);
        start.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", scale);
        start.putExtra("com.dravanex.scale.constant.EXTRA_USER", new BleUser());
        // Starts the service with the scale and an empty user in its intent.
        Robolectric.buildService(ScaleBroadcastService.class, start).create().startCommand(0, 1);
        // Announces the scale with a three-byte scan record and a signal of -50; sendBroadcastSync
        // delivers it before the next line runs.
        Intent appear = new Intent("action_device_appear");
        appear.putExtra("extra_device_appear", new ScanResult(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice("AA:BB:CC:DD:EE:FF"), ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -50));
        lbm.sendBroadcastSync(appear);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // No data receiver is registered in this test, so only connection callbacks can appear,
        // and just "connected" is expected.
        assertEquals(List.of("connected"), heard);
    }

    /**
     * Records the three callbacks the tests check; stored data, events and the electric level are
     * ignored.
     */
    private final QNScaleDataListener dataListener = new QNScaleDataListener() {
        @Override
        public void onGetUnsteadyWeight(QNBleDevice device, double weight) {
            heard.add("unsteady " + weight);
        }

        @Override
        public void onGetScaleData(QNBleDevice device, QNScaleData scaleData) {
            // Item type 2 is the BMI in the expected output.
            heard.add("BMI " + scaleData.getItemValue(2));
        }

        @Override
        public void onScaleStateChange(QNBleDevice device, int state) {
            heard.add("state " + state);
        }

        @Override
        public void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storeDataList) {
        }

        @Override
        public void onScaleEventChange(QNBleDevice device, int event) {
        }

        @Override
        public void onGetElectric(QNBleDevice device, int electric) {
        }
    };

    /**
     * Records connected, error and disconnected; the connecting, disconnecting and service-search
     * callbacks record nothing, so they never appear in heard.
     */
    private final QNBleConnectionChangeListener connectionListener = new QNBleConnectionChangeListener() {
        @Override
        public void onConnected(QNBleDevice device) {
            heard.add("connected");
        }

        @Override
        public void onConnectError(QNBleDevice device, int code) {
            heard.add("error " + code);
        }

        @Override
        public void onDisconnected(QNBleDevice device) {
            heard.add("disconnected");
        }

        @Override
        public void onConnecting(QNBleDevice device) {
        }

        @Override
        public void onDisconnecting(QNBleDevice device) {
        }

        @Override
        public void onServiceSearchComplete(QNBleDevice device) {
        }
    };
}
