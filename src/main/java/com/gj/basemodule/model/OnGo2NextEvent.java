package com.gj.basemodule.model;

/** EventBus event: go on to the next page. */
public class OnGo2NextEvent {
}
