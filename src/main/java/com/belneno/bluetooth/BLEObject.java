/*
 * Drives one BLE peripheral link. connect() opens a GATT connection through the module. The GATT
 * callback then discovers services and queues a marker command, and when that command completes it
 * posts HANDLE_CONNECT to the main-looper handler, which marks the object connected and tells the
 * delegate. Reads and writes go through a FIFO queue where only the head command is issued; each
 * issue arms a 500 ms timer that re-issues it, and a response from the callback finishes it and
 * issues the next. A 7 s timer bounds connecting. An unrequested drop reconnects after 2 s, while
 * a timeout, power-off, missing service, repeated failures or disconnect() end in the disconnected
 * state.
 */
package com.belneno.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BLEObject {
    /**
     * One queued GATT operation. The target picks the kind: a characteristic, a descriptor, or the
     * gatt itself as the connect marker. A null value means read and a non-null value means write.
     */
    public static class Command {
        public interface Handler {
            /**
             * handleResponse calls this with the object that answered, while this command is the
             * head of the queue.
             */
            void run(Object target);
        }
        public int retries = 3;
        public byte[] value;
        public Object target;
        public Handler handler;

        public static Command obtain(Object target, byte[] value) {
            return obtain(target, value, 3, null);
        }
        public static Command obtain(Object target, byte[] value, Handler handler) {
            return obtain(target, value, 3, handler);
        }
        /**
         * retries bounds how many times executeCommand issues the command before it counts a
         * failure; with 0 the command is never issued and goes straight to the failure count.
         */
        public static Command obtain(Object target, byte[] value, int retries, Handler handler) {
            Command cmd = new Command();
            cmd.value = value;
            cmd.retries = retries;
            cmd.target = target;
            cmd.handler = handler;
            return cmd;
        }
    }

    /**
     * Ordinals match the STATUS_ codes 0 to 3, so State.values()[status] maps an int status to its
     * enum; Working has no matching STATUS_ constant.
     */
    public enum State {
        Disconnected,   // 未连接
        Connecting,     // 连接中
        Reconnecting,   // 重连中
        Connected,      // 已连接
        Working;        // 工作中
    }
    /**
     * Ordinals line up with the EVENT_ codes 0 to 4, which handleDisconnect relies on when it
     * passes Event.values()[event].
     */
    public enum Event {
        Manual,         // 主动
        Timeout,        // 超时
        PoweredOff,     // 蓝牙关闭
        Service,        // 无服务
        Response;        // 回应异常
    }

    /**
     * Each connect and disconnect notice is sent twice, once through the int overload and once
     * through the deprecated enum overload, so a subclass that overrides both of a pair hears it
     * twice.
     */
    public static abstract class Delegate<T extends BLEObject> {
        public void didConnected(T obj, int status) {}
        public void didDisconnected(T obj, int event) {}
        public void didRecvData(BluetoothGattCharacteristic characteristic, byte[] value) {}
        public void didFailData(BluetoothGattCharacteristic characteristic, byte[] value) {}

        @Deprecated
        public void didConnected(T obj, State status) {}
        @Deprecated
        public void didDisconnected(T obj, Event event) {}
    }

    public static final int HANDLE_CONNECT = 1;
    public static final int HANDLE_DISCONNECT = 2;
    public static final int HANDLE_UPDATE = 3;
    public static final int HANDLE_FAILED = 4;
    public static final int EVENT_MANUAL = 0x00;
    public static final int EVENT_TIMEOUT = 0x01;
    public static final int EVENT_POWEROFF = 0x02;
    public static final int EVENT_SERVICE = 0x03;
    public static final int EVENT_RESPONSE = 0x04;
    public static final int STATUS_DISCONNECTED = 0x00;
    public static final int STATUS_CONNECTING = 0x01;
    public static final int STATUS_RECONNECTING = 0x02;
    public static final int STATUS_CONNECTED = 0x03;

    public BLEModule module;
    public Delegate delegate;
    public Object tag;

    /**
     * True while a head command is in flight; sendCommand issues at once only when this is false.
     */
    public boolean sending;            // 发送中
    public int status = STATUS_DISCONNECTED;               // 连接状态
    /**
     * EVENT_ code that decides the outcome of the next teardown; handleDisconnect reconnects only
     * while it is still EVENT_MANUAL.
     */
    public int event;                  // 失败事件
    /**
     * Set by disconnect() so that handleDisconnect settles as disconnected instead of
     * reconnecting; cleared once it does.
     */
    public boolean disconnecting;      // 断开中
    /**
     * Incremented on each completed connect that passes onService, including reconnects.
     */
    public int connectCount;             // 连接次数
    /**
     * Issues of the current head command so far; reset by finishCommand and on connect.
     */
    public int retryCount;             // 重试次数
    /**
     * Head commands in a row that used up their retries; at 3 the link is dropped with
     * EVENT_RESPONSE, and any response resets it.
     */
    public int failCount;          // 失败次数
    /**
     * The head is the command in flight; it is only removed by finishCommand or clearSend.
     */
    public final List<Command> commands = new ArrayList<>();

    public BluetoothGatt gatt;
    /**
     * Bounds a connect or reconnect attempt; when it fires, the attempt ends as EVENT_TIMEOUT.
     */
    public Timer connectTimer;
    /**
     * Re-issue timer for the head command, cancelled by finishCommand.
     */
    public Timer timeoutTimer;
    /**
     * Pending 2 s reconnect scheduled by handleDisconnect.
     */
    public Timer reconnectTimer;

    public final String TAG = getClass().getSimpleName();

    public static BLEObject module(BLEModule module) {
        return new BLEObject(module);
    }
    public BLEObject(BLEModule module) {
        super();
        this.module = module;
    }

    /**
     * Checked once services are ready; returning false sets EVENT_SERVICE and drops the link
     * instead of reporting connected.
     */
    public boolean onService() {
        return true;
    }
    /**
     * Runs on every teardown in handleDisconnect, including ones followed by a reconnect;
     * onDisconnected runs only when the object settles as disconnected, with the EVENT_ code.
     */
    public void onDisconnect() {}
    public void onDisconnected(int reason) {}
    public void onConnected() {}
    /**
     * For notify or indicate characteristics, returning false makes handleResponse return before
     * the head command's handler runs and before the head is finished.
     */
    public boolean onRecvData(BluetoothGattCharacteristic target, byte[] value) {return true;}
    /**
     * Receives the bytes of a characteristic write that used up its retries.
     */
    public void onFailData(byte[] value) {}

    public int getStatus() {
        return status;
    }
    public boolean isConnected() {
        // Any status at or above STATUS_CONNECTED counts as connected.
        return status >= STATUS_CONNECTED;
    }
    public int getConnectCount() {
        return connectCount;
    }
    public Object getTag() {
        return tag;
    }
    public void setTag(Object tag) {
        this.tag = tag;
    }
    public BLEModule getModule() {
        return module;
    }
    public Delegate getDelegate() {
        return delegate;
    }
    public void setDelegate(Delegate delegate) { this.delegate = delegate; }

    /**
     * Starts only from disconnected: it stores the delegate, arms the 7 s timeout and opens the
     * link. When connected, it replays didConnected to the current delegate, not the one passed
     * in. While connecting or reconnecting it does nothing.
     */
    public void connect(Delegate delegate) {
        if (status == STATUS_DISCONNECTED) {
            status = STATUS_CONNECTING;
            event = EVENT_MANUAL;
            this.delegate = delegate;
            startConnectTimeout(7000);
            // With no module no link is opened, so the connect timer is what ends the attempt.
            if (module != null)
                gatt = module.connect(gattCallback);
        }
        else if (this.delegate != null && status >= STATUS_CONNECTED) {
            this.delegate.didConnected(this, status);
            this.delegate.didConnected(BLEObject.this, State.values()[status]);
        }
    }
    /**
     * Marks the teardown as requested so that no reconnect follows. With a gatt, the teardown
     * waits for the callback; without one, it runs at once on the caller's thread.
     */
    public void disconnect() {
        if (this.status != STATUS_DISCONNECTED) {
            disconnecting = true;
            if (gatt != null)
                gatt.disconnect();
            else
                handleDisconnect();
        }
    }

    /**
     * Main-looper handler that serializes connection changes posted from GATT callback and timer
     * threads.
     */
    public final android.os.Handler mStatusHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CONNECT:
                    // A completed connect resets the failure counters and stops the connect
                    // timeout.
                    failCount = 0;
                    retryCount = 0;
                    if (null != connectTimer) {
                        connectTimer.cancel();
                        connectTimer = null;
                    }
                    // event is no longer EVENT_MANUAL if a failure such as a timeout was recorded
                    // during the attempt; the link is then dropped below instead of being
                    // reported.
                    if (event == EVENT_MANUAL && onService()) {
                        connectCount += 1;
                        int oldState = status;
                        status = STATUS_CONNECTED;
                        // Only a first connect notifies the delegate; a reconnect from
                        // STATUS_RECONNECTING reaches Connected silently, though onConnected still
                        // runs.
                        if (null != delegate && oldState == STATUS_CONNECTING) {
                            delegate.didConnected(BLEObject.this, status);
                            delegate.didConnected(BLEObject.this, State.values()[status]);
                        }

                        onConnected();
                    }
                    else if (event == EVENT_MANUAL)
                        event = EVENT_SERVICE;

                    // Any non-manual event here, including EVENT_SERVICE set just above, ends the
                    // link; handleDisconnect then reports that event.
                    if (event != EVENT_MANUAL) {
                        gatt.disconnect();
                    }
                    break;
                case HANDLE_DISCONNECT:
                    handleDisconnect();
                    break;
                case HANDLE_UPDATE:
                    handleResponse(msg.obj);
                    break;
                // executeCommand posts this only for characteristic writes that used up their
                // retries, so the cast of target holds.
                case HANDLE_FAILED:
                    Command cmd = (Command)msg.obj;
                    onFailData(cmd.value);
                    if (null != delegate)
                        delegate.didFailData((BluetoothGattCharacteristic) cmd.target, cmd.value);
                    break;
            }
        }
    };
    /**
     * Results from the Bluetooth stack are handed to mStatusHandler as messages, or fed into the
     * command queue.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Joins notification fragments. A chunk of 20 bytes or more is held as partial, and the
        // first shorter chunk ends the message. For example, chunks of 20, 20 and 5 bytes are
        // delivered as one 45-byte value.
        private final ByteBuffer buffer = ByteBuffer.allocate(256);
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery comes first; the connect is reported only after discovery and the
            // marker command.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            }
            else {
                // A failed status closes this gatt and calls module.refreshGatt before the
                // teardown is handled; a clean disconnect leaves closing to handleDisconnect.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.close();
                    module.refreshGatt();
                }
                Message.obtain(mStatusHandler, HANDLE_DISCONNECT).sendToTarget();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // Only negative readings are forwarded to the module.
            if (status == BluetoothGatt.GATT_SUCCESS && rssi < 0)
                getModule().updateRssi(rssi);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                module.readDeviceInfo(BLEObject.this);
                // A command whose target is the gatt and whose value is null makes executeCommand
                // post HANDLE_CONNECT, so the connect is reported after any commands already
                // queued ahead of it.
                sendCommand(Command.obtain(BLEObject.this.gatt,null));  // send cmd connected
            }
            else {
                // Failed discovery is retried at once; the still-running connect timer is what
                // bounds these retries.
                gatt.discoverServices();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message.obtain(mStatusHandler, HANDLE_UPDATE, characteristic).sendToTarget();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] result = characteristic.getValue();
            if (result == null)
                return;
            // A chunk that does not fit drops the fragments gathered so far; a chunk over 256
            // bytes on its own is dropped entirely.
            if (result.length > buffer.remaining()) {
                buffer.clear();
                if (result.length > buffer.remaining())
                    return;
            }
            buffer.put(result);
            if (result.length < 20) {
                // The characteristic's value is replaced with the joined bytes only when earlier
                // fragments exist; a single short chunk passes as is.
                if (buffer.position() > result.length) {
                    result = new byte[buffer.position()];
                    System.arraycopy(buffer.array(), 0, result, 0, result.length);
                    characteristic.setValue(result);
                }
                // A notification counts as the answer to the head command, so handleResponse
                // finishes it.
                Message.obtain(mStatusHandler, HANDLE_UPDATE, characteristic).sendToTarget();
                buffer.clear();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message.obtain(mStatusHandler, HANDLE_UPDATE, descriptor).sendToTarget();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor reads and writes both count as the head command's response.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message.obtain(mStatusHandler, HANDLE_UPDATE, descriptor).sendToTarget();
            }
        }
    };

    /**
     * Tears down the link, then either schedules a reconnect or settles as disconnected. It
     * returns at once if already disconnected, so repeated teardown messages have no effect.
     */
    public void handleDisconnect() {
        if (status == STATUS_DISCONNECTED)
            return;
        if (gatt != null)
            gatt.close();
        gatt = null;
        clearSend();
        onDisconnect();

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        // Bluetooth being off or turning off overrides any other event, so no reconnect is tried.
        if (null == BLEManager.bluetoothAdapter)
            event = EVENT_POWEROFF;
        else {
            int state = BLEManager.bluetoothAdapter.getState();
            if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF)
                event = EVENT_POWEROFF;
        }
        // Only an unrequested drop with no recorded failure reconnects. The status becomes
        // Reconnecting unless the first connect is still pending, the 7 s timeout is armed if none
        // runs, and a new link is opened after 2 s from the timer thread.
        if (event == EVENT_MANUAL && !disconnecting) {
            if (status != STATUS_CONNECTING)
                status = STATUS_RECONNECTING;
            if (null == connectTimer)
                startConnectTimeout(7000);
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    gatt = module.connect(gattCallback);
                    reconnectTimer = null;
                }
            }, 2000);
        }
        else {
            // On a final disconnect the delegate hears the event once per overload and is then
            // dropped, so a later connect needs a delegate again.
            disconnecting = false;
            status = STATUS_DISCONNECTED;
            onDisconnected(event);
            if (null != delegate) {
                delegate.didDisconnected(BLEObject.this, event);
                delegate.didDisconnected(BLEObject.this, BLEObject.Event.values()[event]);
                delegate = null;
            }
        }
    }
    /**
     * Replaces any running connect timer. When it fires, it records EVENT_TIMEOUT and posts a
     * teardown, which skips reconnecting because the event is no longer manual.
     */
    public final void startConnectTimeout(long delayMillis) {
        if (connectTimer != null)
            connectTimer.cancel();
        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                connectTimer = null;
                event = EVENT_TIMEOUT;
                Message.obtain(mStatusHandler, HANDLE_DISCONNECT).sendToTarget();
            }
        }, delayMillis);
    }
    /**
     * Treats any read, notify or descriptor result as the answer to the head command. The delegate
     * sees characteristic data first; then the head's handler runs with the same target, and
     * finishCommand issues the next command. With an empty queue it only clears sending.
     */
    public final synchronized void handleResponse(Object target) {
        if (target instanceof BluetoothGattCharacteristic) {
            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) target;
            if (null != delegate)
                delegate.didRecvData(characteristic, characteristic.getValue());
            if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                if (!onRecvData(characteristic, characteristic.getValue())) {
                    return;
                }
            }
        }

        if (commands.size() > 0) {
            Command.Handler handler = commands.get(0).handler;
            if (null != handler)
                handler.run(target);
        }
        failCount = 0;
        finishCommand();
    }

    /**
     * Appends the command and issues it right away only when nothing is in flight; otherwise
     * finishCommand reaches it in order.
     */
    public synchronized void sendCommand(Command cmd) {
        commands.add(cmd);
        if (!sending) {                  // first command
            sending = true;
            executeCommand();
        }
    }
    /**
     * Resets the queue and counters so that the next sendCommand starts a fresh chain.
     */
    public synchronized void clearSend() {
        commands.clear();
        retryCount = 0;
        failCount = 0;
        sending = false;
    }
    /**
     * Turns notifications or indications on locally, then queues a descriptor write of the
     * matching value. Nothing happens without a gatt, without the descriptor found by
     * BLEManager.UUID("2902"), or, when enabling, if the characteristic supports neither notify
     * nor indicate; notify wins when both are supported.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (null == characteristic || gatt == null)
            return;

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BLEManager.UUID("2902"));
        if (descriptor == null)
            return;
        gatt.setCharacteristicNotification(characteristic, enabled);

        Command cmd;
        if (!enabled)
            cmd = Command.obtain(descriptor, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        else {
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                cmd = Command.obtain(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)
                cmd = Command.obtain(descriptor, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            else return;
        }
        sendCommand(cmd);
    }

    /**
     * Issues the head command and arms a 500 ms timer that calls this again. Each firing re-issues
     * the head until retryCount passes its retries. For example, with retries 3 it goes out at
     * about 0, 500 and 1000 ms, and the firing at 1500 ms counts a failure.
     */
    public final synchronized void executeCommand() {
        if (commands.size() == 0) {
            finishCommand();
            return;
        }

        Command command = commands.get(0);
        retryCount += 1;
        if (retryCount <= command.retries) {
            // issued becomes false when there is no gatt, and the command then goes straight to
            // the failure count below.
            boolean issued = true;
            if (null != gatt) {
                if (command.target instanceof BluetoothGattCharacteristic) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)command.target;
                    if (null != command.value) {
                        characteristic.setValue(command.value);
                        gatt.writeCharacteristic(characteristic);
                    }
                    else gatt.readCharacteristic(characteristic);
                }
                else if (command.target instanceof BluetoothGattDescriptor) {
                    BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor)command.target;
                    if (null != command.value) {
                        descriptor.setValue(command.value);
                        gatt.writeDescriptor(descriptor);
                    }
                    else gatt.readDescriptor(descriptor);
                }
                else {
                    // other targets complete at once; the gatt itself marks the connect command
                    if (command.target == gatt)
                        Message.obtain(mStatusHandler, HANDLE_CONNECT).sendToTarget();
                    finishCommand();
                    return;
                }
            }
            else issued = false;

            if (issued) {
                // One Timer is reused for the re-issues of the same command until finishCommand
                // cancels and clears it.
                if (timeoutTimer == null)
                    timeoutTimer = new Timer();
                try {
                    timeoutTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            executeCommand();
                        }
                    }, 500);
                }
                catch (Exception e) {
                    return;
                }
                return;
            }
        }
        // Three failed head commands in a row end the link with EVENT_RESPONSE, and the command
        // stays at the head until clearSend drops it during teardown. Otherwise a failed
        // characteristic write is reported and the queue moves on.
        if (++failCount == 3) {
            event = EVENT_RESPONSE;
            Message.obtain(mStatusHandler, HANDLE_DISCONNECT).sendToTarget();
        }
        else {
            if (null != delegate && command.value != null && command.target instanceof BluetoothGattCharacteristic)
                Message.obtain(mStatusHandler, HANDLE_FAILED, command).sendToTarget();
            finishCommand();
        }
    }
    /**
     * Removes the head, resets the retry count and cancels its timer, then issues the next command
     * or clears sending. This method and executeCommand recurse into each other for commands that
     * complete at once, such as the gatt marker.
     */
    public final synchronized void finishCommand() {
        retryCount = 0;
        if (commands.size() > 0)
            commands.remove(0);
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
        if (commands.size() > 0) executeCommand();
        else sending = false;
    }

    /**
     * Pads each byte's hex with "0" and keeps the last three characters, giving two lowercase
     * digits and a space. This also trims sign extension: -1 gives "ffffffff", and "0ffffffff "
     * ends in "ff ". Null or empty input gives null.
     */
    public static String bytesToStr(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder(bytes.length * 3);
            for (byte value : bytes) {
                String text = "0" + Integer.toHexString(value) + " ";
                sb.append(text.substring(text.length() - 3));
            }
            return sb.toString();
        } else {
            return null;
        }
    }
    @Override
    public String toString() {
        String text;
        if (null != module)
            text = module.getName() + " <" + module.getAddr() + ">";
        else
            text = super.toString();
        return text;
    }
}
