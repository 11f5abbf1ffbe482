/*
 * Runs single add or replace transactions, tags each fragment with its class name and commits with
 * commitAllowingStateLoss. A change made after state saving is therefore applied rather than
 * throwing, though it can be lost on restore.
 */
package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Puts fragments into containers; the change is committed even after the state was saved. */
public class FragmentHelper {

    /** Adds the fragment to the container (tagged by its class name) unless it is added already. */
    public static void add(FragmentManager manager, Fragment fragment, int containerId) {
        // Skips a null fragment, and one that isAdded already reports as added.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        // Two instances of one class share a tag, so findFragmentByTag returns only one of them.
        manager.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        add(manager, fragment, containerId);
    }

    /** Shows the fragment in the container in place of what it held. */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (fragment == null) {
            return;
        }
        manager.beginTransaction().replace(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }
}
