/*
 * Callback for a greet sent from a moment, given the moment id, an array of ids, the message list
 * and the total coins.
 */
package com.zenlemex.chatapp.dynamicvideo.contract;

import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.List;

/** Told that a greet sent from a moment (dynamicId) went through: the messages and coins spent. */
public interface DynamicPickupCallback<T> {
    void onDynamicPickup(long dynamicId, String[] ids, List<PickupResult.MessageBean> messages, long totalCoin);
}
