/*
 * Shows each quick-reply string in a TextView and passes that string to the listener on a tap. One
 * listener serves all rows.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

/** A quick-reply chip; a tap sends its text. */
public class QuickReplyItemBinder extends ItemViewBinder<String, QuickReplyItemBinder.Holder> {

    public interface Listener {
        void onQuickReply(String text);
    }

    private final Listener listener;

    public QuickReplyItemBinder(Listener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull String text) {
        holder.text.setText(text);
        // Rebound each time so a recycled chip sends its current text; the listener must be
        // non-null.
        holder.text.setOnClickListener(v -> listener.onQuickReply(text));
    }
}
