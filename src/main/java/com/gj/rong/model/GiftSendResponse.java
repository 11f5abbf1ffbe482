/*
 * Has two gift slots, gift and giftInfo, beside the intimacy values, balance, coin and the
 * remaining package count.
 */
package com.gj.rong.model;

/** Reply to a gift sent in private chat: the gift, intimacy change, balance and package rest. */
public class GiftSendResponse {
    public GiftInfo gift;
    public GiftInfo giftInfo;
    public String balance;
    public String coin;
    public int intimacy;
    public int intimacyLevel;
    public String levelName;
    public String levelIcon;
    public int remainCount;
}
