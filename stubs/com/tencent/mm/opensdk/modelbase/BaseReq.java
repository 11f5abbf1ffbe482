package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK's BaseReq (fields the app sets). */
public abstract class BaseReq {
    public String transaction;
}
