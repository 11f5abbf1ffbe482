package com.zenlemex.chatapp.event;

/** EventBus event: show the earn-money dialog (its turn in the main screen's pop-up queue). */
public class ShowEarnMoneyEvent {
}
