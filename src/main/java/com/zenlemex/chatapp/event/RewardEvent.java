/*
 * Wraps the RewardResultBean of the taken rewards in an EventBus event.
 */
package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.model.RewardResultBean;

/** EventBus event: rewards of tasks were taken. */
public class RewardEvent {
    private final RewardResultBean reward;

    public RewardEvent(RewardResultBean reward) {
        this.reward = reward;
    }
}
