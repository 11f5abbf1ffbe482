/*
 * Forwards replace to FragmentHelper.replaceFragment, which skips null fragments and commits
 * allowing state loss.
 */
package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Fragment transactions. */
public class FragmentUtils {
    /** Shows the fragment in the container in place of what it held. */
    public static void replace(FragmentManager manager, Fragment fragment, int containerId) {
        FragmentHelper.replaceFragment(manager, fragment, containerId);
    }
}
