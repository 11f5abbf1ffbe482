/*
 * The host calls these as the tab selection changes; tapping the tab already shown reaches
 * onTabReselected.
 */
package com.gj.basemodule.listener;

/** A tab page of the main screen: told when its tab is shown, tapped again, or left. */
public interface TabFragmentListener {
    void onTabShown();

    void onTabReselected();

    void onTabUnselected();
}
