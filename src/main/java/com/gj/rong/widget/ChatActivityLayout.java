/*
 * Fills itself with one ImageView per activity, each loaded from the item's image URL by
 * ImageLoader, and passes taps to an optional listener.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.model.ActivityItem;

import java.util.List;

/** The row of activity banners over the chat; a tap hands the activity to the listener. */
public class ChatActivityLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(ActivityItem activity);
    }

    private OnItemClickListener listener;

    public ChatActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ActivityItem> activities) {
        // Old views are removed first, so each call replaces the row instead of adding to it;
        // activities must not be null.
        removeAllViews();
        for (ActivityItem item : activities) {
            ImageView view = new ImageView(getContext());
            ImageLoader.getInstance().load(getContext(), view, item.imgUrl);
            view.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after setData still gets taps. With
                // no listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
