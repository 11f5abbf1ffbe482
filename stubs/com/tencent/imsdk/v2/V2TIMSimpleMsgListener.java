// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): hears incoming
// C2C custom messages (see V2TIMMessageManager.deliverIncomingC2CMessage).
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {

    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
    }
}
