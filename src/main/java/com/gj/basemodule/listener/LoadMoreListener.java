package com.gj.basemodule.listener;

/** A list view that loads its next page when scrolled to the end. */
public interface LoadMoreListener {
}
