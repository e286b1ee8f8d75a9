/*
 * Owns the BluetoothClient used to scan for, connect to and write to the watch, and routes the
 * watch's replies back to callers. connectDevice must run first: it stores the mac and sets the
 * static BaseCommand.serviceUuid that every later write uses, then subscribes to notifications
 * that feed receive. Each public command method first stores its listener under the reply's opcode
 * and only then has the matching BaseCommand write its frame, so a reply that arrives at once
 * already finds its listener. The two opcode maps are shared by all calls on the single instance.
 */
package com.evmero.protocol;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.evmero.protocol.command.CustomSettingProtocol;
import com.evmero.protocol.command.FunctionSupportParser;
import com.evmero.protocol.command.HeartDataCommand;
import com.evmero.protocol.command.PersonInfoCommand;
import com.evmero.protocol.command.PwdDataHandler;
import com.evmero.protocol.command.SocialMsgCommand;
import com.evmero.protocol.command.SportModelOriginReader;
import com.evmero.protocol.command.TimeSettingHandler;
import com.evmero.protocol.command2.CommandConstants;
import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.IResponseListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The watch: scan, connect, and the commands. Frames are written to the F008 write characteristic;
 * every frame the watch notifies on F008 notify goes to the one command kept for its first byte,
 * with the listener last given for it (frames nobody asked for are dropped).
 */
public class VPOperateManager {
    /**
     * How long a scan runs, in ms.
     */
    private static final int SCAN_TIME = 10000;
    /**
     * getMangerInstance replaces this when a different application context is passed, and the old
     * manager's client, mac and listeners are then left behind.
     */
    private static VPOperateManager instance;

    private final Context mContext;
    private final BluetoothClient client;
    /**
     * Set by connectDevice and used by every later write and by disconnectWatch; null before the
     * first connectDevice call.
     */
    private String mac;
    /**
     * Filled once in the constructor and never changed. Byte keys are signed: (byte) 0xa1 is -95,
     * which equals value[0] of a frame starting with 0xA1, so lookups match.
     */
    private final Map<Byte, BaseCommand> commands = new HashMap<>();
    /**
     * An opcode gets an entry only when its public method runs, and receive drops frames for
     * opcodes without one; a later put replaces the earlier listener.
     */
    private final Map<Byte, IListener> listeners = new HashMap<>();
    /**
     * These five are kept as fields because the public methods call their send methods directly.
     * The same instances sit in commands, so a reply reaches the object that sent the request,
     * while the other three commands are only ever reached through receive.
     */
    private final PwdDataHandler pwdDataHandler = new PwdDataHandler();
    private final PersonInfoCommand personInfoCommand = new PersonInfoCommand();
    private final TimeSettingHandler timeSettingHandler = new TimeSettingHandler();
    private final HeartDataCommand heartDataCommand = new HeartDataCommand();
    private final SportModelOriginReader sportModelOriginReader = new SportModelOriginReader();

    private VPOperateManager(Context context) {
        mContext = context;
        client = new BluetoothClient(context);
        command((byte) 0xa1, pwdDataHandler);
        command((byte) 0xa7, new FunctionSupportParser());
        command((byte) 0xad, new SocialMsgCommand());
        command((byte) 0xb8, new CustomSettingProtocol());
        command((byte) 0xa3, personInfoCommand);
        command((byte) 0xa5, timeSettingHandler);
        command((byte) 0xd0, heartDataCommand);
        command((byte) 0xd4, sportModelOriginReader);
    }

    /**
     * Gives the command this manager's application context before registering it, since commands
     * such as PersonInfoCommand use mContext for saved settings; a second command for the same
     * opcode would replace the first.
     */
    private void command(byte operate, BaseCommand command) {
        command.mContext = mContext;
        commands.put(operate, command);
    }

    /**
     * One manager for the application (a new application gets a new one).
     */
    public static VPOperateManager getMangerInstance(Context context) {
        // Compares by reference with the application context, so any Context of the same
        // application reuses the manager; a different one builds a new manager with empty
        // listeners and no mac.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new VPOperateManager(context.getApplicationContext());
        }
        return instance;
    }

    public void startScanDevice(SearchResponse searchResponse) {
        client.search(SCAN_TIME, searchResponse);
    }

    /**
     * The listener hears 16 when the device is connected and 32 when it is disconnected.
     */
    public void registerConnectStatusListener(String mac, final IABleConnectStatusListener listener) {
        client.registerConnectStatusListener(mac, new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                listener.onConnectStatusChanged(mac, status);
            }
        });
    }

    /**
     * Connects (connectState code 0 on success), then turns on the watch's notifications
     * (notifyState 0 when they are on).
     */
    public void connectDevice(final String mac, String name, final IConnectResponse connectResponse,
                              final INotifyResponse notifyResponse) {
        this.mac = mac;
        client.connect(mac, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                // The caller hears every code, failures included, before the early return;
                // isOadModel is read through VpSpGetUtil at this moment.
                connectResponse.connectState(code, profile, VpSpGetUtil.getVpSpVariInstance(mContext).isOadModel());
                if (code != 0) {
                    return;
                }
                // serviceOf returns null when no service holds the characteristic, and that null
                // is what later writes would then use.
                BaseCommand.serviceUuid = serviceOf(profile, CommandConstants.f008WriteUuid);
                // Notifications are turned on only after a successful connect; every value they
                // deliver goes to receive.
                client.notify(mac, serviceOf(profile, CommandConstants.f008NotifyUuid), CommandConstants.f008NotifyUuid,
                        new BleNotifyResponse() {
                            @Override
                            public void onNotify(UUID service, UUID character, byte[] value) {
                                receive(value);
                            }

                            @Override
                            public void onResponse(int code) {
                                notifyResponse.notifyState(code);
                            }
                        });
            }
        });
    }

    /**
     * Walks the services in profile order and returns the first one holding the given
     * characteristic.
     */
    private static UUID serviceOf(BleGattProfile profile, UUID character) {
        for (BluetoothGattService service : profile.getServices()) {
            if (service.getCharacteristic(character) != null) {
                return service.getUuid();
            }
        }
        return null;
    }

    void receive(byte[] value) {
        // Empty frames are dropped, as are frames whose opcode no public method has asked for,
        // even when a command exists for it.
        if (value.length == 0 || !listeners.containsKey(value[0])) {
            return;
        }
        // Every opcode any method here puts in listeners also has a command, so this lookup finds
        // one; a new listener opcode needs a matching command call in the constructor.
        commands.get(value[0]).handleData(value, listeners.get(value[0]));
    }

    /**
     * Adapts the caller's IBleWriteResponse to the library's interface, passing the code through
     * unchanged.
     */
    private static BleWriteResponse write(final IBleWriteResponse response) {
        return new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                response.onResponse(code);
            }
        };
    }

    /**
     * Tells the watch (0xAF) and drops the connection.
     */
    public void disconnectWatch(final IBleWriteResponse writeResponse) {
        client.write(mac, BaseCommand.serviceUuid, CommandConstants.f008WriteUuid, CommandConstants.disconnectWatchCmd,
                new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        writeResponse.onResponse(code);
                        // Runs after the caller hears the write code, whatever that code is.
                        client.disconnect(mac);
                    }
                });
    }

    /**
     * Sends the password with the phone's time (0xA1); the watch answers it and then reports its
     * functions (0xA7), message settings (0xAD) and custom settings (0xB8).
     */
    public void confirmDevicePwd(IBleWriteResponse writeResponse, IPwdDataListener pwdDataListener,
                                 IDeviceFuctionDataListener functionDataListener, ISocialMsgDataListener socialMsgDataListener,
                                 ICustomSettingDataListener customSettingDataListener, String pwd, boolean syncTime) {
        // All four listeners are stored before the write, so the 0xA7, 0xAD and 0xB8 frames that
        // follow the 0xA1 answer are not dropped by receive.
        listeners.put((byte) 0xa1, pwdDataListener);
        listeners.put((byte) 0xa7, functionDataListener);
        listeners.put((byte) 0xad, socialMsgDataListener);
        listeners.put((byte) 0xb8, customSettingDataListener);
        pwdDataHandler.confirmPwdAndSyncTime(client, mac, write(writeResponse), pwd, syncTime, null);
    }

    public void syncPersonInfo(IBleWriteResponse writeResponse, IPersonInfoDataListener listener, PersonInfoData personInfoData) {
        listeners.put((byte) 0xa3, listener);
        personInfoCommand.syncPersonInfo(client, mac, write(writeResponse), personInfoData);
    }

    public void settingTime(IBleWriteResponse writeResponse, IResponseListener listener, DeviceTimeSetting timeSetting) {
        listeners.put((byte) 0xa5, listener);
        timeSettingHandler.setTimeSetting(client, mac, write(writeResponse), timeSetting);
    }

    /**
     * Starts measuring (0xD0); HeartDataCommand reads the readings only while this is on.
     */
    public void startDetectHeart(IBleWriteResponse writeResponse, IHeartDataListener listener) {
        listeners.put((byte) 0xd0, listener);
        // The flag is saved before the start frame is sent, so HeartDataCommand sees it on the
        // first reading.
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectHeart(true);
        heartDataCommand.startHeartDetect(client, mac, write(writeResponse));
    }

    /**
     * Reads the workout records (0xD4), pack after pack.
     */
    public void readSportModelOrigin(IBleWriteResponse writeResponse, ISportModelOriginListener listener) {
        listeners.put((byte) 0xd4, listener);
        sportModelOriginReader.readSportModelOrigin(client, mac, write(writeResponse));
    }

    /**
     * Called when the watch's ECG screen is set to stay open. What the "time service" is the given
     * code does not say, and nothing here subscribes to anything but F008 notify, so it does
     * nothing.
     */
    public void setTimeServiceNotifyEnable(boolean enable) {
    }
}
