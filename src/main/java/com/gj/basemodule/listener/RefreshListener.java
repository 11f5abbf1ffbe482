package com.gj.basemodule.listener;

/** A list view that can be pulled to refresh. */
public interface RefreshListener {
}
