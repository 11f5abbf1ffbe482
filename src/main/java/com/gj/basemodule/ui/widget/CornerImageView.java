/*
 * Draws the image clipped to a rounded rectangle that covers the whole view. Once setBorderColor
 * has been called, it also strokes an outline along the same shape, and nothing turns that border
 * off again.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import tv.zenlemex.core.util.AppUtils;

/**
 * An image with rounded corners: a circle when the view is square (avatars), else 8 dp corners;
 * optionally with a 1 dp border in the colour set by setBorderColor.
 */
public class CornerImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean border;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(AppUtils.dp2px(1));
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        border = true;
        invalidate();
    }

    private float radius() {
        // A square view gets half its width, so the corners meet as a circle (96 px wide gives
        // 48); any other shape gets 8 dp.
        return getWidth() == getHeight() ? getWidth() / 2f : AppUtils.dp2px(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius(), radius(), Path.Direction.CW);
        // Saving and restoring around super.onDraw limits the clip to the image.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (border) {
            // A stroke is centred on its path, so insetting by half its width keeps the line
            // inside the view: a 3 px stroke is inset 1.5 px.
            float half = borderPaint.getStrokeWidth() / 2;
            bounds.inset(half, half);
            canvas.drawRoundRect(bounds, radius(), radius(), borderPaint);
        }
    }
}
