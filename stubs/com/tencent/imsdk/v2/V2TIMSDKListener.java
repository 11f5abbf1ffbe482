// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): hears the
// login state the SDK itself changes (another device took the account, the signature expired).
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
