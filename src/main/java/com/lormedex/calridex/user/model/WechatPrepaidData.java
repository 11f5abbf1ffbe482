package com.lormedex.calridex.user.model;

/** A WeChat prepaid order. */
public class WechatPrepaidData {
}
