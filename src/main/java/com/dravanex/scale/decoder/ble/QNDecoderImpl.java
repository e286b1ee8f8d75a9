/*
 * Base connected-scale decoder. It keeps nothing from its constructor, and each call only writes a
 * debug log line.
 */
package com.dravanex.scale.decoder.ble;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

import java.util.UUID;

/**
 * 蓝牙体脂秤的数据解码器（ScaleDecoder 是它给 ScaleBleService 的另一个入口）。
 * 秤的通知帧与写入帧的字节布局不在给出的代码里：收到的帧只记日志，不解出数据，也不写回秤。
 */
public class QNDecoderImpl {
    public QNDecoderImpl(BleScale scale, BleUser user, QNDecoderCallback callback) {
    }

    public void decode(UUID uuid, byte[] data) {
        // Logs the characteristic UUID and the frame as spaced hex; nothing is reported to any
        // callback.
        QNLogUtils.log("QNDecoderImpl", "undecoded frame " + uuid + ": " + QNLogUtils.byte2hex(data));
    }

    /**
     * 体脂率与 BMI 等级要写回秤显示；写入帧布局未知，不发送。
     */
    public void sendFatAndBmiLevel(UUID uuid, double bodyfat, int fatLevel, double bmi, int bmiLevel) {
        // Only the two level numbers are logged.
        QNLogUtils.log("QNDecoderImpl", "fat level " + fatLevel + ", bmi level " + bmiLevel + " not sent: frame layout unknown");
    }
}
