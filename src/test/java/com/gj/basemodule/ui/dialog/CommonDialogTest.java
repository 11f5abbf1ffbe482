/*
 * Drives CommonDialog.Builder in one test with three setups. A title-and-message dialog must run
 * its positive listener and close itself. A title-only dialog with a single positive button must
 * show the title as its message and hide two views. A builder given no text must throw.
 */
package com.gj.basemodule.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Title and message with two buttons; a title alone goes to the message; neither fails. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void confirmRunsTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder clicks = new StringBuilder();
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle("Notice").setMessage("Delete it?")
                .setPositiveListener(v -> clicks.append("yes")).build();
        dialog.show();
        // The message, not the title, is expected in view Z8.
        assertEquals("Delete it?", ((TextView) dialog.findViewById(R.id.Z8)).getText().toString());
        // One click on i1 must both call the listener and dismiss the dialog, as the next two
        // asserts check.
        dialog.findViewById(R.id.i1).performClick();
        assertEquals("yes", clicks.toString());
        assertFalse(dialog.isShowing());

        CommonDialog titleOnly = new CommonDialog.Builder(activity).setTitle("Saved").setSinglePositiveButton(true).build();
        titleOnly.show();
        assertEquals("Saved", ((TextView) titleOnly.findViewById(R.id.Z8)).getText().toString());
        // With setSinglePositiveButton(true), views i9 and h1 are expected to be GONE.
        assertEquals(View.GONE, titleOnly.findViewById(R.id.i9).getVisibility());
        assertEquals(View.GONE, titleOnly.findViewById(R.id.h1).getVisibility());

        // The exception may come from build() or from show(); either one satisfies the assert.
        assertThrows(IllegalArgumentException.class, () -> new CommonDialog.Builder(activity).build().show());
    }
}
