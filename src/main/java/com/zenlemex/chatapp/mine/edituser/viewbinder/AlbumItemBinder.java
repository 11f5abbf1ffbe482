/*
 * Binds each AlbumBean to a square image cell built in code and loads its url through ImageLoader.
 * The cell is sized by DynamicItemBinder.sizePx, so album photos and moment pictures share one
 * thumbnail size. A tap passes the cell's adapter position to the listener given at construction.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import me.drakeet.multitype.ItemViewBinder;

/** A photo of my album row on the profile editor; a tap reports its position. */
public class AlbumItemBinder extends ItemViewBinder<AlbumBean, AlbumItemBinder.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final OnItemClickListener listener;

    public AlbumItemBinder(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ImageView photo = new ImageView(parent.getContext());
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both sides use the same pixel size, so the cell is square, and CENTER_CROP fills it by
        // trimming the longer side of the photo.
        photo.setLayoutParams(new RecyclerView.LayoutParams(DynamicItemBinder.sizePx(parent), DynamicItemBinder.sizePx(parent)));
        return new Holder(photo);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull AlbumBean item) {
        ImageLoader.getInstance().loadImage(activity, (ImageView) holder.itemView, item.getUrl());
        // The position is read at tap time, not bind time, so it follows later moves. A cell no
        // longer in the adapter reports RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
