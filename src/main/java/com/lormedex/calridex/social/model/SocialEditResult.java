package com.lormedex.calridex.social.model;

/** The reply of a profile or tag edit. */
public class SocialEditResult {
}
