package com.lormedex.calridex.stubs;

/** EventBus event: put the stored task reward back at the head of the main screen's pop-up queue. */
public class RewardQueueEvent {
}
