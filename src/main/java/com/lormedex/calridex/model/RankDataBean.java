package com.lormedex.calridex.model;

/** The gift rank data. */
public class RankDataBean {
}
