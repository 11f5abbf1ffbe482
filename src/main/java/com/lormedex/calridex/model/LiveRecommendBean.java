package com.lormedex.calridex.model;

/** Server data: a recommended live room. */
public class LiveRecommendBean {
}
