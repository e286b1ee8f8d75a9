/*
 * Checks how raw frames are read: PwdDataHandler's status table for a password reply, and
 * VPOperateManager's routing of received frames to the listeners given to confirmDevicePwd. Frames
 * are built by hand and fed through receive, and the listeners record what reaches them into one
 * list, whose order the assertions fix.
 */
package com.evmero.protocol;

import static org.junit.Assert.assertEquals;

import com.evmero.protocol.command.PwdDataHandler;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The frame rules the vp_tracker jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class VPOperateManagerTest {

    /**
     * Builds a zeroed frame with first byte a1 and the status code at index 3, then cuts the
     * status name out of the parsed result's toString, from after the first '=' up to the first
     * ','.
     */
    private static String status(int code, int length) {
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xa1;
        frame[3] = (byte) code;
        String text = PwdDataHandler.parsePwdData(frame).toString();
        return text.substring(text.indexOf('=') + 1, text.indexOf(','));
    }

    @Test
    public void passwordReplyStatuses() {
        List<String> statuses = new ArrayList<>();
        // Codes 0 to 7; the test expects 7 to give UNKNOW.
        for (int code = 0; code <= 7; code++) {
            statuses.add(status(code, 20));
        }
        assertEquals(Arrays.asList("CHECK_FAIL", "CHECK_SUCCESS", "SETTING_FAIL", "SETTING_SUCCESS", "READ_FAIL",
                "READ_SUCCESS", "CHECK_AND_TIME_SUCCESS", "UNKNOW"), statuses);
        // A 19-byte frame gives UNKNOW even for code 1, so a status is read only from a frame of
        // 20 bytes.
        assertEquals("UNKNOW", status(1, 19));
    }

    @Test
    public void framesGoToTheCommandOfTheirFirstByteAndListenerOfTheirCaller() {
        VPOperateManager manager = VPOperateManager.getMangerInstance(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        ISocialMsgDataListener social = new ISocialMsgDataListener() {
            @Override
            public void onSocialMsgSupportDataChange(FunctionSocailMsgData data) {
                heard.add("social " + data.getPhone());
            }

            @Override
            public void onSocialMsgSupportDataChange2(FunctionSocailMsgData data) {
                heard.add("social2 " + data.getTikTok());
            }
        };
        // Only the social and custom listeners record anything here.
        manager.confirmDevicePwd(code -> { }, null, null, social, data -> heard.add("custom " + data.is24Hour()), "0000", true);
        manager.receive(new byte[0]);
        manager.receive(new byte[] {0x00, 1});
        manager.receive(new byte[] {(byte) 0xd4, 1, 0, 1, 0});
        manager.receive(new byte[] {(byte) 0xad, 1});
        byte[] frame = new byte[20];
        frame[0] = (byte) 0xad;
        frame[2] = 1;
        // Each frame goes out as a clone, so the edits below can build the next frame without
        // touching one already handed to receive.
        manager.receive(frame.clone());
        frame[19] = 0x10;
        frame[2] = 2;
        manager.receive(frame.clone());
        // The same buffer becomes a b8 frame with index 3 set, which the test expects to reach the
        // custom listener as is24Hour true.
        frame[0] = (byte) 0xb8;
        frame[3] = 1;
        frame[19] = 0;
        manager.receive(frame.clone());
        assertEquals(Arrays.asList("social null", "social SUPPORT_OPEN", "social2 SUPPORT_CLOSE", "custom true"), heard);
    }

    @Test
    public void aFunctionsFrameShorterThanTwentyBytesReachesItsListener() {
        VPOperateManager manager = VPOperateManager.getMangerInstance(RuntimeEnvironment.getApplication());
        List<FunctionDeviceSupportData> heard = new ArrayList<>();
        // Only the device-support listener, the third argument, is given.
        manager.confirmDevicePwd(code -> { }, null, heard::add, null, null, "0000", true);
        // A three-byte a7 frame still reaches its listener exactly once.
        manager.receive(new byte[] {(byte) 0xa7, 1, 2});
        assertEquals(1, heard.size());
    }
}
