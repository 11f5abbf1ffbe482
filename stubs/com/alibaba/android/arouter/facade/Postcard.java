// Stand-in for ARouter (com.alibaba:arouter-api; it can't find its routes here): a route path with
// the extras and flags for the screen it leads to.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;


public final class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();
    private int flags;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, java.util.ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * The extras are merged into the current ones here, while ARouter's with(Bundle) replaces the
     * postcard's bundle with the one given.
     */
    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** Intent flags for an Activity route. */
    public Postcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /** Starts the routed Activity, or returns a new routed Fragment or the routed provider; null for an unknown path. */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this, -1);
    }

    public void navigation(Activity activity, int requestCode) {
        ARouter.getInstance().navigation(activity, this, requestCode);
    }

    @Override
    public String toString() {
        return "Postcard{path='" + path + "', extras=" + extras + ", flags=" + flags + "}";
    }
}
