/*
 * Carries the status as a public, mutable int set by the constructor.
 */
package com.gj.basemodule.model;

/** RxBus event: the video speed-dating status changed (1 = matching is open). */
public class OnVideoSpeedStatusEvent {
    public int status;

    public OnVideoSpeedStatusEvent(int status) {
        this.status = status;
    }
}
