package com.gj.basemodule.model;

/** EventBus event: the app went to the back (no activity is started any more). */
public class OnAppBackgroundEvent {
}
