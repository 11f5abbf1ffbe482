/*
 * A plain field holder with one helper. Counts such as fansNum are kept as text, while online,
 * hideLocation and userStatus are ints. gallery is a list of AlbumBean entries and is null until
 * set. The price and auth texts need parsing before any numeric use.
 */
package com.zenlemex.chatapp.friends.model;

import java.util.List;

/**
 * Another user's profile as the profile page shows it (/user/getUserInfo). Prices and auth flags
 * are texts: videoAuth/voiceAuth "-1" means calls are turned off, a price "0" means free.
 */
public class OtherUserBean {
    public String id;
    public String nickname;
    public String remark;
    public String headPic;
    public String sex;
    public String birthday;
    public String signature;
    public String city;
    public String distance;
    public int hideLocation;
    public int userStatus;
    public String level;
    public String moderatorLevel;
    public int vipLevel;
    public String vip;
    public boolean novice;
    public int online;
    public boolean isAttention;
    public String fansNum;
    public String attentionNum;
    public String guardNum;
    public String fansMedal;
    public List<String> medals;
    public String verifyInfo;
    public String beautyId;
    public String rid;
    public String dvUrl;
    public String audioUrl;
    public int audioLength;
    public boolean likeReceiveCall;
    public List<AlbumBean> gallery;
    public String videoAuth;
    public String videoPrice;
    public String videoBean;
    public String voiceAuth;
    public String voicePrice;
    public String voiceBean;

    /**
     * Compares with exactly 1, so 0, 2 or any other value reads as offline.
     */
    public boolean isOnline() {
        return online == 1;
    }
}
