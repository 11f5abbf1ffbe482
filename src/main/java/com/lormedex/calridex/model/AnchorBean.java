package com.lormedex.calridex.model;

/** Server data: a live room's host. */
public class AnchorBean {
}
