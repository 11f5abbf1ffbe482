// Stand-in for ARouter (com.alibaba:arouter-api; the real router can't find its routes here): routes
// come from the project's @Route(path = ...) annotations (see core.LogisticsCenter). build(path)
// gives a Postcard; its navigation starts the routed Activity, or returns a new routed Fragment
// (extras as arguments) or the routed provider. navigation(Class) returns the routed IProvider
// implementing that class, created and init(Context)-ed once. An unknown path is logged and gives
// null, like the real "no route matched".
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {

    private static final String TAG = "ARouter::";
    private static final ARouter instance = new ARouter();

    private static volatile Application application;
    private static volatile boolean logEnabled;
    private static volatile boolean debuggable;

    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    public static void init(Application app) {
        application = app;
        log("init");
    }

    /**
     * Nothing in this stub sets debuggable, so this always returns false; in ARouter, openDebug()
     * turns it on.
     */
    public static boolean debuggable() {
        return debuggable;
    }

    /**
     * getInstance works here even before init, unlike ARouter, whose getInstance throws an
     * InitException with this same "Invoke init(context) first!" message until init has run.
     */
    public static ARouter getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        if (path == null || path.isEmpty()) {
            // This stub throws IllegalArgumentException, where ARouter throws its own
            // HandlerException with the same message.
            throw new IllegalArgumentException("ARouter::Parameter is invalid!");
        }
        return new Postcard(path);
    }

    /** The routed provider that implements the service class, or null. */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        for (Class<?> routed : LogisticsCenter.routes(classLoader()).values()) {
            if (service.isAssignableFrom(routed) && IProvider.class.isAssignableFrom(routed)) {
                return (T) provider(routed);
            }
        }
        Log.w(TAG, "There's no route matched! Service = [" + service.getName() + "]");
        return null;
    }

    /** Used by Postcard: requestCode below 0 starts an Activity without a result. */
    public Object navigation(Context context, final Postcard postcard, final int requestCode) {
        Class<?> destination = LogisticsCenter.routes(classLoader()).get(postcard.getPath());
        if (destination == null) {
            Log.w(TAG, "There's no route matched! Path = [" + postcard.getPath() + "]");
            return null;
        }
        log("navigation " + postcard + " -> " + destination.getName());
        final Context current = context != null ? context : app();
        if (Activity.class.isAssignableFrom(destination)) {
            final Intent intent = new Intent(current, destination);
            intent.putExtras(postcard.getExtras());
            if (postcard.getFlags() != 0) {
                intent.setFlags(postcard.getFlags());
            }
            if (!(current instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (requestCode >= 0 && current instanceof Activity) {
                        ((Activity) current).startActivityForResult(intent, requestCode);
                    } else {
                        current.startActivity(intent);
                    }
                }
            });
            return null;
        }
        if (IProvider.class.isAssignableFrom(destination)) {
            return provider(destination);
        }
        try {
            Object instance = destination.newInstance();
            if (instance instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) instance).setArguments(postcard.getExtras());
            } else if (instance instanceof android.app.Fragment) {
                ((android.app.Fragment) instance).setArguments(postcard.getExtras());
            }
            return instance;
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "Fetch fragment instance error, " + e);
            return null;
        }
    }

    private synchronized IProvider provider(Class<?> routed) {
        IProvider provider = providers.get(routed);
        if (provider == null) {
            try {
                provider = (IProvider) routed.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("ARouter::Init provider failed! " + routed.getName(), e);
            }
            providers.put(routed, provider);
            provider.init(app());
        }
        return provider;
    }

    private static void runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static ClassLoader classLoader() {
        Application app = application;
        return app != null ? app.getClassLoader() : ARouter.class.getClassLoader();
    }

    /** The application given to init, or the running one when init was not called. */
    private static Context app() {
        Application app = application;
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                app = null;
            }
        }
        if (app == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return app;
    }

    /**
     * Nothing in this stub sets logEnabled, so these info lines never print; ARouter prints them
     * after openLog().
     */
    private static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
