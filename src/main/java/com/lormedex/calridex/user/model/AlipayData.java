package com.lormedex.calridex.user.model;

/** Alipay order or auth data. */
public class AlipayData {
}
