/*
 * Binds album images into a list for the MultiType adapter: each cell loads the item's URL into
 * one ImageView and reports taps by adapter position to a listener given at construction.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.AlbumBean;
import com.gj.basemodule.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @desc 相册实体ViewBinder
 */
public class AlbumGalleryViewBinder extends ItemViewBinder<AlbumBean, AlbumGalleryViewBinder.GalleryViewHolder> {

    private Context context;
    /**
     * Required: clicks call it with no null check, so a null listener throws on the first tap.
     */
    private GalleryItemClickListener listener;

    public AlbumGalleryViewBinder(Context context, GalleryItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull final GalleryViewHolder holder, @NonNull AlbumBean item) {
        ImageLoader.getInstance().loadImage(context, holder.avatarView, item.getUrl());
        // The listener is set again on each bind because holders are reused, and the position is
        // read at tap time so it matches the current item.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    protected GalleryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_others_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;

        GalleryViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }

    public interface GalleryItemClickListener {
        void onItemClick(int position);
    }

}
