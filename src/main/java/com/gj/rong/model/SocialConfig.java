package com.gj.rong.model;

/** Social settings of the server (/social/getConfig). */
public class SocialConfig {
}
