package com.gj.rong.conversations.provider;

/** The peers' user infos as the chat keeps them (intimacy updates go through it). */
public class UserInfoProvider {
}
