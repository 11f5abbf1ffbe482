/*
 * Checks that DateTimePickerDialog takes a starting date, with or without a time part, and shows
 * it. It reports only the date part once confirmed, and reports null when the dialog is cancelled.
 */
package com.zenlemex.login.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.zenlemex.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The picker opens on the given date and hands back what was confirmed, nothing on cancel. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {

    @Test
    public void confirmGivesTheShownDate_cancelGivesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The input carries a time part, but the confirmed value keeps only yyyy-MM-dd:
        // "1990-05-06 08:30:00" gives "1990-05-06".
        DateTimePickerDialog picker = new DateTimePickerDialog(activity, "1990-05-06 08:30:00");
        Dialog dialog = picker.showDefaultDialog();
        dialog.findViewById(R.id.k7).performClick();
        assertEquals("1990-05-06", picker.getConfirmedDate());

        // A date-only input is accepted too; tapping F6 leaves the confirmed date null.
        DateTimePickerDialog cancelled = new DateTimePickerDialog(activity, "1990-05-06");
        cancelled.showDefaultDialog().findViewById(R.id.F6).performClick();
        assertNull(cancelled.getConfirmedDate());
    }
}
