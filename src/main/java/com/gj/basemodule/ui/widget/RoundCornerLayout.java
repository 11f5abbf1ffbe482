/*
 * Clips the drawing of its children to 8 dp rounded corners in dispatchDraw. While
 * setShowStroke(true) is in effect, it also draws a fixed-colour 2 dp outline over them along the
 * same shape.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.zenlemex.core.util.AppUtils;

/** A frame that clips its children to 8 dp rounded corners, with a 2 dp outline when shown. */
public class RoundCornerLayout extends FrameLayout {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showStroke;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(AppUtils.dp2px(2));
        stroke.setColor(Color.parseColor("#FF596A"));
    }

    /** Shows the outline (e.g. around the chosen item). */
    public void setShowStroke(boolean show) {
        showStroke = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping here rather than in onDraw cuts the children; the frame's own background is
        // drawn before dispatchDraw and is not clipped.
        float radius = AppUtils.dp2px(8);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
        if (showStroke) {
            // The stroke straddles its path, so it is inset by half its width to stay wholly
            // inside: a 6 px stroke gets a 3 px inset.
            float half = stroke.getStrokeWidth() / 2;
            bounds.inset(half, half);
            canvas.drawRoundRect(bounds, radius, radius, stroke);
        }
    }
}
