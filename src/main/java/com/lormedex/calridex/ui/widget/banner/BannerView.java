/*
 * A FrameLayout holding a ViewPager whose adapter pages over items. Each page comes from the
 * ViewHolder when one is set, or else is a plain ImageView filled by the fit-item adapter. Auto
 * play is one Runnable, next, posted with a delay. scheduleNext always removes the pending post
 * first, so at most one is queued, and it posts only while autoPlayable is on, stopped is off and
 * the view is attached. setData, setAutoPlayable, attaching and startAutoPlay all reschedule;
 * stopAutoPlay and detaching cancel.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures that page sideways, one per item of setData: the fit-item adapter puts each item into
 * its ImageView, a tap reports the item's position, and with auto play on it moves to the next
 * page every 3 s (after the last, back to the first).
 */
public class BannerView extends FrameLayout {
    /**
     * Milliseconds between page moves, passed to postDelayed.
     */
    private static final long AUTO_PLAY_DELAY = 3000;

    public interface FitItemAdapter {
        void bindItem(ImageView imageView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Makes the page of each item (createView) and fills it (bindView), in place of the fit-item adapter. */
    public interface ViewHolder {
        void bindView(View view, int position);

        View createView(int position);
    }

    private final ViewPager pager;
    /**
     * The pager's count and positions come from this list; setData replaces its contents.
     */
    private final List<Object> items = new ArrayList<>();
    private FitItemAdapter fitItemAdapter;
    private ViewHolder viewHolder;
    private boolean singlePlay;
    /**
     * Set by stopAutoPlay and cleared only by startAutoPlay, so it outlasts setData and
     * reattaching.
     */
    private boolean stopped;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayable;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Moves only when there are two or more items, and in single play never from the last
            // page; for example, with 3 items the index goes 0, 1, 2 and then (2 + 1) % 3 = 0.
            if (items.size() > 1 && !(singlePlay && pager.getCurrentItem() == items.size() - 1)) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            // Rescheduling even when nothing moved keeps the timer running, so at the last page in
            // single play it checks again every 3 s until cancelled.
            scheduleNext();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A ViewHolder takes priority; without one the page is an ImageView, which is the
                // only case where the cast below runs.
                View imageView = viewHolder != null ? viewHolder.createView(position) : new ImageView(container.getContext());
                if (viewHolder != null) {
                    viewHolder.bindView(imageView, position);
                } else if (fitItemAdapter != null) {
                    fitItemAdapter.bindItem((ImageView) imageView, position);
                }
                // The listener is read at tap time, so one set after the pages exist still takes
                // effect.
                imageView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so a changed
                // list never shows stale views.
                return POSITION_NONE;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFitItemAdapter(FitItemAdapter adapter) {
        this.fitItemAdapter = adapter;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /** With single play, auto play stops at the last page instead of going back to the first. */
    public void setSinglePlay(boolean singlePlay) {
        this.singlePlay = singlePlay;
    }

    public void setOnPagerChangedListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void stopAutoPlay() {
        // From now on, setData and reattaching cannot restart the timer until startAutoPlay clears
        // stopped.
        stopped = true;
        removeCallbacks(next);
    }

    public void startAutoPlay() {
        stopped = false;
        scheduleNext();
    }

    /**
     * Same as startAutoPlay: clears stopped and reschedules.
     */
    public void resumeAutoPlay() {
        startAutoPlay();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
        // Turning it off cancels the pending post through scheduleNext; turning it on starts the
        // timer when attached and not stopped.
        scheduleNext();
    }

    /**
     * data must not be null, because addAll would throw; the timer restarts, so a fresh list waits
     * a full 3 s before its first move.
     */
    public void setData(List<?> data) {
        items.clear();
        items.addAll(data);
        pager.getAdapter().notifyDataSetChanged();
        scheduleNext();
    }

    private void scheduleNext() {
        removeCallbacks(next);
        // The attach check keeps anything from being posted while detached; onAttachedToWindow
        // schedules again.
        if (autoPlayable && !stopped && isAttachedToWindow()) {
            postDelayed(next, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending move; reattaching schedules it again through onAttachedToWindow.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
