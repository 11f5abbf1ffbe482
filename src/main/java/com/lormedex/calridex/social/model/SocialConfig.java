package com.lormedex.calridex.social.model;

/** The social version's configuration. */
public class SocialConfig {
}
