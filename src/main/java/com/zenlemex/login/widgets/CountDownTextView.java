/*
 * Holds one CountDownTimer while counting. start and stop both check it, so a running countdown is
 * neither started twice nor stopped twice. The text shown before the countdown is saved, then
 * restored when the countdown ends or the view leaves the window.
 */
package com.zenlemex.login.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "get code" button of the SMS screens: start() disables it and counts down 60 s ("59s" …),
 * then it shows its own text again and can be tapped for a new code.
 */
public class CountDownTextView extends AppCompatTextView {
    private static final long SECONDS = 60;
    private CharSequence idleText;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A second start() while counting is ignored and keeps the running timer.
        if (timer != null) {
            return;
        }
        idleText = getText();
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 58,400 ms left gives (58400 + 999) / 1000 = 59,
                // shown as "59s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(idleText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the timer from updating a view that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }
}
