/*
 * Registers a scale with a remote service through an AsyncTaskBase task and reports the outcome
 * through a QNResultCallback. doInBackground checks the app id, MAC and model, sends them with
 * NetUtils.registerDevice, decrypts the reply and reads its code field. On success the MAC is
 * appended to the registeredDevices list supplied by the caller. The callback is invoked inside
 * doInBackground itself; onPostExecute only clears the reference.
 */
package com.qn.device.out;

import app.scale.support.AsyncTaskBase;
import app.scale.support.NetUtils;

import android.text.TextUtils;

import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 设备注册异步任务
 */
class RegisterTask extends AsyncTaskBase<String, Integer, Void, QNBleApi> {
    private QNResultCallback callback;

    /**
     * Supplied by the caller and appended to only when registration succeeds, so the caller sees
     * the change in its own list.
     */
    private List<String> registeredDevices;

    public RegisterTask(QNBleApi weakObject, QNResultCallback callback, List<String> registeredDevices) {
        super(weakObject);
        this.callback = callback;
        this.registeredDevices = registeredDevices;
    }

    @Override
    protected void onPreExecute(QNBleApi weakObject) {

    }

    @Override
    protected Void doInBackground(QNBleApi weakObject, String... params) {
        // Expects three params in order: app id, MAC and model. Passing fewer than three throws an
        // index exception before any check runs.
        String appId = params[0];
        String deviceMac = params[1];
        String internalModel = params[2];

        // These empty-input checks return without calling the callback, so the caller only sees
        // the log line.
        if (TextUtils.isEmpty(appId)) {
            QNLogUtils.logAndWrite("RegisterAsyncTask", "doInBackground中数据异常:" + appId);
            return null;
        }

        if (TextUtils.isEmpty(deviceMac)) {
            QNLogUtils.logAndWrite("RegisterAsyncTask", "doInBackground中数据异常:" + deviceMac);
            return null;
        }

        if (TextUtils.isEmpty(internalModel)) {
            QNLogUtils.logAndWrite("RegisterAsyncTask", "doInBackground中数据异常:" + internalModel);
            return null;
        }


        try {
            String code;
            JSONObject json;

            String registerData = NetUtils.registerDevice(appId, deviceMac, internalModel);
            String decodeData = EncryptUtils.decrypt(registerData);
            // An empty decrypted reply is treated as a registration error and reported through the
            // callback.
            if (!TextUtils.isEmpty(decodeData)) {
                json = new JSONObject(decodeData);
                code = json.getString("code");
            } else {
                QNLogUtils.logAndWrite("RegisterAsyncTask", "注册设备服务器数据返回数据为空");
                callback.onResult(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), CheckStatus.ERROR_REGISTER_DEVICE.getMsg());
                return null;
            }

            // Codes are compared as strings. 50000 is reported as an error and 20000 as success;
            // any other code returns without invoking the callback.
            if (code.equalsIgnoreCase("50000")) {
                QNLogUtils.logAndWrite("RegisterAsyncTask", "注册设备服务器缺少参数");
                callback.onResult(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), CheckStatus.ERROR_REGISTER_DEVICE.getMsg());
                return null;
            } else if (code.equalsIgnoreCase("20000")) {
                registeredDevices.add(deviceMac);
                callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("RegisterAsyncTask", "注册设备服务器请求错误：" + e.getMessage());
            callback.onResult(CheckStatus.ERROR_REGISTER_DEVICE.getCode(), CheckStatus.ERROR_REGISTER_DEVICE.getMsg());
            return null;
        }
        return null;
    }


    @Override
    protected void onPostExecute(QNBleApi weakObject, Void aVoid) {
        // Drops the callback once the task finishes so the task no longer holds it.
        this.callback = null;
    }
}
