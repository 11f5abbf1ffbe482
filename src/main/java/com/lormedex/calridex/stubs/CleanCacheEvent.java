package com.lormedex.calridex.stubs;

/** EventBus event: the cache was cleaned. */
public class CleanCacheEvent {
}
