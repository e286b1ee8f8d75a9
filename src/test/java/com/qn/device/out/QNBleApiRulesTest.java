/*
 * Tests QNBleApi's result codes around initSdk: the argument checks, the Bluetooth LE feature
 * check, init data that cannot be decoded, and device calls refused after no init has succeeded.
 * Each callback adds its code to codes, so the expected list follows the order of the calls.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** The SDK's rules in front of its licence check (init's arguments) and behind it. */
@RunWith(RobolectricTestRunner.class)
public class QNBleApiRulesTest {

    private final List<Integer> codes = new ArrayList<>();

    @Test
    public void initChecksItsArgumentsAndNoInitDataPassesTheLicenceCheck() {
        Application app = RuntimeEnvironment.getApplication();
        QNBleApi api = QNBleApi.getInstance(app);
        // A null init file is rejected as an illegal argument.
        api.initSdk("abc", (String) null, (code, msg) -> codes.add(code));
        // With an init file given but no Bluetooth LE feature yet, the code is
        // ERROR_BLUETOOTH_UNSUPPORTED.
        api.initSdk("abc", "file:///android_asset/abc.qn", (code, msg) -> codes.add(code));
        // From here on the device has Bluetooth LE, so the later inits are judged on their init
        // data.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Empty init data is an illegal argument as well.
        api.initSdk("abc", "", true, (code, msg) -> codes.add(code));
        // init data handed in directly: EncryptUtils has no cipher, so nothing decodes to a valid file
        api.initSdk("abc", "{\"app_id\":\"abc\",\"models\":[]}", true, (code, msg) -> codes.add(code));
        assertEquals(List.of(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_INIT_FILE.getCode()), codes);
        codes.clear();
        // No init has succeeded, so both device calls are refused with ERROR_NOT_INIT_SDK.
        api.connectDevice(new QNBleDevice(), new QNUser(), (code, msg) -> codes.add(code));
        api.disconnectDevice("AA:BB:CC:DD:EE:FF", (code, msg) -> codes.add(code));
        int notInit = CheckStatus.ERROR_NOT_INIT_SDK.getCode();
        assertEquals(List.of(notInit, notInit), codes);
    }

    @Test
    public void aBluetoothStateListenerSetBeforeInitIsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        // a fresh SDK object, as at app start: no initSdk has run on it
        Constructor<QNBleApi> fresh = QNBleApi.class.getDeclaredConstructor(Context.class);
        fresh.setAccessible(true);
        fresh.newInstance(app).setBleStateListener(state -> codes.add(state.ordinal()));
        // Even with Bluetooth LE and the permission granted, the listener is never called.
        assertEquals(List.of(), codes);
    }
}
