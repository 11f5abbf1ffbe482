package com.gj.basemodule;

/** EventBus event and pop-up queue item: open the first card-matching page (CardAnimationFirstActivity). */
public class CardAnimationEvent {
}
