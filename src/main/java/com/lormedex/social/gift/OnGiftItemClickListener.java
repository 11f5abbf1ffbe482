/*
 * A single-method interface, so a lambda can implement it; the mark arrives as the TextView
 * itself.
 */
package com.lormedex.social.gift;

import android.widget.TextView;

import com.lormedex.calridex.live.model.LiveGift;

/** Hears a tap on a gift of the gift list: its position, the gift and its "selected" mark. */
public interface OnGiftItemClickListener {
    void onGiftItemClick(int position, LiveGift gift, TextView selectedMark);
}
