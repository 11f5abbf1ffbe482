package com.zenlemex.chatapp.friends.model;

/** Whether I may start speed video dating. */
public class CheckVideoSpeedBean {
}
