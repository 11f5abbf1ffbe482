/*
 * Shows one emoticon image per row and hands the tapped item to the listener given at
 * construction. ImageLoader fills the image from item.url each bind.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.model.EmoticonItem;

import me.drakeet.multitype.ItemViewBinder;

/** One GIF of the search row; a tap sends it. */
public class EmoticonItemBinder extends ItemViewBinder<EmoticonItem, EmoticonItemBinder.Holder> {

    public interface OnItemClickListener {
        void onItemClick(EmoticonItem item);
    }

    /**
     * Called directly on a tap with no null check, so it must be non-null.
     */
    private final OnItemClickListener listener;

    public EmoticonItemBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(new ImageView(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull EmoticonItem item) {
        // Loads into the holder's existing image on each bind, so a recycled view gets the current
        // item's picture.
        ImageLoader.getInstance().load(holder.image.getContext(), holder.image, item.url);
        // Set again on every bind so a recycled holder sends the item it now shows, not the one it
        // first showed.
        holder.image.setOnClickListener(v -> listener.onItemClick(item));
    }
}
