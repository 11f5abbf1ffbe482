/*
 * Keeps ACTIVITIES and topActivity in step: a created activity is appended once and becomes top, a
 * resumed one becomes top, and a destroyed one is removed. If the removed activity was top, the
 * newest remaining entry takes over. List changes and topActivity writes lock on the BaseApp
 * class, and readers get a copy of the list. The two counters and the front/back events come from
 * the tracker's start/stop and resume/pause callbacks, which run on the main thread.
 */
package com.gj.basemodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application base: the application context, and the activities that are alive, in the
 * order they were created, kept by ActivityLifecycleCallbacks. activityCount counts the resumed
 * activities and frontCount the started ones; when frontCount goes from 0 to 1 the app came to
 * the front (OnAppFrontEvent), from 1 to 0 it went to the back (OnAppBackgroundEvent).
 */
public class BaseApp extends Application {

    /**
     * Set in onCreate; null before the Application has been created.
     */
    public static Context appContext;
    public static Application application;
    /** Activities resumed now. */
    public static int activityCount;
    /** Activities started (visible) now. */
    public static int frontCount;

    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    /**
     * Weak, so an activity that is gone can still be collected; get() may then give null.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        application = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static synchronized void addActivity(Activity activity) {
        // The same activity is never listed twice, but it still becomes top.
        if (!ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
        topActivity = new WeakReference<>(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
        if (topActivity.get() == activity) {
            // Example: list [A, B, C] with C on top; destroying C leaves [A, B] and B becomes top.
            // Destroying A, which is not top, leaves C on top.
            topActivity = new WeakReference<>(ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1));
        }
    }

    /** The living activities, oldest first (a copy). */
    public static synchronized List<Activity> getActivities() {
        // The copy lets callers loop and finish activities while onActivityDestroyed changes the
        // real list.
        return new ArrayList<>(ACTIVITIES);
    }

    public static List<Activity> getActivityList() {
        return getActivities();
    }

    /** The activity most recently created or resumed; get() is null when none is alive. */
    public static synchronized WeakReference<Activity> getTopActivityRef() {
        return topActivity;
    }

    public static WeakReference<Activity> getCurrentActivity() {
        return getTopActivityRef();
    }

    /** Finishes every activity opened after the last one of that class name. */
    public static void finishActivitiesAbove(String className) {
        // Example: list [A, B, A, C, D] and class name A: the search from the end finds index 2,
        // then finishes D and then C. A name that isn't found finishes nothing.
        List<Activity> activities = getActivities();
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getName().equals(className)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (int i = activities.size() - 1; i > index; i--) {
            activities.get(i).finish();
        }
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            frontCount++;
            // Only the 0→1 step counts as coming to the front. OnAppFrontEventAtOnce is always
            // posted before OnAppFrontEvent.
            if (frontCount == 1) {
                EventBus.getDefault().post(new OnAppFrontEventAtOnce());
                EventBus.getDefault().post(new OnAppFrontEvent());
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            activityCount++;
            synchronized (BaseApp.class) {
                // Locked like addActivity and removeActivity, so readers of getTopActivityRef see
                // a consistent reference.
                topActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // Clamped at 0, so a pause without a matching resume can't make the count negative.
            activityCount = Math.max(0, activityCount - 1);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Clamped like activityCount. During a switch between two activities the new one
            // starts before the old one stops, so the count stays above 0 and no background event
            // fires.
            frontCount = Math.max(0, frontCount - 1);
            if (frontCount == 0) {
                EventBus.getDefault().post(new OnAppBackgroundEvent());
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            removeActivity(activity);
        }
    }
}
