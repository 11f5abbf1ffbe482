/*
 * Replaces RxJava's computation scheduler with a TestScheduler, so VoiceView's second counter in
 * vTimes moves only when tick advances it. The test checks that status 1 starts the count, that a
 * second status 1 starts it over, and that status 4 hides the view and freezes the text.
 */
package com.gj.basemodule.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Recording counts the seconds on one timer; a new recording starts over; hiding stops it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceViewTest {
    /**
     * Virtual clock returned for every computation scheduler request while the handler is
     * installed.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void tearDown() {
        // Clears the handler so later tests get the normal computation scheduler back.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    private void tick(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // Idles the main looper so any UI update queued by the advanced timer runs before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsOnOneTimer() {
        // Installed before any status change so the timer is scheduled on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        VoiceView view = new VoiceView(Robolectric.buildActivity(Activity.class).setup().get());
        TextView times = view.findViewById(R.id.vTimes);
        view.setStatus(1);
        tick(5);
        assertEquals("5''", times.getText().toString());

        // After 5'' a second status 1 followed by two ticks reads 2'', not 7''. This shows the
        // count restarts and no second timer runs alongside the first.
        view.setStatus(1);
        tick(2);
        assertEquals("2''", times.getText().toString());

        view.setStatus(4);
        tick(3);
        assertEquals(View.GONE, view.getVisibility());
        // The text is still 2'' after three more seconds, so status 4 stopped the count.
        assertEquals("2''", times.getText().toString());
    }
}
