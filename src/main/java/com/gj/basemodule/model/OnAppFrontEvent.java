package com.gj.basemodule.model;

/** EventBus event: the app came to the front (the first activity started). */
public class OnAppFrontEvent {
}
