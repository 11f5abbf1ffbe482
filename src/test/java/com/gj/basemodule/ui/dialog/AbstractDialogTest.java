/*
 * Checks, under Robolectric, that AbstractDialog holds back showing until its host activity is
 * started and resumed. Two dialogs are queued on an activity that is only created, and the second
 * is then flagged with setDestroyDialog. After the host starts, the first dialog is showing with
 * setupViews run once, the flagged one never reaches the fragment manager, and dismiss removes the
 * shown one.
 */
package com.gj.basemodule.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A dialog waits for its host to start, and one marked destroyed is never shown. */
@RunWith(RobolectricTestRunner.class)
public class AbstractDialogTest {
    /**
     * Minimal subclass with the dialog_progress layout; setups counts how many times setupViews
     * runs, so a second setup would show up as 2.
     */
    public static class Hello extends AbstractDialog {
        int setups;

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_progress;
        }

        @Override
        protected void setupViews() {
            setups++;
        }
    }

    @Test
    public void showsOnceTheHostStarts() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentManager fm = host.get().getSupportFragmentManager();
        Hello hello = new Hello();
        hello.safeShowActivity(host.get(), "hello");
        Hello dropped = new Hello();
        dropped.safeShowActivity(host.get(), "dropped");
        dropped.setDestroyDialog(true);
        // The host is only created, not started, so neither tag has been added yet.
        assertNull(fm.findFragmentByTag("hello"));

        host.start().resume();
        // Runs the pending main-looper work so the held-back show and its fragment transaction
        // complete.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hello.getDialog().isShowing());
        assertEquals(1, hello.setups);
        assertNull(fm.findFragmentByTag("dropped"));

        hello.dismiss();
        // Idles again because dismissal is committed later on the looper, and isAdded turns false
        // only after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hello.isAdded());
    }
}
