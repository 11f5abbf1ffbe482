/*
 * Bundles a gift sent outside the chat with what the chat needs to show it: the server's send
 * response, the gift, the quantity as a string, and the IM message made for it. All four fields
 * are final and the getters return them as given, so the receiver works on the objects the sender
 * built.
 */
package chat.model;

import com.gj.rong.model.GiftSendResponse;
import com.lormedex.calridex.live.model.LiveGift;
import com.tencent.imsdk.v2.V2TIMMessage;

/** A gift sent elsewhere (the call's gift panel) with the message it made in the chat. */
public class GiftEvent {
    private final GiftSendResponse response;
    private final LiveGift gift;
    private final String giftNum;
    private final V2TIMMessage message;

    public GiftEvent(GiftSendResponse response, LiveGift gift, String giftNum, V2TIMMessage message) {
        this.response = response;
        this.gift = gift;
        this.giftNum = giftNum;
        this.message = message;
    }

    public GiftSendResponse getResponse() {
        return response;
    }

    public LiveGift getGift() {
        return gift;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public V2TIMMessage getMessage() {
        return message;
    }
}
