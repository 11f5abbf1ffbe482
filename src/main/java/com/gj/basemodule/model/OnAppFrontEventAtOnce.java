package com.gj.basemodule.model;

/** EventBus event posted right before OnAppFrontEvent, when the app comes to the front. */
public class OnAppFrontEventAtOnce {
}
