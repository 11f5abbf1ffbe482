package com.gj.basemodule.model;

/** EventBus event: stop the video that is playing. */
public class OnStopVideoEvent {
}
