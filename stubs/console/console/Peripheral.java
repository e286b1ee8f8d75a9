// The console's simulated BLE peripherals: stand-ins for the BLE devices around the phone. They work
// through Robolectric's Bluetooth shadows, so the app's own android.bluetooth code carries the traffic:
// an advertisement reaches every LE scan the app has running, a connectGatt to an advertised device
// is accepted, service discovery finds the services given with "ble service", descriptor writes
// succeed, and every characteristic write the app makes is printed as "write <mac> <uuid> <hex>".
// The device's answers reach the app's callback posted on the main looper, as from a radio.
package console;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class Peripheral {

    /** The "ble" console lines: advertise, service, notify, drop (see README). */
    public static void line(Console c, String[] w, String rest) {
        Peripheral p = of(c);
        switch (w[1]) {
            case "advertise":
                p.advertise(w[2], w[3], Integer.parseInt(w[4]), w.length > 5 ? hex(w[5]) : null);
                break;
            case "service":
                p.service(w[2], w[3], java.util.Arrays.copyOfRange(w, 4, w.length));
                break;
            case "notify":
                p.notify(w[2], w[3], hex(w[4]));
                break;
            case "drop":
                p.drop(w[2]);
                break;
            default:
                c.print("unknown line: ble " + w[1] + " " + rest);
        }
    }

    private static final Map<Console, Peripheral> PERIPHERALS = new WeakHashMap<>();

    /** The simulated devices around the app of this console. */
    public static synchronized Peripheral of(Console console) {
        return PERIPHERALS.computeIfAbsent(console, Peripheral::new);
    }

    /** One simulated device: the services it offers and the connections the app made to it. */
    private static final class Device {
        final List<BluetoothGattService> services = new ArrayList<>();
        final List<BluetoothGatt> gatts = new ArrayList<>();
    }

    private final Console console;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Device> devices = new HashMap<>();

    private Peripheral(Console console) {
        this.console = console;
    }

    private Device device(String mac) {
        return devices.computeIfAbsent(mac, m -> new Device());
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) console.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The device advertises once; without a record, one holding its complete local name is made. */
    public void advertise(String mac, String name, int rssi, byte[] record) {
        Device dev = device(mac);
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> accept(mac, dev, gatt));
        if (record == null) {
            // legacy advertising: advertisement and scan response arrive as one 62-byte record
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            record = new byte[Math.max(62, bytes.length + 2)];
            record[0] = (byte) (bytes.length + 1);
            record[1] = 0x09;
            System.arraycopy(bytes, 0, record, 2, bytes.length);
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()) {
            boolean matches = scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(result));
            if (scan.scanCallback() != null && matches) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** The device offers this service; each characteristic can be read, written and notified. */
    public void service(String mac, String serviceUuid, String... charUuids) {
        BluetoothGattService service = new BluetoothGattService(uuid(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String charUuid : charUuids) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid(charUuid),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            ch.setValue(new byte[0]);
            service.addCharacteristic(ch);
        }
        Device dev = device(mac);
        dev.services.add(service);
        for (BluetoothGatt gatt : dev.gatts) {
            offer(gatt, service);
        }
    }

    /** The device sends a notification on that characteristic to every app connection it has. */
    public void notify(String mac, String charUuid, byte[] value) {
        for (BluetoothGatt gatt : new ArrayList<>(device(mac).gatts)) {
            for (BluetoothGattService service : device(mac).services) {
                BluetoothGattCharacteristic ch = service.getCharacteristic(uuid(charUuid));
                if (ch != null) {
                    ch.setValue(value);
                    app(gatt).onCharacteristicChanged(gatt, ch, value);
                }
            }
        }
    }

    /** The device drops every connection the app has to it. */
    public void drop(String mac) {
        for (BluetoothGatt gatt : new ArrayList<>(device(mac).gatts)) {
            device(mac).gatts.remove(gatt);
            ReflectionHelpers.setField(shadowOf(gatt), "isConnected", false);
            app(gatt).onConnectionStateChange(gatt, 0x13, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** The app called connectGatt: the device accepts, a moment later, as a radio would. */
    private void accept(String mac, Device dev, BluetoothGatt gatt) {
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Link(mac, app));
        for (BluetoothGattService service : dev.services) {
            offer(gatt, service);
        }
        dev.gatts.add(gatt);
        main.post(gatt::connect);
    }

    private static void offer(BluetoothGatt gatt, BluetoothGattService service) {
        shadowOf(gatt).addDiscoverableService(service);
        for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
            shadowOf(gatt).allowCharacteristicNotification(ch);
        }
    }

    private static BluetoothGattCallback app(BluetoothGatt gatt) {
        return ((Link) shadowOf(gatt).getGattCallback()).app;
    }

    /** Hands the device's answers on to the app's callback a moment later, and prints what the app writes. */
    private final class Link extends BluetoothGattCallback {
        final String mac;
        final BluetoothGattCallback app;

        Link(String mac, BluetoothGattCallback app) {
            this.mac = mac;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                device(mac).gatts.remove(gatt);
            }
            main.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            main.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value, int status) {
            main.post(() -> app.onCharacteristicRead(gatt, ch, value, status));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            main.post(() -> app.onCharacteristicRead(gatt, ch, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            String text = "write " + mac + " " + ch.getUuid() + " " + hex(ch.getValue());
            main.post(() -> console.print(text));
            main.post(() -> app.onCharacteristicWrite(gatt, ch, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            main.post(() -> app.onDescriptorRead(gatt, descriptor, status, value));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> app.onDescriptorRead(gatt, descriptor, status));
        }
    }

    /** A full UUID, or a 4-hex-digit short one on the Bluetooth base UUID. */
    public static UUID uuid(String text) {
        return UUID.fromString(text.length() == 4 ? "0000" + text + "-0000-1000-8000-00805f9b34fb" : text);
    }

    public static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes == null ? new byte[0] : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
