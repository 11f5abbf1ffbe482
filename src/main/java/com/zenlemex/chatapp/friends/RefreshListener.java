package com.zenlemex.chatapp.friends;

/** Told when a friends list finished refreshing. */
public interface RefreshListener {
    void onRefreshed();
}
