/*
 * Binds each picture url to a square image cell built in code and loaded through ImageLoader.
 * sizePx gives the cell's side and is shared with AlbumItemBinder, so both rows use the same size.
 * A tap reports the cell's current adapter position to the listener.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/** A picture (url) of my moments row on the profile editor; a tap reports its position. */
public class DynamicItemBinder extends ItemViewBinder<String, DynamicItemBinder.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final OnItemClickListener listener;

    public DynamicItemBinder(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The side of a thumbnail: 64dp. */
    static int sizePx(ViewGroup parent) {
        // The display density turns 64dp into pixels and the cast drops the fraction: density 2.0
        // gives 128, and density 1.33 gives 85.12, cut to 85.
        return (int) (64 * parent.getResources().getDisplayMetrics().density);
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ImageView picture = new ImageView(parent.getContext());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The same width and height make the cell square, and CENTER_CROP fills it.
        picture.setLayoutParams(new RecyclerView.LayoutParams(sizePx(parent), sizePx(parent)));
        return new Holder(picture);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull String url) {
        ImageLoader.getInstance().loadImage(activity, (ImageView) holder.itemView, url);
        // Read when tapped, so the position follows moves; it is RecyclerView.NO_POSITION once the
        // cell has left the adapter.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
