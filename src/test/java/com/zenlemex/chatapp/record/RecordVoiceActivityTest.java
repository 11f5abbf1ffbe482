/*
 * Records a voice intro by toggling RecordVoiceActivity on and off with five seconds of
 * main-looper time in between. It then checks that the stored record and the returned
 * AudioUrlsBean both carry a length of 5 and that the page finished with RESULT_OK.
 */
package com.zenlemex.chatapp.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.app.Activity;
import android.os.Looper;

import com.lormedex.calridex.profile.ProfileUser;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Recording my voice intro: the recording is uploaded with its length and handed back. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceActivityTest {

    @Test
    public void recordedIntroIsSavedWithItsLength() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        RecordVoiceActivity page = Robolectric.buildActivity(RecordVoiceActivity.class).setup().get();
        page.toggle();
        // idleFor moves the main looper clock forward five seconds, which is the length the page
        // measures. A different span would change both expected 5s below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        page.toggle();
        // The page finishes only after the second toggle's upload has been saved.
        idleUntil(page::isFinishing);

        assertEquals(5, me.me().get("audioLength"));
        // The result comes back as a parcelable AudioUrlsBean under the extra name "result".
        AudioUrlsBean saved = shadowOf(page).getResultIntent().getParcelableExtra("result");
        assertEquals(5, saved.getLength());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
