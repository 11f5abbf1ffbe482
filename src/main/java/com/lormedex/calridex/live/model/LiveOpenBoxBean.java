package com.lormedex.calridex.live.model;

/** What a treasure box gave. */
public class LiveOpenBoxBean {
}
