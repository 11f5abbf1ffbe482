// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): SDK settings.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {

    public static final int V2TIM_LOG_INFO = 4;

    private int logLevel = V2TIM_LOG_INFO;
}
