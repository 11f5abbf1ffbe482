package com.lormedex.calridex.live.model.http;

/** The PK rank. */
public class PKRankBean {
}
