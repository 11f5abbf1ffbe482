package com.gj.rong.model;

import java.util.List;

/** A gift as carried by a gift message and a gift-send reply. */
public class GiftInfo {
    public String id;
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

    /** A gift message has a gift id. */
    public boolean isGift() {
        return id != null && !id.isEmpty();
    }
}
