/*
 * Carries one tab index over EventBus and keeps, in static fields shared by the whole process, the
 * index each named tab of the main screen got. The main screen sets these statics before senders
 * read them; a sender such as ActivityHelper.dispatchTask reads one getter and posts a new
 * MainTabEvent with that value.
 */
package com.lormedex.calridex;

/**
 * EventBus event: select a tab of the main screen. The main screen publishes the index each of
 * its tabs got (-1 when it has no such tab), so senders can name a tab without knowing the order.
 */
public class MainTabEvent {
    /**
     * Every index starts at -1, so a tab whose setter never ran yields an event carrying -1.
     */
    private static int friendsTabIndex = -1;
    private static int datingTabIndex = -1;
    private static int messageTabIndex = -1;
    private static int dynamicTabIndex = -1;
    private static int liveTabIndex = -1;
    private static int meTabIndex = -1;

    /**
     * Fixed at construction, and it may be -1 when it was built from an unset static index.
     */
    private final int tabIndex;

    public MainTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public static int getFriendsTabIndex() {
        return friendsTabIndex;
    }

    public static void setFriendsTabIndex(int index) {
        friendsTabIndex = index;
    }

    public static int getDatingTabIndex() {
        return datingTabIndex;
    }

    public static void setDatingTabIndex(int index) {
        datingTabIndex = index;
    }

    public static int getMessageTabIndex() {
        return messageTabIndex;
    }

    public static void setMessageTabIndex(int index) {
        messageTabIndex = index;
    }

    public static int getDynamicTabIndex() {
        return dynamicTabIndex;
    }

    public static void setDynamicTabIndex(int index) {
        dynamicTabIndex = index;
    }

    public static int getLiveTabIndex() {
        return liveTabIndex;
    }

    public static void setLiveTabIndex(int index) {
        liveTabIndex = index;
    }

    public static int getMeTabIndex() {
        return meTabIndex;
    }

    public static void setMeTabIndex(int index) {
        meTabIndex = index;
    }
}
