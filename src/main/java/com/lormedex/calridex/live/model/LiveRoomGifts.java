/*
 * Both lists reuse LiveGift, and each is null until it is filled.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/** The gift list of the gift panel: gifts for sale and the user's package. */
public class LiveRoomGifts {
    public List<LiveGift> gifts;
    public List<LiveGift> packageGifts;
}
