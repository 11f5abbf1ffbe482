package com.lormedex.calridex.common.remote.bean;

/** Server data: the home config. */
public class HomeConfigBean {
}
