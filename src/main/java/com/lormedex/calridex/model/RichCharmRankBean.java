package com.lormedex.calridex.model;

/** The rich and charm ranks of a chat room. */
public class RichCharmRankBean {
}
