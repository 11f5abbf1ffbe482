/*
 * Keeps one application-wide receiver for connectivity broadcasts and turns each broadcast into an
 * EventBus event carrying the current network kind. build returns the single instance, and
 * registerNetWorkChange and unRegisterNetWorkChange pair up around the listening period.
 * getNetType can also be called on its own to read the state without listening.
 */
package com.gj.basemodule.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the network while the app has activities and posts a NetWorkChangeEvent (EventBus)
 * with the kind of network each time it changes: 1 mobile, 2 Wi-Fi, 3 none.
 */
public class NetWorkChangeManger {
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_NONE = 3;

    private static NetWorkChangeManger instance;
    private final Context context;
    private BroadcastReceiver receiver;

    private NetWorkChangeManger(Context context) {
        // The application context is kept so the singleton holds no activity alive and the
        // receiver outlives any one screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored.
     */
    public static synchronized NetWorkChangeManger build(Context context) {
        if (instance == null) {
            instance = new NetWorkChangeManger(context);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public synchronized void registerNetWorkChange() {
        // A second register call while already listening does nothing, so the same receiver is
        // never registered twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The kind is read fresh from the system on each broadcast rather than from the
                // intent, so the event reports the state at delivery.
                EventBus.getDefault().post(new NetWorkChangeEvent(getNetType(c)));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unRegisterNetWorkChange() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so a later register creates and registers a new receiver; calling unregister
            // when not listening does nothing.
            receiver = null;
        }
    }

    /** The kind of network the device is on now. */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return NET_NONE;
        }
        // Any transport other than Wi-Fi, e.g. ethernet, is reported as NET_MOBILE; no
        // connectivity service or no active network gives NET_NONE.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? NET_WIFI : NET_MOBILE;
    }

    /** The network changed to netType (1 mobile, 2 Wi-Fi, 3 none). */
    public static class NetWorkChangeEvent {
        public final int netType;

        public NetWorkChangeEvent(int netType) {
            this.netType = netType;
        }
    }
}
