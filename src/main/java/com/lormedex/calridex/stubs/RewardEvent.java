/*
 * Immutable value pairing a RewardShowBean with a flag that picks which envelope shows; both are
 * set in the constructor.
 */
package com.lormedex.calridex.stubs;

import com.zenlemex.chatapp.model.RewardShowBean;

/**
 * EventBus event and pop-up queue item: a reward to show. isReward true shows the reward envelope
 * of the bean's taskIds; false shows the red envelope with the bean's list.
 */
public class RewardEvent {
    private final RewardShowBean rewardShowBean;
    private final boolean reward;

    public RewardEvent(RewardShowBean rewardShowBean, boolean reward) {
        this.rewardShowBean = rewardShowBean;
        this.reward = reward;
    }

    public RewardShowBean getRewardShowBean() {
        return rewardShowBean;
    }

    public boolean isReward() {
        return reward;
    }
}
