package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Adds or replaces fragments in a container. */
public final class FragmentHelper {
    private FragmentHelper() {
    }

    public static void add(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
    }
}
