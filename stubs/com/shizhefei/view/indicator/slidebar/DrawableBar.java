// Stand-in for ViewPagerIndicator (not served): a scroll bar that shows a drawable at the bottom of
// the selected tab, at the drawable's own size.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class DrawableBar implements ScrollBar {

    private final View slideView;
    private final Drawable drawable;
    private final Gravity gravity;

    public DrawableBar(Context context, int drawableId) {
        this(context, drawableId, Gravity.BOTTOM);
    }

    public DrawableBar(Context context, int drawableId, Gravity gravity) {
        this.drawable = ContextCompat.getDrawable(context, drawableId);
        this.gravity = gravity;
        this.slideView = new View(context);
        this.slideView.setBackground(drawable);
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public int getWidth(int tabWidth) {
        int width = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return width > 0 ? Math.min(width, tabWidth) : tabWidth;
    }

    @Override
    public int getHeight(int tabHeight) {
        int height = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return height > 0 ? Math.min(height, tabHeight) : Math.min(4, tabHeight);
    }

    @Override
    public View getSlideView() {
        return slideView;
    }
}
