/*
 * Receives scale broadcasts and turns them into listener callbacks, but only for devices bound by
 * MAC address. Devices and one current user come from the constructor, addDevice and setUser, and
 * onReceive drops every intent until at least one device and a user are bound. Each broadcast
 * carries the sender's address in an extra, which is looked up in the device map. Live and stored
 * measurements are converted with the bound device before delivery, and live ones also use the
 * bound user. Raw connection states are translated into small integer states passed to
 * onScaleStateChange.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据回调管理类
 */
public class DataEventReceiver extends BroadcastReceiver {
    private String TAG = "DataEventReceiver";
    /**
     * 当前绑定的设备集合
     */
    private Map<String, QNBleDevice> devices = new HashMap<>();
    /**
     * 当前绑定的用户
     */
    private QNUser user;
    /**
     * 对外部开发者回调接口对象
     */
    private QNScaleDataListener listener;

    /**
     * 构造函数
     *
     * @param curDevice 当前蓝牙体脂秤设备
     * @param mCurUser  当前正在测量的数据的用户
     * @param listener  数据侦听对象
     */
    public DataEventReceiver(QNBleDevice curDevice, QNUser mCurUser, QNScaleDataListener listener) {
        // A null device is skipped, leaving the map empty, so onReceive discards every broadcast
        // until addDevice supplies one.
        if (curDevice != null) {
            devices.put(curDevice.getMac(), curDevice);
        }

        user = mCurUser;
        this.listener = listener;
    }


    /**
     * 添加设备
     *
     * @param curDevice 蓝牙体脂秤设备
     */
    public void addDevice(QNBleDevice curDevice) {
        if (curDevice != null) {
            devices.put(curDevice.getMac(), curDevice);
        }
    }

    /**
     * 更换当前绑定的用户
     *
     * @param qnUser 用户
     */
    public void setUser(QNUser qnUser) {
        this.user = qnUser;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Both guards run before the action is read, so with no device or no user every action is
        // dropped, state changes included.
        if (devices.isEmpty()) {
            QNLogUtils.logAndWrite(TAG, "当前绑定的设备为null");
            return;
        }

        if (user == null) {
            QNLogUtils.logAndWrite(TAG, "当前绑定的用户为null");
            return;
        }

        switch (intent.getAction()) {
            //            基本数据变化
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                // A missing extra leaves scaleData null, so the branch returns below without
                // logging anything.
                Parcelable parcelable = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
                String dataAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                BleScaleData scaleData = null;
                if (parcelable != null) {
                    scaleData = ((ScaleMeasuredBean) parcelable).getData();
                }
                if (scaleData == null || dataAddress == null) {
                    return;
                } else if (devices.get(dataAddress) == null) {
                    QNLogUtils.logAndWrite(TAG, "获取数据的当前设备和传递绑定的设备不同:" + dataAddress + ";mCurDevice:" + devices.get(dataAddress));
                    return;
                }
                // Conversion runs even when no listener is set; the result is only delivered if
                // one exists.
                QNScaleData qnScaleData = new QNScaleData().convertData(devices.get(dataAddress), scaleData, user);
                if (listener != null) {
                    listener.onGetScaleData(devices.get(dataAddress), qnScaleData);
                }
                QNLogUtils.log(TAG, "获取到实时数据");
                break;
            //            不稳定重量数据变化
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                // A missing weight extra yields 0, which is still forwarded. An unknown or missing
                // address suppresses only the callback, not the log line.
                double unsteadyWeight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0);
                String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devices.get(address) != null) {
                    listener.onGetUnsteadyWeight(devices.get(address), unsteadyWeight);
                }
                QNLogUtils.log(TAG, "获取到实际体重：" + unsteadyWeight);
                break;
            //            电量变化
            case "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA":
                int electric = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0);
                String electricAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A battery value of 0, which is also what a missing extra gives, counts as no
                // reading and skips both the callback and the log.
                if (electric != 0) {
                    if (listener != null && devices.get(electricAddress) != null) {
                        listener.onGetElectric(devices.get(electricAddress), electric);
                    }
                    QNLogUtils.log(TAG, "获取到电量：" + electric);
                }

                break;
            //            当前的体脂秤状态变化
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                // A missing state defaults to 0, and any state not listed below falls to default
                // and produces no callback.
                int stateEx = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String curStateAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // Each recognised raw state maps to one output state. The five DecoderConst states
                // give 5 through 9 in the order listed, raw 20 gives 10, raw 22 or 34 gives 11,
                // and raw 21 or 35 gives 12, matching the log texts for WiFi setup in progress,
                // success and failure.
                switch (stateEx) {
                    case DecoderConst.STATE_START_MEASURE:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 5);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤开始测量数据");
                        break;
                    case DecoderConst.STATE_REAL_TIME:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 6);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤正在测试实时体重");
                        break;
                    case DecoderConst.STATE_BODYFAT:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 7);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤正在测试生物阻抗");
                        break;
                    case DecoderConst.STATE_HEART_RATE:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 8);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤正在测试心率");
                        break;
                    case DecoderConst.STATE_MEASURE_COMPLETED:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 9);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤测量完成");
                        break;
                    //                    设置网络
                    case 20:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 10);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤正在设置WIFI");
                        break;
                    case 22:
                    case 34:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 11);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤设置WIFI成功");
                        break;
                    case 21:
                    case 35:
                        if (listener != null && devices.get(curStateAddress) != null) {
                            listener.onScaleStateChange(devices.get(curStateAddress), 12);
                        }
                        QNLogUtils.log(TAG, "蓝牙秤设置WIFI失败");
                        break;
                    default:
                        break;
                }
                break;
            //            存储数据
            case "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA":
                ArrayList<ScaleMeasuredBean> scaleMeasuredBeans = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
                String storeAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // The device check runs before the empty-list check, so an unbound address is
                // logged even when its list is empty.
                if (devices.get(storeAddress) == null) {
                    QNLogUtils.logAndWrite(TAG, "获取存储数据的当前设备和传递绑定的设备不同:" + storeAddress + ";mCurDevice:" + devices.get(storeAddress));
                    return;
                }
                if (scaleMeasuredBeans == null || scaleMeasuredBeans.isEmpty()) {
                    return;
                }

                // The incoming list is copied before iteration. Entries that are null or carry no
                // data are skipped, so the delivered list can be shorter than the input; an input
                // made only of such entries still yields an empty list that reaches the listener.
                CopyOnWriteArrayList<ScaleMeasuredBean> measuredDataList = new CopyOnWriteArrayList<>();
                measuredDataList.addAll(scaleMeasuredBeans);
                CopyOnWriteArrayList<QNScaleStoreData> qnScaleStoreDatas = new CopyOnWriteArrayList<>();
                QNScaleStoreData scaleStoreData;
                for (ScaleMeasuredBean bean : measuredDataList) {
                    if (bean == null || bean.getData() == null) {
                        continue;
                    }
                    scaleStoreData = new QNScaleStoreData();
                    // Only protocol type 1 records get a user here, and only when the index is 1
                    // to 254, so 0 and 255 attach none. The local user shadows the field, which
                    // stays unchanged.
                    if (bean.getScaleProtocolType() == 1) {
                        BleUser bleUser = bean.getUser();
                        if (bleUser.getUserIndex() > 0 && bleUser.getUserIndex() != 255) {
                            QNUser user = new QNUser().fromBleUser(bleUser);
                            scaleStoreData.setUser(user);
                            scaleStoreData.setHasUser(true);
                        }
                    }
                    // The record added to the list is whatever fromScaleData returns, built from
                    // the bean data and the bound device.
                    scaleStoreData = scaleStoreData.fromScaleData(bean.getData(), devices.get(storeAddress));
                    qnScaleStoreDatas.add(scaleStoreData);
                }

                if (listener != null) {
                    listener.onGetStoredScale(devices.get(storeAddress), qnScaleStoreDatas);
                }
                QNLogUtils.log(TAG, "获取到存储数据");
                break;
        }
    }
}
