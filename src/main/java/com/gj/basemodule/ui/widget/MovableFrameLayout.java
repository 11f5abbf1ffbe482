/*
 * Moves itself with setX/setY under the user's finger. onInterceptTouchEvent lets children handle
 * a gesture until the finger passes the touch slop, then takes it over, and onTouchEvent follows
 * the finger from there. Both methods share the down point and start position, which every
 * ACTION_DOWN resets.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame the user can drag around inside its parent (e.g. the small video of a call). A touch
 * that does not move further than the touch slop stays a click for the children.
 */
public class MovableFrameLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public MovableFrameLayout(Context context) {
        this(context, null);
    }

    public MovableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay steady while the view moves under the finger;
                // event-local coordinates would shift with it.
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent; until then taps
        // reach the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached when no child took the down, for example on an empty part of the frame;
            // returning true keeps the following moves coming here.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getX();
                startY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float x = startX + ev.getRawX() - downX;
                float y = startY + ev.getRawY() - downY;
                if (parent != null) {
                    // Keeps the frame inside its parent: with a 1080 px parent and a 300 px frame,
                    // x 900 clamps to 780, and a negative x becomes 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
