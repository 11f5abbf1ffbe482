/*
 * Builds a settings request with exactly one field set: each factory starts from an empty request
 * and fills a single price or allow field. The fields are Integer, not int, so the four that a
 * factory leaves alone stay null rather than 0. For example, createFromVideoAllow(false) gives
 * videoAllow 0, with videoPrice, audioPrice, messagePrice and audioAllow all null.
 */
package com.zenlemex.chatapp.mine.setting.model;

import lib.net.core.http.request.BaseRequest;

/**
 * One of my call and message settings (/mf/user/editInfo): a price in coins or an allow flag (1
 * allowed, 0 not). Only the field a factory sets is sent.
 */
public class ChargeSetRequest extends BaseRequest {
    public Integer videoPrice;
    public Integer audioPrice;
    public Integer messagePrice;
    public Integer videoAllow;
    public Integer audioAllow;

    public static ChargeSetRequest createFromVideoPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.videoPrice = price;
        return request;
    }

    public static ChargeSetRequest createFromAudioPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.audioPrice = price;
        return request;
    }

    public static ChargeSetRequest createFromMessagePrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.messagePrice = price;
        return request;
    }

    public static ChargeSetRequest createFromVideoAllow(boolean allow) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.videoAllow = allow ? 1 : 0;
        return request;
    }

    public static ChargeSetRequest createFromAudioAllow(boolean allow) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.audioAllow = allow ? 1 : 0;
        return request;
    }
}
