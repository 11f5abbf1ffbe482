/*
 * Shares one serialized publish relay app-wide: posts from any thread reach only the subscribers
 * present at that moment, and each subscriber sees only events that are instances of its requested
 * class, subclasses included.
 */
package com.gj.basemodule.common;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/** An in-process event bus over Rx: post an event, and observe the events of one class. */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Relay<Object> bus = PublishRelay.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.accept(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
