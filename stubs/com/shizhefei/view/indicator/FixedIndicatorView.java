// Stand-in for ViewPagerIndicator (not served): a LinearLayout that shows one tab view per adapter
// item, selects a tab on click, tells its listeners, and draws the scroll bar under the selected tab.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    /** Every tab gets the same width. */
    public static final int SPLITMETHOD_EQUALS = 0;
    /** Tabs share the width by their own width as weight. */
    public static final int SPLITMETHOD_WEIGHT = 1;

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int splitMethod = SPLITMETHOD_EQUALS;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;
    private final List<View> tabViews = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        updateTransitions();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
        for (View tab : tabViews) {
            tab.setLayoutParams(tabParams(tab));
        }
        requestLayout();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The anim flag is ignored here, so the tab selection and the scroll bar jump straight to the
     * new item. The library's FixedIndicatorView moves the bar over to the new tab with a scroll
     * animation when anim is true.
     */
    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = tabViews.size();
        if (count == 0) {
            currentItem = Math.max(item, 0);
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0f;
        for (int i = 0; i < count; i++) {
            tabViews.get(i).setSelected(i == item);
        }
        updateTransitions();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (onTransitionListener != null && position >= 0 && position < tabViews.size()) {
            for (int i = 0; i < tabViews.size(); i++) {
                float percent = 0f;
                if (i == position) {
                    percent = 1f - positionOffset;
                } else if (i == position + 1) {
                    percent = positionOffset;
                }
                onTransitionListener.onTransition(tabViews.get(i), i, percent);
            }
        }
        invalidate();
    }

    private void rebuildTabs() {
        List<View> old = new ArrayList<>(tabViews);
        removeAllViews();
        tabViews.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convert = i < old.size() ? old.get(i) : null;
            if (convert != null && convert.getParent() instanceof ViewGroup) {
                ((ViewGroup) convert.getParent()).removeView(convert);
            }
            View tab = adapter.getView(i, convert, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, tabParams(tab));
            tabViews.add(tab);
        }
        setCurrentItem(count == 0 ? 0 : Math.min(currentItem, count - 1), false);
    }

    private void select(int position) {
        int pre = currentItem;
        setCurrentItem(position, true);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(tabViews.get(position), position, pre);
        }
    }

    private LayoutParams tabParams(View tab) {
        ViewGroup.LayoutParams old = tab.getLayoutParams();
        int height = old != null ? old.height : LayoutParams.MATCH_PARENT;
        LayoutParams params;
        if (splitMethod == SPLITMETHOD_EQUALS) {
            params = new LayoutParams(0, height, 1f);
        } else if (splitMethod == SPLITMETHOD_WEIGHT) {
            int width = old != null && old.width > 0 ? old.width : 1;
            params = new LayoutParams(0, height, width);
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        }
        return params;
    }

    private void updateTransitions() {
        if (onTransitionListener == null) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            onTransitionListener.onTransition(tabViews.get(i), i, i == currentItem ? 1f : 0f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || tabViews.isEmpty() || scrollPosition < 0 || scrollPosition >= tabViews.size()) {
            return;
        }
        View tab = tabViews.get(scrollPosition);
        View next = scrollPosition + 1 < tabViews.size() ? tabViews.get(scrollPosition + 1) : tab;
        float center = tab.getLeft() + tab.getWidth() / 2f
                + ((next.getLeft() + next.getWidth() / 2f) - (tab.getLeft() + tab.getWidth() / 2f)) * scrollOffset;
        int width = scrollBar.getWidth(tab.getWidth());
        int height = scrollBar.getHeight(getHeight());
        View slide = scrollBar.getSlideView();
        if (slide == null || width <= 0 || height <= 0) {
            return;
        }
        slide.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        slide.layout(0, 0, width, height);
        int save = canvas.save();
        float top = scrollBar.getGravity() == ScrollBar.Gravity.TOP ? 0 : getHeight() - height;
        canvas.translate(center - width / 2f, top);
        slide.draw(canvas);
        canvas.restoreToCount(save);
    }
}
