/*
 * Holds one scanned BLE device: the platform device, its GATT connection once connected, and a
 * key-value map filled from the advertisement and from device-information reads. BLEManager feeds
 * each scan result into updateAdvertisement, which reparses changed bytes and updates RSSI, level
 * and staleCount. Device classes query the parsed service list before connecting and getService
 * after. readDeviceInfo queues reads whose results commandHandler stores under the characteristic
 * UUID string, where the info getters look them up.
 */
package com.belneno.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class BLEModule {
    public static final String CBManufacturerDataKey = "manufacturerData";
    public static final String CBServiceUUIDsKey = "serviceUUIDs";
    public static final String CBLocalNameKey = "localName";

    public static final UUID deviceInfoService = BLEManager.UUID("180a");
    public static final UUID manufacturerNameCharacteristic = BLEManager.UUID("2a29");
    public static final UUID modelNumberCharacteristic = BLEManager.UUID("2a24");
    public static final UUID hardwareRevisionCharacteristic = BLEManager.UUID("2a27");
    public static final UUID softwareRevisionCharacteristic = BLEManager.UUID("2a28");
    public static final UUID[] deviceInfoCharacteristics = {
            manufacturerNameCharacteristic, modelNumberCharacteristic,
            hardwareRevisionCharacteristic, softwareRevisionCharacteristic
    };
    /**
     * The level is the highest index whose value the RSSI exceeds: -70 passes -95, -86 and -78 for
     * level 2, and -45 gets 4. A reading at -95 or below keeps the previous level.
     */
    public static final int[] rssiLevels = {-95, -86, -78, -65, -50};

    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public BluetoothGattService service;

    /**
     * Shared by the advertisement keys and the device-information UUID strings;
     * updateAdvertisement removes only its own three keys.
     */
    public final HashMap<String, Object> values = new HashMap<String, Object>();
    public boolean servicesDiscovered = false;

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * gatt must be set here before readDeviceInfo, getService, getServices or refreshGatt are
     * used.
     */
    public BluetoothGatt connect(BluetoothGattCallback callback) {
        gatt = device.connectGatt(null, false, callback);
        return gatt;
    }

    public final BLEObject.Command.Handler commandHandler = new BLEObject.Command.Handler() {
        @Override
        public void run(Object arg) {
            if (arg instanceof BluetoothGattCharacteristic) {
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)arg;
                setData(characteristic.getUuid().toString(), characteristic.getStringValue(0));
            }
        }
    };

    public int rssi = -80;
    public int rssiLevel = 1;

    public byte[] scanRecord;
    /**
     * Reset by updateRssi on every advertisement and increased once per timer tick by BLEManager,
     * which treats 10 as stale.
     */
    public int staleCount;

    public BLEModule(BluetoothDevice device, int rssi, byte[] scanRecord) {
        updateDevice(device, rssi, scanRecord);
    }

    public void updateDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;

        updateAdvertisement(rssi, scanRecord);
    }

    public final void readDeviceInfo(BLEObject obj) {
        service = gatt.getService(deviceInfoService);
        // servicesDiscovered makes the reads run once per module; when the service is absent the
        // flag stays false and a later call tries again.
        if (service == null || servicesDiscovered) {
            return;
        }
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            for (UUID uuid : deviceInfoCharacteristics) {
                if (!uuid.equals(characteristic.getUuid())) {
                    continue;
                }
                // One read is queued per characteristic matching any of the four UUIDs; the break
                // ends the inner search after the first match.
                BLEObject.Command command = BLEObject.Command.obtain(characteristic, null, commandHandler);
                obj.sendCommand(command);
                break;
            }
        }
        servicesDiscovered = true;
    }

    public boolean updateRssi(int newRssi) {
        staleCount = 0;
        // staleCount is reset before this check, so an unchanged or invalid reading still marks
        // the device as seen.
        if (rssi == newRssi || newRssi >= 0) {
            return false;
        }
        int newLevel = rssiLevel;
        for (int i = 0; i < rssiLevels.length; i++) {
            if (newRssi > rssiLevels[i]) {
                newLevel = i;
            }
        }
        rssi = newRssi;
        // True only when the level changes, which is what makes BLEManager call
        // didDeviceRssiLevel.
        if (rssiLevel != newLevel) {
            rssiLevel = newLevel;
            return true;
        }
        return false;
    }

    public boolean updateAdvertisement(int rssi, byte[] data) {
        // Reparses only when the raw bytes changed. The advertisement's keys are removed first, so
        // keys missing from the new advertisement disappear; device-information strings stay.
        if (!Arrays.equals(data, scanRecord)) {
            int length;
            values.remove(CBManufacturerDataKey);
            values.remove(CBServiceUUIDsKey);
            values.remove(CBLocalNameKey);
            scanRecord = data;

            List<UUID> serviceUUIDs = new ArrayList<UUID>();
            ByteBuffer manufacturerData = ByteBuffer.allocate(Math.max(64, data.length));
            // Walks AD structures, each a length byte, then a type byte and length-1 data bytes,
            // advancing by length+1; it stops at 62 bytes, at a zero length, or at a structure
            // running past the array.
            for (int i = 0; (i >= 0 && i < 62 && i < data.length); i += data[i] + 1) {
                length = data[i];
                if (length <= 0 || i + 1 + length > data.length)
                    break;
                int type = (data[i+1] & 0xff);
                switch (type) {
                    case 0x02:
                    case 0x03: {
                        ByteBuffer uuids = ByteBuffer.wrap(new byte[]{
                                0, 0, 0, 0, 0, 0, 0x10, 0, (byte)0x80, 0, 0, (byte)0x80, 0x5f, (byte)0x9b, 0x34, (byte)0xfb
                        });
                        // Each little-endian pair is written high byte first into bytes 2 and 3 of
                        // the template, which is read as two big-endian longs; 03 03 0D 18 holds
                        // one UUID, putting 0x18 at byte 2 and 0x0D at byte 3.
                        int count = data[i] - 1;
                        for (int j = 0; j + 1 < count; j += 2) {
                            uuids.put(2, data[i+3+j]);
                            uuids.put(3, data[i+2+j]);
                            serviceUUIDs.add(new UUID(uuids.getLong(0), uuids.getLong(8)));
                        }
                        break;
                    }
                    case 0x06:
                    case 0x07: {
                        ByteBuffer bbuf = ByteBuffer.wrap(data);
                        bbuf.order(ByteOrder.LITTLE_ENDIAN);
                        // 128-bit UUIDs are fully little-endian, so the high long comes from the
                        // last 8 bytes (i+j+10) and the low long from the first 8 (i+j+2).
                        int count = data[i] - 1;
                        for (int j = 0; j + 16 <= count; j += 16) {
                            serviceUUIDs.add(new UUID(bbuf.getLong(i+j+10), bbuf.getLong(i+j+2)));
                        }
                        break;
                    }
                    case 0x09: { // CBAdvertisementDataLocalNameKey
                        // Dropping the type byte leaves just the name bytes, decoded with the
                        // platform default charset.
                        length--;
                        setData(CBLocalNameKey, new String(data, i+2, length));
                        break;
                    }
                    case 0xff:
                        // Several manufacturer structures are concatenated; the buffer of at least
                        // 64 bytes covers the 62 parsed bytes.
                        length--;
                        manufacturerData.put(data, i+2, length);
                        break;
                }
            }
            // An empty list is not stored, so getDiscoverServices returns null and
            // containsDiscoverService returns false.
            if (serviceUUIDs.size() > 0) {
                values.put(CBServiceUUIDsKey, serviceUUIDs);
            }
            ((Buffer) manufacturerData).flip();
            if (manufacturerData.limit() > 0) {
                data = new byte[manufacturerData.limit()];
                System.arraycopy(manufacturerData.array(), 0, data, 0, data.length);
                setData(CBManufacturerDataKey, data);
            }
        }

        return updateRssi(rssi);
    }

    public int getRssi() { return rssi; }
    public int getRssiLevel() { return rssiLevel; }
    public String getAddr() { return (device != null) ? device.getAddress() : "00:00:00:00:00:00"; }
    public String getName() {
        String name = (String)values.get(CBLocalNameKey);
        // The advertised name wins; the device's own name is the fallback.
        if (name == null && device != null) {
            name = device.getName();
        }
        return name;
    }
    public Object getData(String key) { return values.get(key); }
    public void setData(String key, Object value) { values.put(key, value); }
    public byte[] getManufacturerData() { return (byte[]) values.get(CBManufacturerDataKey); }
    @SuppressWarnings("unchecked")
    public List<UUID> getDiscoverServices() { return (List<UUID>)values.get(CBServiceUUIDsKey); }
    public boolean containsDiscoverService(UUID uuid) {
        List<UUID> uuids = getDiscoverServices();
        return uuids != null && uuids.contains(uuid);
    }
    /**
     * Before the device information is read the key is missing, and String.valueOf turns null into
     * the text "null".
     */
    public String getManufacturer() { return String.valueOf(values.get(manufacturerNameCharacteristic.toString())); }
    public String getModel() { return String.valueOf(values.get(modelNumberCharacteristic.toString())); }
    public String getHardware() { return String.valueOf(values.get(hardwareRevisionCharacteristic.toString())); }
    public String getSoftware() { return String.valueOf(values.get(softwareRevisionCharacteristic.toString())); }
    public BluetoothGattService getService(UUID uuid) { return gatt.getService(uuid); }
    public List<BluetoothGattService> getServices() { return gatt.getServices(); }

    // Clears the cached GATT services through the hidden refresh() method
    public void refreshGatt() {
        try {
            Method refresh = gatt.getClass().getMethod("refresh", new Class[0]);
            refresh.invoke(gatt, new Object[0]);
        } catch (Exception e) {}
    }
}
