package com.gj.rong.bean;

/** The server's message list (/IM/getMessageList). */
public class MessageList {
}
