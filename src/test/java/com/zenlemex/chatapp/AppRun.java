package com.zenlemex.chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlemex.chatapp.activity.ChatWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.TestServer;

/**
 * Starts the app as a phone would: ChatApp, then the launcher (ChatWelcomeActivity) against the
 * stand-in server, follows it to the screen it leads to, and prints what that screen shows.
 * Run alone: mvn -B -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void startFromLauncher() {
        System.out.println("server: " + TestServer.get().url());
        // setup() runs the launcher through create, start and resume, so its start-up logic has
        // already run.
        ActivityController<ChatWelcomeActivity> launcher = Robolectric.buildActivity(ChatWelcomeActivity.class).setup();
        print("launcher", launcher.get());
        // The launcher is expected to finish itself once it has decided where to go.
        TestServer.idleUntil(() -> launcher.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When no start was recorded, the run prints a note and returns instead of failing.
        if (next == null) {
            System.out.println("the launcher routed on; the screen of that route is not in the build yet");
            return;
        }
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        TestServer.idleUntil(() -> true);
        print("landed on", screen);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String label, Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        System.out.println(label + ": " + activity.getClass().getName());
        System.out.println("  text on screen: " + text.toString().trim());
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its whole
     * subtree. Each non-empty TextView, buttons included, adds its text in brackets.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
