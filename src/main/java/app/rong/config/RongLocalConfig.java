/*
 * Process-wide singleton holding a flag for whether to show a video red point, backed by the
 * shared key-value store under isShowVideoRedPoint. getInstance creates the instance with
 * double-checked locking and reads the flag from the store with true as the default.
 * setShowVideoRedPoint updates the field and the store together.
 */
package app.rong.config;

import android.content.Context;

import tv.zenlemex.core.util.KvStoreProvider;

public class RongLocalConfig {

    public static final String PREF_NAME = "RongLocalConfig";

    private Context context;

    private boolean initialized = false;

    private static volatile RongLocalConfig instance;

    public boolean showVideoRedPoint;

    private RongLocalConfig() {

    }

    public static RongLocalConfig getInstance() {
        if (instance == null) {
            synchronized (RongLocalConfig.class) {
                if (instance == null) {
                    instance = new RongLocalConfig();
                }
            }
        }
        // Until setContext supplies a context, the store is not read here, and showVideoRedPoint
        // keeps its current value, which starts as false.
        if (instance.context != null && !instance.initialized) {
            instance.loadVideoRedPointFlag();
        }
        return instance;
    }

    private void loadVideoRedPointFlag() {
        this.showVideoRedPoint = KvStoreProvider.INSTANCE.getStore().getBoolean("isShowVideoRedPoint", true);
    }

    public void setShowVideoRedPoint(boolean is_show) {
        this.showVideoRedPoint = is_show;
        KvStoreProvider.INSTANCE.getStore().putBoolean("isShowVideoRedPoint", this.showVideoRedPoint);
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
