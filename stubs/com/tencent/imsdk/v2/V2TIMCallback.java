// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): a result
// without a value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {

    void onSuccess();

    void onError(int code, String desc);
}
