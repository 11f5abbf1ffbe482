package com.gj.rong.bean;

/** Whether the user may chat with another. */
public class CanChatResult {
}
