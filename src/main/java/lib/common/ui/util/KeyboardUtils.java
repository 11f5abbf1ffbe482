/*
 * Holds one static helper and no state.
 */
package lib.common.ui.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard. */
public class KeyboardUtils {

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftInput(View view) {
        // Focus comes first because the input method shows for the focused view; SHOW_IMPLICIT
        // lets the system decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the service, nothing happens.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
