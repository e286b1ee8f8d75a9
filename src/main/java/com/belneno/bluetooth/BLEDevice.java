/*
 * Models a BLE fitness machine, from filtering its advertisement through to live workout data.
 * belneno accepts an advertisement whose manufacturer record XORs to zero, and onDeviceData
 * decodes id, serial and type from it. onService finds the write and notify characteristics and
 * picks protocol 1 (type 0) or 2. onConnected sends a handshake and arms a 3 s timeout, and the
 * first valid status reply sets ready and starts a 480 ms polling timer. Incoming frames are
 * checked in onRecvData and routed to parseParams, handleStatus, handleSummary or handleSecond,
 * which fill param, value and state and notify the Delegate.
 */
package com.belneno.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BLEDevice extends BLEObject {
    /**
     * onService matches these UUIDs to pick the service and its write and notify characteristics;
     * belneno also requires serviceUuid among the discovered services.
     */
    public static final UUID serviceUuid = BLEManager.UUID("");
    public static final UUID notifyUuid = BLEManager.UUID("");
    public static final UUID writeUuid = BLEManager.UUID("");

    /**
     * handleStatus maps each protocol's status byte onto these codes. STATE_NONE only survives
     * when mProtocol is neither 1 nor 2.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_STARTING = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_FINISH = 7;
    public static final int STATE_STOPPING = 6;

    /**
     * handleStatus derives system errors as data[3] + ERROR_SYSTEM (3 gives 103). Long protocol 1
     * safety frames give data[3] + 9, so code 1 gives ERROR_SAFEKEY.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_TIMEROUT = 1;
    public static final int ERROR_RUNNING = 2;
    public static final int ERROR_STARTUP = 3;
    public static final int ERROR_SYSTEM = 100;
    public static final int ERROR_SAFEKEY = 10;
    public static final int ERROR_SLEEP = 11;

    /**
     * startPolling stores this in the inherited status and also uses it as an index into
     * State.values().
     */
    public static final int STATUS_WORKING = 4;

    /**
     * Taken from the high nibble of manufacturer byte 3. getExtendProtocol maps type 0 to protocol
     * 1 and every other type to protocol 2.
     */
    public static final int TYPE_TREADMILL = 0;
    public static final int TYPE_TRAINER = 1;
    public static final int TYPE_BICYCLE = 2;
    public static final int TYPE_ROWER = 3;
    public static final int TYPE_STEPER = 4;
    public static final int TYPE_STAIRER = 5;
    public static final int TYPE_ROPE = 6;
    public static final int TYPE_STRENGTH = 7;
    public static final int TYPE_VIBRATION = 10;
    public static final int TYPE_SCALES = 14;
    public static final int TYPE_HEARTRATE = 13;
    public static final int TYPE_HEALTH = 15;

    /**
     * param is filled from parameter replies (command 0), value from status and summary replies,
     * and target from the set* methods.
     */
    public final Param param = new Param();
    public final Value value = new Value();
    public final Target target = new Target();

    /**
     * Set to 1 or 2 in onService. With any other value, the protocol branches in the handlers and
     * senders do nothing.
     */
    public int mProtocol;
    /**
     * Packed as: low 16 bits device number, bits 16..27 a 12-bit group, bits 28..31 the type.
     */
    public int id;
    public int type;
    public int serial;
    /**
     * justConnected forces a state-change dispatch on the first status after each connect, even if
     * the state is unchanged. ready is set by the first status reply and is never cleared here, so
     * later connects skip the handshake.
     */
    public boolean justConnected;
    public boolean ready;

    public int state;
    public int error;

    public int userId = 0;

    /**
     * Defaults used by sendUserInfo. Weight and height are cast to one byte when sent, so 300 goes
     * out as 44.
     */
    public short weight = 70;
    public short height = 170;

    public byte age = 25;
    public byte gender = 0;

    public BluetoothGattCharacteristic notifyCharacteristic;

    public BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Mirrors of the matching value fields, kept by handleStatus and cleared by resetValues.
     */
    public float speed;
    public int level;
    public int incline;
    public int second;
    /**
     * Polling timer created by startPolling and cancelled in onDisconnect. Its task runs on the
     * Timer's own thread.
     */
    public Timer timer;

    public android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

    /**
     * Posted 3000 ms after a handshake in onConnected. handleStatus removes it on the first reply,
     * so it only fires when the device never answers.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            event = EVENT_RESPONSE;
            handleDisconnect();
        }
    };

    /**
     * Zeroes the readings and the local mirrors but leaves value.second and target untouched. It
     * runs on connect and whenever handleStatus enters NORMAL or ERROR.
     */
    public final void resetValues() {
        value.distance = 0;
        value.calories = 0;
        value.counter = 0;
        value.runtime = 0;
        value.heart = 0;
        value.freq = 0;
        value.freetime = 0;
        value.power = 0;
        value.speed = 0;
        value.incline = 0;
        value.level = 0;
        speed = 0;
        level = 0;
        second = 0;
        incline = 0;
    }

    /**
     * Builds an id with the same layout as onDeviceData: idHigh=1, type=2, idLow=5 gives
     * 0x20010005. idHigh must fit in 12 bits and idLow in 16, or they overlap the other fields.
     */
    public BLEDevice(int idHigh, int type, int idLow) {
        super(null);
        this.type = type;
        id = idHigh << 16 | type << 28 | idLow;
    }

    /**
     * When created through module(), the manufacturer data has already been reordered by belneno,
     * which is the order onDeviceData expects.
     */
    public BLEDevice(BLEModule module) {
        super(module);
        if (module != null) {
            byte[] data = module.getManufacturerData();
            onDeviceData(data);
        }
    }

    // Valid manufacturer data XORs to zero; 8-byte records are reordered in place.
    public static boolean belneno(BLEModule module) {
        byte[] data = module.getManufacturerData();
        if (data == null || !module.containsDiscoverService(serviceUuid)) {
            return false;
        }
        // A 12-byte record is checked over all its bytes and left as is. Any record of 8 or more
        // other bytes is checked over its first 8.
        byte xor = 0;
        if (data.length == 12) {
            for (byte datum : data) {
                xor = (byte) (xor ^ datum);
            }
        } else if (data.length >= 8) {
            for (int i = 0; i < 8; i++) {
                xor = (byte) (xor ^ data[i]);
            }
            // Only a passing record is reordered: bytes 0..3 are reversed ([a,b,c,d] becomes
            // [d,c,b,a]) and byte 7 is cleared.
            if (xor == 0) {
                Byte count = data[0];
                Byte protocol = data[1];
                data[0] = data[3];
                data[1] = data[2];
                data[2] = protocol;
                data[3] = count;
                data[7] = 0;
            }
            // The array, changed or not, is stored back under the manufacturer-data key of the
            // module.
            module.setData(BLEModule.CBManufacturerDataKey, data);
        } else {
            return false;
        }
        return xor == 0;
    }

    /**
     * Factory that returns null unless the advertisement passes belneno.
     */
    public static BLEDevice module(BLEModule module) {
        if (belneno(module)) {
            return new BLEDevice(module);
        } else {
            return null;
        }
    }

    @Override
    public void onConnected() {
        justConnected = true;
        resetValues();
        if (!ready) {
            if (mProtocol == 1) {
                // An id of 0 means no manufacturer data was decoded. 0x50 (command 0) requests
                // identity, and parseParams rebuilds the id from the reply.
                if (id == 0) {
                    send(new byte[]{0x50, 0, 0, 0, 0, 0, 0, 0, 0});
                }
                send(new byte[]{});
                send(new byte[]{});
                // 0x51 and 0x42 are each protocol's status request (command 1), whose reply
                // reaches handleStatus and ends the handshake.
                send(new byte[]{0x51});
            } else if (mProtocol == 2) {
                send(new byte[]{});
                send(new byte[]{0x42});
            }
            handler.postDelayed(timeoutTask, 3000);
        } else {
            startPolling();
        }
    }

    @Override
    public boolean onService() {
        // The characteristics are searched only on the first connection and reused afterwards. The
        // method fails if either one is missing.
        if (getConnectCount() == 0) {
            BluetoothGattService service = getModule().getService(serviceUuid);
            if (service != null) {
                List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristicList) {
                    if (characteristic.getUuid().equals(writeUuid)) {
                        writeCharacteristic = characteristic;
                    }
                    if (characteristic.getUuid().equals(notifyUuid)) {
                        notifyCharacteristic = characteristic;
                    }
                }
            }
            if (writeCharacteristic == null || notifyCharacteristic == null) {
                return false;
            }
        }
        // The protocol is recomputed on every connect, since parseParams can change type through
        // onDeviceData.
        mProtocol = getExtendProtocol();
        setCharacteristicNotification(notifyCharacteristic, true);
        return true;
    }

    @Override
    public boolean onRecvData(BluetoothGattCharacteristic characteristic, byte[] data) {
        // A frame needs the 0x02 start byte, the 0x03 end byte and a zero XOR over everything
        // between them. The payload {0x51} becomes 02 51 51 03, and 0x51 ^ 0x51 = 0.
        if (data.length < 3 || data[0] != 2 || data[data.length - 1] != 3) {
            return false;
        }
        byte xor = 0;
        for (int i = 1; i < data.length - 1; i++) {
            xor = (byte) (xor ^ data[i]);
        }
        if (xor != 0) {
            return false;
        }
        // Byte 1 minus the protocol base gives the command: in protocol 1, 0x53 gives 3
        // (handleSecond); in protocol 2, 0x42 gives 1 (handleStatus). With an unknown protocol cmd
        // stays 0 and parseParams does nothing.
        int cmd = 0;
        if (mProtocol == 1) {
            cmd = data[1] - 0x50;
        } else if (mProtocol == 2) {
            cmd = data[1] - 0x41;
        }
        try {
            if (cmd == 0) {
                param.parseParams(data);
            } else if (cmd == 1) {
                handleStatus(data);
            } else if (cmd == 2) {
                handleSummary(data);
            } else if (cmd == 3) {
                handleSecond(data);
            } else {
                return false;
            }
        } catch (IndexOutOfBoundsException e) {
            return false;
        }

        return true;
    }

    @Override
    public void onFailData(byte[] data) {
        super.onFailData(data);
        int command = 0, errorCommand = 0, stopCommand = 0;
        if (mProtocol == 1) {
            command = 0x53;
            errorCommand = 0x9;
            stopCommand = 0x3;
        } else if (mProtocol == 2) {
            command = 0x44;
            errorCommand = 0x02;
            stopCommand = 0x04;
        }
        if (data.length > 5 && data[1] == command && data[2] == errorCommand) {
            int old = state;
            state = STATE_ERROR;
            error = ERROR_STARTUP;
            dispatchEvent(old, false);
        } else if (data.length > 5 && data[1] == command && data[2] == stopCommand) {
            stop();
        }
    }

    @Override
    public void onDisconnect() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Subclass hooks. dispatchEvent calls them before the matching Delegate callbacks.
     */
    public void onChangeState(int oldState) {
    }

    public void onUpdateData() {
    }

    /**
     * Expects the reordered 8-byte layout. Bytes [0x34,0x12,0x78,0x25,...] give low 0x1234, group
     * 0x578 and type 2, so the id is 0x25781234. serial is bytes 6,5,4 read as a 24-bit value.
     */
    public void onDeviceData(byte[] manufactureData) {
        if (manufactureData == null || manufactureData.length < 8) {
            return;
        }
        id = ((manufactureData[1] & 0xff) << 8 | manufactureData[0] & 0xff) |
                ((manufactureData[3] & 0xf) << 8 | manufactureData[2] & 0xff) << 16;
        serial = (manufactureData[6] & 0xff) << 16 | (manufactureData[5] & 0xff) << 8 | manufactureData[4] & 0xff;
        type = (manufactureData[3] & 0xff) >> 4;
        id = id | type << 28;
    }

    public int getType() {
        return type;
    }

    public int getSerial() {
        return serial;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public boolean isReady() {
        return ready;
    }

    public Param getParam() {
        return param;
    }

    public Value getValue() {
        return value;
    }

    // Frame: 0x02, payload, XOR checksum of the payload, 0x03.
    public void send(byte[] data) {
        int xor = 0;
        for (byte aData : data) {
            xor = xor ^ aData;
        }
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 3);
        buffer.put((byte) 0x2);
        buffer.put(data);
        buffer.put((byte) xor);
        buffer.put((byte) 0x3);

        sendCommand(Command.obtain(writeCharacteristic, buffer.array()));
    }

    /**
     * From NORMAL this sends the start sequence including user info; from PAUSED it sends a
     * resume. In protocol 1 the last command requires param.infoReceived, which only a long
     * incline parameter reply sets.
     */
    public void start() {
        if (state == STATE_NORMAL) {
            if (mProtocol == 1) {
                if (state == STATE_NORMAL) {
                    send(new byte[]{});
                }
                sendUserInfo();
                if (param.infoReceived && state == STATE_NORMAL) {
                    send(new byte[]{});
                }
            } else if (mProtocol == 2) {
                if (state == STATE_NORMAL) {
                    send(new byte[]{});
                    send(new byte[]{});
                }
                sendUserInfo();
                if (state == STATE_NORMAL) {
                    send(new byte[]{});
                }
            }
        } else if (state == STATE_PAUSED) {
            if (mProtocol == 1) {
                send(new byte[]{});
            } else if (mProtocol == 2) {
                send(new byte[]{});
            }
        }
    }

    /**
     * Only acts while running and when the device reported pause support (bit 1 of its parameter
     * flags).
     */
    public void pause() {
        if (state != STATE_RUNNING || !param.supportPause) {
            return;
        }
        if (mProtocol == 1) {
            send(new byte[]{});
        } else if (mProtocol == 2) {
            send(new byte[]{});
        }
    }

    /**
     * Only acts in an active state. onFailData also calls this to repeat a failed stop.
     */
    public void stop() {
        if (state == STATE_RUNNING || state == STATE_STARTING || state == STATE_PAUSED || state == STATE_STOPPING) {
            if (mProtocol == 1) {
                send(new byte[]{});
            } else if (mProtocol == 2) {
                send(new byte[]{});
            }
        }
    }

    /**
     * Synchronized with the polling task's countdown block. A countdown of 6 holds the new target
     * for six 480 ms ticks (about 2.9 s) before it snaps back to the reported speed. Only protocol
     * 1 sends it, in tenths: 5.5 goes out as 55.
     */
    public synchronized void setSpeed(float speed) {
        if (state != STATE_RUNNING || !param.isSupportSpeed() || target.speed == speed) {
            return;
        }
        target.speedCountdown = 6;
        target.speed = speed;

        if (mProtocol == 1) {
            // Protocol 1 carries speed and incline in one command, so the other current target is
            // sent again with it.
            send(new byte[]{0x53, 0x2, (byte) (target.speed * 10), (byte) target.incline});
        }
    }

    /**
     * Same countdown as setSpeed. Protocol 2 sends level and incline together in command 0x44,
     * sub-code 5.
     */
    public synchronized void setIncline(int incline) {
        if (state != STATE_RUNNING || target.incline == incline || !param.isSupportIncline()) {
            return;
        }
        target.inclineCountdown = 6;
        target.incline = incline;

        if (mProtocol == 1) {
            send(new byte[]{0x53, 0x2, (byte) (target.speed * 10), (byte) target.incline});
        } else if (mProtocol == 2) {
            send(new byte[]{0x44, 5, (byte) target.level, (byte) incline});
        }
    }

    /**
     * Only protocol 2 transmits a level. Protocol 1 just records the target.
     */
    public synchronized void setLevel(int level) {
        if (state != STATE_RUNNING || target.level == level || !param.isSupportLevel()) {
            return;
        }

        target.levelCountdown = 6;
        target.level = level;
        if (mProtocol == 2) {
            send(new byte[]{0x44, 5, (byte) target.level, (byte) target.incline});
        }
    }

    public int getExtendProtocol() {
        if (type == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Only stores the values; they reach the device at the next sendUserInfo, which start() calls.
     */
    public void setUserInfo(int userId, short weight, short height, byte age, byte gender) {
        this.userId = userId;
        this.age = age;
        this.weight = weight;
        this.height = height;
        this.gender = gender;
    }

    /**
     * Scaling hooks subclasses may override. Calories arrive in tenths (1234 gives 123), and power
     * also in tenths (255 gives 25).
     */
    public int getExtendCount(int count) {
        return count;
    }

    public int getExtendCalories(int cal) {
        return (int) (cal * 0.1f);
    }

    public int getExtendDistance(int distance) {
        return distance;
    }

    public int getExtendPower(int power) {
        return power / 10;
    }

    /**
     * Protocol 2 reports hundredths and protocol 1 tenths: raw 850 and 85 both give 8.5.
     */
    public float getExtendSpeed(int speed) {
        return speed * (mProtocol == 2 ? 0.01f : 0.1f);
    }

    /**
     * On the data path the int argument is ignored and both didUpdateData overloads are called. A
     * delegate that is not a Delegate only gets the subclass hooks.
     */
    public void dispatchEvent(int old, boolean data) {
        if (data) {
            onUpdateData();

            if (getDelegate() instanceof Delegate) {
                ((Delegate) getDelegate()).didUpdateData(this, value);
                ((Delegate) getDelegate()).didUpdateData(this);
            }
        } else {
            onChangeState(old);
            if (getDelegate() instanceof Delegate) {
                ((Delegate) getDelegate()).didChangeState(this, state, old);
            }
        }
    }

    /**
     * Stores the countdown byte and feeds handleStatus a synthetic 4-byte frame with the READY
     * code (9 or 4). That is enough because READY reads no fields past byte 3.
     */
    public final void handleSecond(byte[] data) {
        if (mProtocol == 1) {
            int cmd = data[2];
            if (cmd == 0x9) {
                value.second = data[3];
                second = data[3];
                handleStatus(new byte[]{2, 0x51, 9, data[3]});
            } else if (cmd == 0x1) {
                value.second = data[3];
                second = data[3];
                handleStatus(new byte[]{2, 0x51, 9, data[3]});
            }
        } else if (mProtocol == 2) {
            int cmd = data[2];
            if (cmd == 0x2) {
                value.second = data[3];
                second = data[3];
                handleStatus(new byte[]{2, 0x42, 4, data[3]});
            } else if (cmd == 0x1) {
                value.second = data[3];
                second = data[3];
                handleStatus(new byte[]{2, 0x42, 4, data[3]});
            }
        }
    }

    public final void handleSummary(byte[] data) {
        // Summary fields are little-endian: runtime at bytes 3-4, distance 5-6, calories 7-8 and
        // count 9-10. It updates value without dispatching an event.
        if (mProtocol == 2 && data[2] == 1) {
            value.runtime = (data[3] & 0xff) | (data[4] & 0xff) << 8;
            value.counter = getExtendCount((data[9] & 0xff) | (data[10] & 0xff) << 8);
            value.calories = getExtendCalories((data[7] & 0xff) | (data[8] & 0xff) << 8);
            int distance = (data[5] & 0xff) | (data[6] & 0xff) << 8;
            // High bit set: distance is given in tens
            if (data[6] >> 7 != 0) {
                // Bytes 5-6 = 0x2C,0x81 read 0x812C. With the high bit set this becomes 0x012C =
                // 300, times 10 = 3000.
                distance = (distance & 0x7fff) * 10;
            }
            value.distance = getExtendDistance(distance);
        }
    }

    /**
     * The local state and error shadow the fields and are only committed after parsing. Until then
     * the fields still hold the previous values.
     */
    public final void handleStatus(byte[] data) {
        int old = state;
        int state = STATE_NONE;
        int error = ERROR_NONE;
        if (mProtocol == 1) {
            int cmd = data[2];
            switch (cmd) {
                case 0x0:
                    state = STATE_NORMAL;
                    break;
                case 0x9:
                    state = STATE_READY;
                    break;
                case 0x2:
                    state = STATE_STARTING;
                    break;
                case 0x3:
                    state = STATE_RUNNING;
                    break;
                case 0x4:
                    state = STATE_STOPPING;
                    break;
                case 0x1:
                    state = STATE_FINISH;
                    break;
                case 0x5:
                    state = STATE_ERROR;
                    // A system error code of 3 becomes 103.
                    error = data[3] + 100;
                    break;
                case 0x6:
                    state = STATE_ERROR;
                    if (data.length > 5) {
                        // Long frames give data[3] + 9, so code 1 becomes 10; short frames always
                        // mean the safety key.
                        error = data[3] + 10 - 1;
                    } else {
                        error = ERROR_SAFEKEY;
                    }
                    break;
                case 0x7:
                    state = STATE_ERROR;
                    error = ERROR_SLEEP;
                    break;
                case 0xa:
                    state = STATE_PAUSED;
                    break;
                // An unknown status code becomes an error with ERROR_NONE.
                default:
                    state = STATE_ERROR;
                    break;
            }
            if (state == STATE_RUNNING || state == STATE_STOPPING || state == STATE_PAUSED) {
                // Protocol 1 active frames hold speed tenths at byte 3, signed incline at 4,
                // runtime 5-6, distance 7-8, calories 9-10, count 11-12 and heart at 13, so they
                // need at least 14 bytes.
                speed = value.speed = getExtendSpeed((data[3] & 0xff));
                incline = value.incline = data[4];
                value.heart = (data[13] & 0xff);
                if (state == STATE_RUNNING) {
                    value.runtime = (data[5] & 0xff) | ((data[6] & 0xff) << 8);
                    value.counter = getExtendCount((data[11] & 0xff) | ((data[12] & 0xff) << 8));
                    value.calories = getExtendCalories((data[9] & 0xff) | ((data[10] & 0xff) << 8));
                    value.distance = getExtendDistance((data[7] & 0xff) | ((data[8] & 0xff) << 8));
                }
            }
        } else if (mProtocol == 2) {
            int cmd = data[2];
            switch (cmd) {
                case 0x0:
                    state = STATE_NORMAL;
                    break;
                case 0x1:
                    state = STATE_STARTING;
                    break;
                case 0x2:
                    state = STATE_RUNNING;
                    break;
                case 0x3:
                    state = STATE_PAUSED;
                    break;
                case 0x4:
                    state = STATE_READY;
                    break;
                case 0x14:
                    state = STATE_ERROR;
                    error = ERROR_SLEEP;
                    break;
                case 0x15:
                    state = STATE_ERROR;
                    error = data[3] + 100;
                    break;
                default:
                    state = STATE_ERROR;
                    break;
            }

            if (state == STATE_RUNNING || state == STATE_PAUSED) {
                // Protocol 2 layout: speed hundredths at 3-4, level 5, cadence 6-7, heart 8, power
                // tenths 9-10, signed incline 11.
                speed = value.speed = getExtendSpeed((data[3] & 0xff) | ((data[4] & 0xff) << 8));
                level = value.level = data[5] & 0xff;
                incline = value.incline = data[11];
                value.heart = data[8] & 0xff;
                value.freq = (data[6] & 0xff) | ((data[7] & 0xff) << 8);
                value.power = getExtendPower((data[9] & 0xff) | ((data[10] & 0xff) << 8));
            }
        }
        this.state = state;
        this.error = error;
        // First status reply completes the connection handshake
        if (!ready) {
            // Cancels the handshake timeout and starts polling, once per ready flag.
            handler.removeCallbacks(timeoutTask);
            ready = true;
            startPolling();
        }
        // While the previous state was active, every status (including the one that leaves it)
        // sends a data update. Entering STARTING reads byte 3 as the countdown seconds.
        if (old == STATE_STARTING || old == STATE_RUNNING || old == STATE_STOPPING) {
            if (state == BLEDevice.STATE_STARTING) {
                value.second = data[3];
                second = data[3];
            }
            dispatchEvent(state, true);
        }

        // RUNNING to NORMAL gives a data update with the final figures, then a change event, then
        // a zeroed data update.
        if (state != old || justConnected) {
            justConnected = false;
            dispatchEvent(old, false);
            if (state == STATE_NORMAL || state == STATE_ERROR) {
                resetValues();
                dispatchEvent(state, true);
            }
        }
    }

    /**
     * Cancels any earlier timer and reports connected through both didConnected overloads, first
     * by int and then by State. The first tick comes after 10 ms and then every 480 ms.
     */
    public final void startPolling() {
        if (timer != null) {
            timer.cancel();
        }
        status = STATUS_WORKING;
        if(getDelegate() != null){
            getDelegate().didConnected(this, status);
            getDelegate().didConnected(this, State.values()[status]);

        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The status request is skipped while four or more commands are pending, so the
                // backlog stays under four.
                if (commands.size() < 4) {
                    if (mProtocol == 1) {
                        send(new byte[]{0x51});
                    } else if (mProtocol == 2) {
                        if (state == STATE_RUNNING) {
                            send(new byte[]{});
                        }
                        send(new byte[]{0x42});
                    }
                }
                // Once a countdown runs out, targets follow the reported values again
                synchronized (BLEDevice.this) {
                    // A countdown of 0 makes the target follow the reported value every tick, and
                    // a positive one counts down to 0 first. A negative countdown leaves the
                    // target fixed.
                    if (target.speedCountdown == 0 || (target.speedCountdown > 0 && --target.speedCountdown == 0)) {
                        target.speed = value.speed;
                    }

                    if (target.inclineCountdown == 0 || (target.inclineCountdown > 0 && --target.inclineCountdown == 0)) {
                        target.incline = value.incline;
                    }

                    if (target.levelCountdown == 0 || (target.levelCountdown > 0 && --target.levelCountdown == 0)) {
                        target.level = value.level;
                    }
                }
            }
        }, 10, 480);
    }

    /**
     * userId goes out little-endian (0x01020304 becomes 04 03 02 01), then one byte each for
     * weight, height, age and gender. The sub-code is 0 in protocol 1 and 10 in protocol 2.
     */
    public final void sendUserInfo() {
        byte[] userNumber = new byte[4];
        userNumber[0] = (byte) (userId & 0xff);
        userNumber[1] = (byte) ((userId >> 8) & 0xff);
        userNumber[2] = (byte) ((userId >> 16) & 0xff);
        userNumber[3] = (byte) ((userId >> 24) & 0xff);
        if (mProtocol == 1) {
            send(new byte[]{0x53, 0x0, userNumber[0], userNumber[1], userNumber[2], userNumber[3], (byte) weight, (byte) height, age, gender});
        } else if (mProtocol == 2) {
            send(new byte[]{0x44, 10, userNumber[0], userNumber[1], userNumber[2], userNumber[3], (byte) weight, (byte) height, age, gender});
        }
    }

    @Deprecated
    public static class Manager extends BLEManager<BLEDevice> {
        public static Manager defaultManager(Context context, BLEManager.Delegate delegate) {
            // The cast relies on obtainManager returning an instance of the requested Manager
            // class. A null delegate leaves any existing delegate in place.
            Manager manager = (Manager) BLEManager.obtainManager(context, BLEDevice.class, Manager.class);
            if (delegate != null) {
                manager.setDelegate(delegate);
            }
            return manager;
        }
    }


    /**
     * Callbacks invoked by dispatchEvent. They are no-ops by default, so subclasses override only
     * what they need.
     */
    public static abstract class Delegate<T extends BLEDevice> extends BLEObject.Delegate<T> {

        @Deprecated
        public void didUpdateData(T dev) {
        }

        public void didUpdateData(T dev, Value v) {
        }

        public void didChangeState(T dev, int newState, int oldState) {
        }
    }

    /**
     * Set points requested by setSpeed, setIncline and setLevel. Each countdown counts polling
     * ticks before the target follows the reported value again.
     */
    public static final class Target {
        public int speedCountdown;
        public int inclineCountdown;
        public int levelCountdown;
        public float speed;
        public int incline;
        public int level;
    }

    /**
     * Not static because parseParams reads mProtocol and calls getModule and onDeviceData on the
     * enclosing device.
     */
    public final class Param {
        public boolean imperial;
        public boolean infoReceived;
        public float maxSpeed;
        public float minSpeed;
        public int minLevel;
        public int maxLevel;
        public int minIncline;
        public int maxIncline;
        public boolean supportSpeed;
        public boolean supportIncline;
        public boolean supportPause;
        public boolean supportLevel;

        public final void parseParams(byte[] data) {
            int length = data.length;
            if (mProtocol == 1) {
                int cmd = data[2];
                switch (cmd) {
                    case 0x0:
                        // Identity reply: the colon-separated hex address fills six bytes. For an
                        // address ending 0A:0B:0C, onDeviceData sets serial to 0x0A0B0C and the id
                        // low 16 bits from bytes 3-4; byte 2 is 0 in this case, so the type
                        // becomes 0.
                        String addr = getModule().getAddr();
                        byte[] address = new byte[6];
                        String[] s = addr.split(":");
                        for (int i = 0; i < s.length; i++) {
                            address[i] = (byte) Integer.parseInt(s[i], 16);
                        }
                        onDeviceData(new byte[]{
                                data[3], data[4], data[2], 0, address[5], address[4], address[3], 0
                        });
                        break;
                    case 0x2:
                        // Speeds arrive in tenths (120 gives 12.0). Speed counts as supported
                        // whenever the maximum is nonzero.
                        maxSpeed = (data[3] & 0xff) / 10f;
                        minSpeed = (data[4] & 0xff) / 10f;
                        this.supportSpeed = maxSpeed != 0;

                        if (length > 7) {
                            this.imperial = (data[5] & 0x1) != 0;
                        }
                        break;
                    case 0x3:
                        // A long reply carries signed raw limits plus flags (bit 0 imperial, bit 1
                        // pause) and marks infoReceived, which start() needs in protocol 1.
                        if (length > 7) {
                            maxIncline = data[3];
                            minIncline = data[4];
                            infoReceived = true;
                            this.imperial = (data[5] & 0x1) != 0;
                            this.supportPause = (data[5] & 0x2) != 0;
                        } else if (length == 7) {
                            // Seven-byte form: 15,3 gives a maximum of 12 and a minimum of -3;
                            // 15,-2 gives 15 and -2.
                            int dec = data[4] > 0 ? data[4] : 0;
                            maxIncline = data[3] - dec;
                            minIncline = data[4] >= 0 ? 0 - data[4] : data[4];
                        }

                        // Any other length leaves the limits unchanged, but this flag is still
                        // recomputed from them.
                        this.supportIncline = maxIncline - minIncline != 0;
                        break;
                }
            } else if (mProtocol == 2) {
                // Flags byte 5: bit 0 imperial, bit 1 pause, bit 2 levels start at 1, high nibble
                // an incline offset. 16,15,0x37 gives levels 1..16 and incline -3..12.
                if (data[2] == 2 && length > 6) {
                    this.imperial = (data[5] & 0x1) != 0;
                    this.supportPause = (data[5] & 0x2) != 0;

                    this.minLevel = (data[5] & 0x4) != 0 ? 1 : 0;
                    this.maxLevel = data[3];
                    this.supportLevel = maxLevel - minLevel != 0;

                    this.maxIncline = data[4] - (data[5] >> 4);
                    this.minIncline = 0 - (data[5] >> 4);
                    this.supportIncline = maxIncline - minIncline != 0;
                }
            }
        }

        public boolean isImperial() {
            return imperial;
        }

        public boolean isSupportSpeed() {
            return supportSpeed;
        }

        public boolean isSupportIncline() {
            return supportIncline;
        }

        /**
         * True when any one of speed, incline or level can be set.
         */
        public boolean isSupportControl() {
            return this.supportSpeed || this.supportIncline || this.supportLevel;
        }

        public boolean isSupportPause() {
            return supportPause;
        }

        public boolean isSupportLevel() {
            return supportLevel;
        }

        /**
         * Manual override that applies the same support rules as parseParams. imperial and
         * supportPause are left unchanged.
         */
        public void setParam(float minSpeed, float maxSpeed, int minIncline, int maxIncline, int minLevel, int maxLevel) {
            this.minSpeed = minSpeed;
            this.maxSpeed = maxSpeed;
            this.minIncline = minIncline;
            this.maxIncline = maxIncline;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
            this.supportSpeed = maxSpeed != 0;
            this.supportIncline = maxIncline - minIncline != 0;
            this.supportLevel = maxLevel - minLevel != 0;
        }
    }

    public static final class Value {
        public float speed;
        public int incline;
        public int second;
        public int level;
        public int distance;
        public int counter = 0;
        public int calories;
        public int runtime;
        public int freetime;
        public int heart;
        public int freq;
        public int power;

        /**
         * Sum of runtime and freetime. resetValues clears both.
         */
        public int getSumtime() {
            return runtime + freetime;
        }
    }
}
