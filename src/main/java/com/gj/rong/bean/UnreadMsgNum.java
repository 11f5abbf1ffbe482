package com.gj.rong.bean;

/** Unread message count (/mf/user/getUnreadMsgNum). */
public class UnreadMsgNum {
}
