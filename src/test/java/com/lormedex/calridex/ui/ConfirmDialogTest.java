/*
 * Builds a ConfirmDialog in a Robolectric activity with custom title, message and negative button
 * text, and a listener that records clicks. After the negative button is tapped, the dialog must
 * still be showing, because auto-close is turned off.
 */
package com.lormedex.calridex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lormedex.calridex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A confirm dialog with its own texts; without auto-close the listener decides; no text fails. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsCarryTheirTextsAndListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder clicks = new StringBuilder();
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setTitle("Leave").setMessage("Leave the room?")
                .setNegativeText("Stay").setNegativeListener(v -> clicks.append("stay"))
                .setAutoClose(false).build();
        dialog.show();
        // Only the title's visibility is checked here, not its text.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvTitle).getVisibility());
        assertEquals("Leave the room?", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        TextView cancel = dialog.findViewById(R.id.btnCancel);
        assertEquals("Stay", cancel.getText().toString());
        cancel.performClick();
        assertEquals("stay", clicks.toString());
        // setAutoClose(false) is what keeps the dialog open here, so closing it is left to the
        // listener.
        assertTrue("left open for the listener", dialog.isShowing());

        // A builder given no texts at all must throw IllegalArgumentException somewhere between
        // build() and show().
        assertThrows(IllegalArgumentException.class, () -> new ConfirmDialog.Builder(activity).build().show());
    }
}
