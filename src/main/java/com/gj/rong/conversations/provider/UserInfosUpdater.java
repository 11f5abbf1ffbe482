package com.gj.rong.conversations.provider;

/** Refreshes the stored profiles of chat partners (minimal form: the chat issue brings it). */
public class UserInfosUpdater {
}
