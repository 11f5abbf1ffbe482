package com.zenlemex.chatapp.event;

/** EventBus event: show the heart-recommend dialog (its turn in the main screen's pop-up queue). */
public class ShowRecommendEvent {
}
