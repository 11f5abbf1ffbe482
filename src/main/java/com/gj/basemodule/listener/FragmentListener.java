/*
 * Three host-driven callbacks that a page fragment implements to learn of its visibility changes.
 */
package com.gj.basemodule.listener;

/** A page fragment the host tells when it becomes visible, shown or hidden. */
public interface FragmentListener {
    void notifyVisible();

    void onPageShow();

    void onPageHide();
}
