package com.gj.basemodule;

/** EventBus event and pop-up queue item: play the reward card animation. */
public class CardAnimationEvent {
}
