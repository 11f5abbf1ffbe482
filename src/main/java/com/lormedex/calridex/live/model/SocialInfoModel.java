package com.lormedex.calridex.live.model;

/** A social room's social info. */
public class SocialInfoModel {
}
