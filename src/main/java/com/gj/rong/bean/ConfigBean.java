package com.gj.rong.bean;

/** Settings of the friends and family pages (/mf/business/config, /mf/family/config). */
public class ConfigBean {
}
