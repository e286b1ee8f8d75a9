/*
 * VPOperateManager.confirmDevicePwd stores this under 0xA1; PwdDataHandler delivers each parsed
 * reply to onPwdDataChange.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.PwdData;

/**
 * The 0xA1 password reply.
 */
public interface IPwdDataListener extends IListener {
    void onPwdDataChange(PwdData pwdData);
}
