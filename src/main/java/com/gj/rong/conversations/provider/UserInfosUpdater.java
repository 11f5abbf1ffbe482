package com.gj.rong.conversations.provider;

/** Refreshes the stored profiles of chat partners; it has nothing to do yet. */
public class UserInfosUpdater {
}
