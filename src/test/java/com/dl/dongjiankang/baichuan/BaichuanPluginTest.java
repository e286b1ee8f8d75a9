/*
 * Checks that goTaobao on the baichuan channel opens the given URL with a VIEW intent and replies
 * null. Once the shop app's package is installed, the intent is aimed at that package's detail
 * activity.
 */
package com.dl.dongjiankang.baichuan;

import static org.junit.Assert.assertEquals;

import console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaichuanPluginTest {

    @Test
    public void goTaobaoOpensTheShopAppOnlyWhenInstalled() {
        Console c = new Console("generic", null);
        String call = "call baichuan_method goTaobao {\"userId\":\"1\",\"url\":\"https://shop.example/item?id=9\"}";
        assertEquals(Arrays.asList("activity android.intent.action.VIEW https://shop.example/item?id=9", "reply baichuan_method goTaobao null"),
                c.exec(call));
        // Marks the package as installed, so the repeated call takes the other branch.
        c.exec("install com.taobao.taobao");
        assertEquals(Arrays.asList("activity android.intent.action.VIEW https://shop.example/item?id=9"
                        + " com.taobao.taobao/com.taobao.tao.detail.activity.DetailActivity", "reply baichuan_method goTaobao null"),
                c.exec(call));
        // Methods the channel does not know get a "not implemented" line.
        assertEquals(Arrays.asList("not implemented baichuan_method other"), c.exec("call baichuan_method other {}"));
    }
}
