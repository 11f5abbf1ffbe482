package com.lormedex.calridex.model;

/** The love rank of a chat room. */
public class LoveRankBean {
}
