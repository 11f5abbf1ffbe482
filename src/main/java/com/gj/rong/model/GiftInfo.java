/*
 * Gathers every field that any gift message or gift reply may use, so each source fills only its
 * own subset. The first create sets the chat fields. The second, for a call's gift, routes its
 * values through the first and then also keeps them under the call's names. isGift decides by the
 * id alone, so an id of null or "" means the message is not a gift.
 */
package com.gj.rong.model;

import java.util.List;

/** A gift as carried by a gift message and a gift-send reply. */
public class GiftInfo {
    public String id;
    /**
     * num, price and comboNum start as "1", "0" and "1". These values also remain when Gson reads
     * data that lacks them.
     */
    public String num = "1";
    public String imgType;
    public String img;
    public String imgUrl;
    public String effectUrl;
    public String imgEffect;
    public String name;
    public String goldCost;
    public String svgaUrl;
    public List<String> extraUrls;
    public String price = "0";
    public String comboNum = "1";
    public int count;
    public String effect;
    public String androidEffect;
    public String iosEffect;
    public String gifUrl;
    public String imageUrl;
    public String text;
    public int type;
    public String uid;
    /** The gift as the call's gift-send reply names it. */
    public String giftId;
    public String giftName;
    public String gif;
    public String picGif;
    public String desc;
    public String extra;
    public int showType;

    public static GiftInfo create(String id, String num, String imgType, String img, String imgUrl,
                                  String effectUrl, String imgEffect, String name, String goldCost) {
        GiftInfo info = new GiftInfo();
        info.id = id;
        info.num = num;
        info.imgType = imgType;
        info.img = img;
        info.imgUrl = imgUrl;
        info.effectUrl = effectUrl;
        info.imgEffect = imgEffect;
        info.name = name;
        info.goldCost = goldCost;
        return info;
    }

    /**
     * The gift of a gift message sent in a call: the call's names, and the chat's (id, name, img,
     * imgUrl, imgEffect) so the chat shows and plays it the same way.
     */
    public static GiftInfo create(String giftId, String num, String giftName, String gif, String picGif,
                                  String desc, String effectUrl, String extra, int showType) {
        // Mapping: gif becomes img, picGif becomes imgUrl, effectUrl fills both effectUrl and
        // imgEffect, and giftName becomes name. imgType and goldCost stay null.
        GiftInfo info = create(giftId, num, null, gif, picGif, effectUrl, effectUrl, giftName, null);
        info.giftId = giftId;
        info.giftName = giftName;
        info.gif = gif;
        info.picGif = picGif;
        info.desc = desc;
        info.extra = extra;
        info.showType = showType;
        return info;
    }

    /** A gift message has a gift id. */
    public boolean isGift() {
        return id != null && !id.isEmpty();
    }
}
