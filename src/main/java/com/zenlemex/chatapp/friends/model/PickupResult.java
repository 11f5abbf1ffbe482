/*
 * msgList is non-null from construction, so callers can loop over it before any data is set. Each
 * MessageBean likewise starts with its own empty GiftBean, so gift.imgUrl can be read without a
 * null check on gift. The getters return the public fields unchanged.
 */
package com.zenlemex.chatapp.friends.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A greet's reply (/mf/business/greet): the messages sent, each with the gift it carried, and the
 * coins spent; on a refusal, the recharge page (type 0) or image to show, or the red packet.
 */
public class PickupResult {
    public List<MessageBean> msgList = new ArrayList<>();
    public long totalMfCoin;
    public int type;
    public String img;
    public String rechargeUrl;
    public String redPackedId;

    public int getType() {
        return type;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getRedPackedId() {
        return redPackedId;
    }

    /** One greeting sent: to whom, and the gift shown flying up. */
    public static final class MessageBean {
        public String toUid;
        public GiftBean gift = new GiftBean();
    }

    public static class GiftBean {
        public String imgUrl;
    }
}
