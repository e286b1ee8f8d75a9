package com.dravanex.scale.wsp.send;

import com.dravanex.scale.model.IndicateConfig;
import com.dravanex.scale.wsp.model.send.UserInfo;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.scale.wsp.model.send.VoiceBroadcastConfig;

import java.util.ArrayList;
import java.util.Date;

/**
 * Commands an app can send to a WSP scale; indices and IDs are passed through as given.
 */
public interface WspSend {
    /**
     * 获取体重
     */
    void readWeight();

    /**
     * 设置体重单位
     *
     * @param unit 体重单位
     */
    void writeWeightUnit(int unit);


    /**
     * 查询体脂数据
     */
    void readBody();

    /**
     * Queries whether the scale supports body-fat measurement.
     */
    void readBodySupport();

    /**
     * 查询当前体重单位
     */
    void readWeightUnit();

    /**
     * 查询是否支持测体重
     */
    void readWeightSupport();


    /**
     * 查询序列号
     */
    void readSN();

    /**
     * 设置时间
     *
     * @param date 时间
     */
    void syncTime(Date date);

    /**
     * 设置用户性别
     *
     * @param sex 1男 2女
     */
    void setUserGender(int userIndex, int sex);

    /**
     * 设置用户身高
     *
     * @param height 身高
     */
    void setUserHeight(int userIndex, int height);

    /**
     * 设置用户年龄
     *
     * @param age 年龄
     */
    void setUserAge(int userIndex, int age);

    /**
     * 设置用阻抗算法
     *
     * @param algorithm 阻抗算法
     */
    void setUserAlgorithm(int userIndex, int algorithm, int age);

    /**
     * 播放声音
     *
     * @param voiceType 语音类型
     */
    void playVoiceBroadcast(int voiceType);

    /**
     * 设置生日
     *
     * @param date 生日
     */
    void setUserBirthDay(int userIndex, Date date);

    /**
     * 获取测量结果
     */
    void visitUser(int userIndex, int dataIndex);

    /**
     * 注册用户，设置用户ID
     *
     * @param userId 用户ID  -1 则还是游客  0-254  注册用户
     */
    void registerUser(int userId);

    /**
     * 清除下位机数据
     *
     * @param userId 与注册用户的ID一致，-1 注册游客  0-254  注册用户
     * @param number -1 清除 该用户的全部数据
     */
    void deleteUser(int userId, int number);


    /**
     * 同步用户信息
     *
     * @param userInfo 用户信息
     */
    void syncUserInfo(UserInfo userInfo);

    /**
     * 设备昵称
     */
    void setScaleUserName(int userIndex, int scaleID, String nickName);

    /**
     * 扫描wifi列表
     */
    void startWifiScan();

    /**
     * 发送wifi信息
     */
    void sendWIFIData(byte[] wifiData);

    /**
     * 停止wifi扫描
     */
    void writeWifiScanOver();

    /**
     * WiFi设置成功/失败通知 （成功 写 1 ，失败 写 0）
     *
     * @param success  0 失败， 1 成功
     */
    void writeWifiReply(byte success);

    /**
     * 通知电子秤伴侣断开蓝牙连接时间
     */
    void notifyScaleDelayDisconnectTime();

    /**
     * 更新电子秤伴侣测量设置
     */
    void updateScaleMeasureRecord(int scaleControl, double waitTime);

    /**
     * 开始升级电子秤伴侣
     */
    void startOTA(int upgradeOrder, long upgradeTimeInterval);

    /**
     *  删除用户通知秤
     */
    void deleteUser(ArrayList<VisitUser> visitUsers);

    /**
     *  删除个性化用户通知秤
     */
    void deleteUserWithDefined(ArrayList<VisitUser> visitUsers);

    /**
     * 设置体脂秤语音播报
     */
    void setUserVoiceBroadcast(VoiceBroadcastConfig voiceConfig);

    /**
     * 设置 指示配置
     */
    void setScaleControlIndicate(int controlConfig, IndicateConfig indicateConfig);

    /**
     * 设置经纬度
     */
    void setScaleLocationInfo(String latitude, String longitude);

    /**
     * 查询wifi联网状态
     */
    void queryWifiConnectStatus();
}
