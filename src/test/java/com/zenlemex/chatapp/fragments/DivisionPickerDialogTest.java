/*
 * Shows DivisionPickerDialog on a FragmentActivity with a preset selection and checks the picker
 * and the done button. newInstanceWithSelection takes the dialog type, the listener and the
 * selection. Once the main looper has run, the province list and getSelectedDivision reflect that
 * selection. Clicking done must pass the same dialog to onConfirm and dismiss it.
 */
package com.zenlemex.chatapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.listener.DialogActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import top.defaults.view.Division;
import top.defaults.view.DivisionPickerView;

/** The province/city picker: shows the divisions at the given selection and hands the choice on. */
@RunWith(RobolectricTestRunner.class)
public class DivisionPickerDialogTest {

    @Test
    public void showsDivisionsAtSelection_doneHandsItToTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array, so the anonymous listener can store the dialog it was given.
        BaseDialogFragment[] confirmed = new BaseDialogFragment[1];
        DivisionPickerDialog dialog = DivisionPickerDialog.newInstanceWithSelection(BaseDialogFragment.TYPE_DIALOG,
                new DialogActionListener() {
                    @Override
                    public void onConfirm(BaseDialogFragment d) {
                        confirmed[0] = d;
                    }

                    @Override
                    public void onCancel(BaseDialogFragment d) {
                    }
                }, 44, 4403);
        dialog.show(activity.getSupportFragmentManager(), "division");
        // Runs the main looper for 200 ms so the dialog is shown and its picker filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Dialog shown = dialog.getDialog();
        DivisionPickerView picker = shown.findViewById(R.id.divisionPicker);
        // The province picker lists 31 entries.
        assertEquals(31, picker.getProvincePicker().getAdapter().getItemCount());
        Division chosen = dialog.getSelectedDivision();
        assertEquals("深圳市", chosen.getName());
        assertEquals("广东省", chosen.getParent().getName());

        shown.findViewById(R.id.done).performClick();
        // Idles the main looper so work posted by the click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, confirmed[0]);
        assertFalse(shown.isShowing());
    }
}
