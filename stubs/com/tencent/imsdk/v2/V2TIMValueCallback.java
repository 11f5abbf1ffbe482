// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): a result
// with a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {

    void onSuccess(T t);

    void onError(int code, String desc);
}
