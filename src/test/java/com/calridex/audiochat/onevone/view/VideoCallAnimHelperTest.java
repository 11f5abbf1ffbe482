/*
 * Checks VideoCallAnimHelper's tip rotation on a plain activity whose FrameLayout holds a single
 * MarqueeTextView. init shows the first tip at once and removes it from the caller's list, so the
 * list shrinks as tips are used up. Moving the main-looper clock then shows the next tip, and
 * after the last one the layout ends fully transparent.
 */
package com.calridex.audiochat.onevone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.gj.basemodule.ui.widget.MarqueeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The call tips slide in, scroll and slide out one after another, each shown once. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallAnimHelperTest {

    @Test
    public void showsEachTipOnceInTurn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        MarqueeTextView text = new MarqueeTextView(activity);
        layout.addView(text);
        activity.setContentView(layout);
        // Wrapped in an ArrayList because init removes entries; a bare Arrays.asList list is
        // fixed-size and would throw on removal.
        List<String> tips = new ArrayList<>(Arrays.asList("first tip", "second tip"));

        new VideoCallAnimHelper().init(layout, text, tips);
        assertEquals("first tip", text.getText().toString());
        assertEquals(Arrays.asList("second tip"), tips);

        // Within 6.5 seconds the first tip's cycle must be over and the second tip shown, which
        // also empties the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals("second tip", text.getText().toString());
        assertTrue(tips.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("second tip", text.getText().toString());
        // Ten more seconds change no text, but by then the layout has slid out to an alpha of
        // exactly 0.
        assertEquals("slid out after the last tip", 0f, layout.getAlpha(), 0f);
    }
}
