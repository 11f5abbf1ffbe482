package com.lormedex.calridex.user.model;

/** A Yunzhi pay order. */
public class YunzhiPayBean {
}
