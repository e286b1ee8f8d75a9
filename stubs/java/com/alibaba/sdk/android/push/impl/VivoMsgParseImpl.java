// Stand-in for the Alibaba push SDK (see README): the bridge to one phone maker's push service.
package com.alibaba.sdk.android.push.impl;

public class VivoMsgParseImpl {
}
