/*
 * Plain data holder for one red packet, with no logic or defaults.
 */
package com.gj.rong.room.message;

/** A chat-room red packet: its id, coins (those taken, for an opened one), shares and title. */
public class RedPackageInfo {
    public String redPackageId;
    public long coin;
    public int num;
    public String title;
}
