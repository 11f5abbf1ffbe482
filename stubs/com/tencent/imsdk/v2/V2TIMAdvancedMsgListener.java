// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): hears incoming
// messages (see V2TIMMessageManager.deliverIncomingC2CMessage).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
