package com.lormedex.calridex.live.model;

/** The PK of a voice room. */
public class SocialPKInfo {
}
