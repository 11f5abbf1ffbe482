/*
 * Keeps one flag, outside, across a gesture and reports each status through notify to a single
 * listener, which may be null. The view returns true for down, move, up and cancel, so it receives
 * the whole gesture.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "hold to talk" button of the chat input. It reports the recording states of VoiceView:
 * 1 pressed (start), 2 finger moved above the button (release would cancel), 3 finger back on the
 * button, 4 released above it or touch taken away (cancel), 5 released on the button (send).
 */
public class VoiceTextView extends AppCompatTextView {

    public interface OnStatusChangedListener {
        void onStatusChanged(int status);
    }

    private OnStatusChangedListener listener;
    /**
     * True while the finger is above the view; each down resets it.
     */
    private boolean outside;

    public VoiceTextView(Context context) {
        super(context);
    }

    public VoiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStatusChanged(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                outside = false;
                setPressed(true);
                notify(1);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a y above the top edge counts as outside; sliding off the sides or bottom
                // still ends in 5 on release.
                boolean nowOutside = event.getY() < 0;
                // Statuses 2 and 3 fire only when the finger crosses the edge, not on every move
                // event.
                if (nowOutside != outside) {
                    outside = nowOutside;
                    notify(outside ? 2 : 3);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                notify(outside ? 4 : 5);
                // Runs any click listener and the accessibility click after the status has been
                // reported.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                notify(4);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void notify(int status) {
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }
}
