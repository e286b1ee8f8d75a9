/*
 * Drives the Alipush channel through Console commands on a generic device and checks the lines
 * each command prints. A notification received while the app is active becomes an event, while an
 * opened one is held until fetchNotification takes it. bindUser, unbindUser and the
 * AlicloudManager calls set or clear the account on the cloud push service.
 */
package com.dl.dongjiankang.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlipushPluginTest {

    @Test
    public void notificationWhileActiveIsAnEventAndOpenedOneIsFetchedOnce() {
        Console c = new Console("generic", null);
        assertEquals(Arrays.asList("event Alipush_event {\"a\":\"1\"}"), c.exec("push received {\"a\":\"1\"}"));
        // The opened notification prints nothing here; it is kept for the next fetch.
        c.exec("push opened {\"b\":\"2\"}");
        assertEquals(Arrays.asList("reply Alipush_method fetchNotification {\"userInfo\":{\"b\":\"2\"},\"openNotifiaction\":1,\"hasNotification\":1}"),
                c.exec("call Alipush_method fetchNotification {}"));
        // The second fetch finds nothing left, so userInfo is empty and both flags are 0: a held
        // notification is handed out at most once.
        assertEquals(Arrays.asList("reply Alipush_method fetchNotification {\"userInfo\":{},\"openNotifiaction\":0,\"hasNotification\":0}"),
                c.exec("call Alipush_method fetchNotification {}"));
    }

    @Test
    public void bindUserRegistersThenBindsAndUnbindUserDrops() {
        Console c = new Console("generic", null);
        assertEquals(Arrays.asList("reply Alipush_method bindUser null"), c.exec("call Alipush_method bindUser {\"userId\":\"42\"}"));
        assertEquals("42", PushServiceFactory.getCloudPushService().getAccount());
        assertEquals(Arrays.asList("reply Alipush_method unbindUser null"), c.exec("call Alipush_method unbindUser {}"));
        assertNull(PushServiceFactory.getCloudPushService().getAccount());
        // Unlike bindUser, this call changes the account only after c.idle() runs the pending
        // work, and the expected value shows it appends "-test" to the id.
        AlicloudManager.bindAccount("42");
        c.idle();
        assertEquals("42-test", PushServiceFactory.getCloudPushService().getAccount());
        AlicloudManager.unbindAccount();
        c.idle();
        assertNull(PushServiceFactory.getCloudPushService().getAccount());
        // initHuawei still replies null on a generic device, and a method the channel does not
        // know gets a "not implemented" line.
        assertEquals(Arrays.asList("reply Alipush_method initHuawei null"), c.exec("call Alipush_method initHuawei {}"));
        assertEquals(Arrays.asList("not implemented Alipush_method other"), c.exec("call Alipush_method other {}"));
    }

    @Test
    public void notificationBeforeTheDartSideListensIsNotSent() {
        Console c = new Console("generic", null);
        AlipushPlugin.registerWith(c, c.app); // channels on which the Dart side has not listened yet
        // The same kind of push that produced an event in the first test now prints nothing.
        assertEquals(Arrays.asList(), c.exec("push received {\"a\":\"1\"}"));
    }
}
