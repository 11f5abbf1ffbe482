package com.zenlemex.chatapp.model;

/** The rewards of tasks just taken. */
public class RewardResultBean {
}
