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
        c.exec("push opened {\"b\":\"2\"}");
        assertEquals(Arrays.asList("reply Alipush_method fetchNotification {\"userInfo\":{\"b\":\"2\"},\"openNotifiaction\":1,\"hasNotification\":1}"),
                c.exec("call Alipush_method fetchNotification {}"));
        assertEquals(Arrays.asList("reply Alipush_method fetchNotification {\"userInfo\":{},\"openNotifiaction\":0,\"hasNotification\":0}"),
                c.exec("call Alipush_method fetchNotification {}"));
    }

    @Test
    public void bindUserRegistersThenBindsAndUnbindUserDrops() {
        Console c = new Console("generic", null);
        assertEquals(Arrays.asList("no reply Alipush_method bindUser"), c.exec("call Alipush_method bindUser {\"userId\":\"42\"}"));
        assertEquals("42", PushServiceFactory.getCloudPushService().getAccount());
        c.exec("call Alipush_method unbindUser {}");
        assertNull(PushServiceFactory.getCloudPushService().getAccount());
        AlicloudManager.bindAccount("42");
        c.idle();
        assertEquals("42-test", PushServiceFactory.getCloudPushService().getAccount());
        AlicloudManager.unbindAccount();
        c.idle();
        assertNull(PushServiceFactory.getCloudPushService().getAccount());
    }
}
