package com.gj.rong.bean;

/** Banner configuration of a business type. */
public class BannerConfig {
}
