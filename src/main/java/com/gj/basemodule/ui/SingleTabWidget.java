package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gj.basemodule.R;

/**
 * A row of tabs, one chosen at a time. Each tab is built from the item layout set with setLayout
 * (its "tab_icon" and "tab_text" views get the tab's icon and title); choosing a tab selects its
 * view and tells the listener.
 */
public class SingleTabWidget extends LinearLayout {

    /** Told which tab was chosen (by the index the tab was added with). */
    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }

    private int itemLayout;
    private OnTabChangedListener listener;
    private int currentTab = -1;

    public SingleTabWidget(Context context) {
        this(context, null);
    }

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /** Adds a tab: icon (a selector drawable), title, its index, and title colour (a selector). */
    public void addTab(int iconRes, int textRes, int index, int colorRes) {
        View tab = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
        ImageView icon = tab.findViewById(R.id.tab_icon);
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        TextView text = tab.findViewById(R.id.tab_text);
        if (text != null) {
            text.setText(textRes);
            text.setTextColor(ContextCompat.getColorStateList(getContext(), colorRes));
        }
        tab.setTag(index);
        tab.setOnClickListener(v -> setCurrentTab(index));
        addView(tab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Chooses the tab with that index and tells the listener. */
    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(Integer.valueOf(index).equals(tab.getTag()));
        }
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        currentTab = -1;
    }
}
