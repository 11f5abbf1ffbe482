/*
 * Base RecyclerView adapter that routes item clicks and long clicks to one optional listener each,
 * and passes the RecyclerView's scroll callbacks on to any number of registered listeners.
 * onBindViewHolder sets the click handlers on each bound item and looks up the item's position
 * only when the click happens. Subclasses provide the view holders and bind their own data.
 */
package com.gj.basemodule.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ClickableViewHolder> {
    public BaseRecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // One listener is added to the RecyclerView for the adapter's lifetime; each callback
        // walks scrollListeners in the order they were added, so listeners added later still get
        // events.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                for (RecyclerView.OnScrollListener scrollListener : scrollListeners) {
                    scrollListener.onScrollStateChanged(view, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                for (RecyclerView.OnScrollListener scrollListener : scrollListeners) {
                    scrollListener.onScrolled(view, dx, dy);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ClickableViewHolder holder);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, ClickableViewHolder holder);
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    /**
     * Only stored for subclasses; null until setContext is called.
     */
    private Context context;
    protected RecyclerView recyclerView;
    /**
     * Read on every scroll callback; nothing here removes entries.
     */
    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    private void dispatchItemClick(final int position, final ClickableViewHolder holder, View itemView) {
        OnItemClickListener listener = this.clickListener;
        if (listener != null) {
            listener.onItemClick(position, holder);
        }
    }

    private boolean dispatchItemLongClick(final int position, final ClickableViewHolder holder, View itemView) {
        OnItemLongClickListener listener = this.longClickListener;
        // With no listener set, the long click is reported as not consumed.
        return listener != null && listener.onItemLongClick(position, holder);
    }

    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(final ClickableViewHolder holder, final int position) {
        // Listeners receive the holder's current adapter position at click time and replace those
        // set on earlier binds. Subclasses that override this must call super to keep clicks working.
        holder.getItemView().setOnClickListener(view -> {
            int current = holder.getAdapterPosition();
            // NO_POSITION means the holder no longer maps to an item, for example while it is
            // being removed, so the click is ignored and the long click returns false.
            if (current != RecyclerView.NO_POSITION) {
                dispatchItemClick(current, holder, view);
            }
        });

        holder.getItemView().setOnLongClickListener(view -> {
            int current = holder.getAdapterPosition();
            return current != RecyclerView.NO_POSITION && dispatchItemLongClick(current, holder, view);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public static class ClickableViewHolder extends RecyclerView.ViewHolder {
        /**
         * A second reference to the same view given to super; findViewById and getItemView use it.
         */
        private View itemView;

        public ClickableViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * The caller's target type sets T, so a wrong type fails with ClassCastException at the
         * assignment; an id that is not found gives null.
         */
        public <T extends View> T findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        View getItemView() {
            return itemView;
        }
    }
}
