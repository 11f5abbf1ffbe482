package com.gj.basemodule.listener;

/** A list view that shows an empty state when there is nothing to list. */
public interface EmptyStateListener {
}
