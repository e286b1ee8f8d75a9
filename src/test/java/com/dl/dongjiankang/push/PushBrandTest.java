/*
 * Starts the app on a device of each phone brand and checks which maker push bridge is registered.
 * It follows how the maker's token reaches the offline config and the token report, and how maker
 * messages and clicks become notifications that fetchNotification hands out. The registered list,
 * the reported tokens and the ThirdPushTokenMgr singleton are static state shared by all tests, so
 * forgetPushState resets them after each one.
 */
package com.dl.dongjiankang.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.push.register.ThirdPushManager;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import console.Console;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/** The push jobs per phone maker: the app is started on a device of each brand. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushBrandTest {

    @After
    public void forgetPushState() {
        // Without these resets, a bridge or token from one test would remain in the next, which
        // asserts on the first registered entry and on an empty map.
        ThirdPushManager.registered.clear();
        ThirdPushManager.reportedTokens.clear();
        ThirdPushTokenMgr.getInstance().setThirdPushToken(null);
        ThirdPushTokenMgr.getInstance().setIsLogin(false);
    }

    @Test
    public void huaweiTokenIsOfferedAndReportedOnceTheUserIsBound() {
        Console c = new Console("HUAWEI", null);
        assertEquals("HuaweiMsgParseImpl", ThirdPushManager.registered.get(0).getClass().getSimpleName());
        c.exec("huawei token tok-1");
        assertEquals(Arrays.asList("reply tencent_method fetchOfflineConfig \"{\\\"buzId\\\":7010,\\\"token\\\":\\\"tok-1\\\"}\""),
                c.exec("call tencent_method fetchOfflineConfig {}"));
        // While no user is bound, the token is only offered to the config and not reported;
        // bindUser below makes it reach reportedTokens under "huawei".
        assertTrue(ThirdPushManager.reportedTokens.isEmpty());
        c.exec("call Alipush_method bindUser {\"userId\":\"7\"}");
        assertEquals("tok-1", ThirdPushManager.reportedTokens.get("huawei"));
        // The message's JSON payload becomes the userInfo of a held, opened notification.
        c.exec("huawei message m1 {\"page\":\"home\"}");
        assertEquals(Arrays.asList("reply Alipush_method fetchNotification {\"userInfo\":{\"page\":\"home\"},\"openNotifiaction\":1,\"hasNotification\":1}"),
                c.exec("call Alipush_method fetchNotification {}"));
        c.exec("call Alipush_method initHuawei {}");
        assertTrue(com.huawei.hms.push.HmsMessaging.getInstance(c.app).isAutoInitEnabled());
    }

    @Test
    public void xiaomiRegisterResultKeepsTheLastGoodId() {
        Console c = new Console("Xiaomi", null);
        assertEquals("XiaoMiMsgParseImpl", ThirdPushManager.registered.get(0).getClass().getSimpleName());
        c.exec("call Alipush_method initHuawei {}");
        // On a Xiaomi device, initHuawei registers the Xiaomi client with the app id from
        // Constants.
        assertEquals(Constants.XM_PUSH_APPID, MiPushClient.appId);
        c.exec("xiaomi register 0 reg-1");
        c.exec("xiaomi register 70000001 reg-2");
        // The second register result carries a nonzero code, so it is ignored and the token stays
        // "reg-1" from the result with code 0.
        assertEquals("reg-1", ThirdPushTokenMgr.getInstance().getThirdPushToken());
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
        ThirdPushTokenMgr.getInstance().setPushTokenToRemote();
        // Once logged in, setPushTokenToRemote reports the kept token under the "xiaomi" key.
        assertEquals("reg-1", ThirdPushManager.reportedTokens.get("xiaomi"));
        c.exec("xiaomi clicked t1 {\"k\":\"v\"}");
        assertEquals(Arrays.asList("reply Alipush_method fetchNotification {\"userInfo\":{\"k\":\"v\"},\"openNotifiaction\":1,\"hasNotification\":1}"),
                c.exec("call Alipush_method fetchNotification {}"));
    }

    @Test
    public void vivoInitialisesItsClientAndReportsNoToken() {
        Console c = new Console("vivo", null);
        assertTrue(PushClient.getInstance(c.app).isInitialized());
        ThirdPushTokenMgr.getInstance().setThirdPushToken("v-1");
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
        ThirdPushTokenMgr.getInstance().setPushTokenToRemote();
        // Even with a token set and the login flag on, nothing is reported on a vivo device.
        assertTrue(ThirdPushManager.reportedTokens.isEmpty());
    }

    @Test
    public void otherBrandsRegisterNoBridgeAndDropMakerMessages() {
        Console c = new Console("generic", null);
        // A generic device gets no bridge, so the Huawei message below is dropped and the fetch
        // finds nothing.
        assertTrue(ThirdPushManager.registered.isEmpty());
        c.exec("huawei message m1 {\"k\":\"v\"}");
        assertEquals(Arrays.asList("reply Alipush_method fetchNotification {\"userInfo\":{},\"openNotifiaction\":0,\"hasNotification\":0}"),
                c.exec("call Alipush_method fetchNotification {}"));
    }
}
