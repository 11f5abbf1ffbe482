package com.gj.rong.bean;

/** A profile config the people page reads. */
public class ConfigBean {
}
