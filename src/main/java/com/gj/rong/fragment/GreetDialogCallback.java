/*
 * Holds a strong reference to the fragment for as long as the dialog keeps this callback, and
 * hides the greet entry on that same fragment.
 */
package com.gj.rong.fragment;

import com.gj.rong.dialog.GreetDialog;

/** The greet dialog's answer: sending the greeting hides the chat's greet entry. */
public class GreetDialogCallback implements GreetDialog.Callback {
    private final RongConversationFragment fragment;

    public GreetDialogCallback(RongConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGreetSent() {
        fragment.showGreetEntry(false);
    }
}
