/*
 * Binds album preview tiles: each tile loads the item's image with a loading icon and, when the
 * item has extra photos, shows a "+N" badge. A tap on the whole tile reports its adapter position
 * to an optional listener set with setListener.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.AlbumBean;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @desc 相册预览图实体ViewBinder
 */
public class AlbumPreviewViewBinder extends ItemViewBinder<AlbumBean, AlbumPreviewViewBinder.AlbumPreviewViewHolder> {

    /**
     * Optional; while null, taps on a tile are ignored.
     */
    private AlbumItemClickListener listener;
    private Context context;

    public AlbumPreviewViewBinder(Context context) {
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull final AlbumPreviewViewHolder holder, @NonNull AlbumBean item) {

        // A positive count shows the badge, e.g. getExtraCount() of 5 gives "+5"; zero or a
        // negative count hides it, which also clears a badge left on a reused holder.
        if (item.getExtraCount() > 0) {
            holder.photoCountView.setVisibility(View.VISIBLE);
            holder.photoCountView.setText("+" + item.getExtraCount());
        } else {
            holder.photoCountView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The position is read at tap time, so it may be RecyclerView.NO_POSITION (-1)
                    // if the item was just removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        // The same loading icon is passed for both drawable arguments.
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.avatarView, item.getUrl(), R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);
    }

    @NonNull
    @Override
    protected AlbumPreviewViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to parent; RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_others_gallery_preview, parent, false);
        return new AlbumPreviewViewHolder(view);
    }

    public void setListener(AlbumItemClickListener listener) {
        this.listener = listener;
    }

    static class AlbumPreviewViewHolder extends RecyclerView.ViewHolder {
        TextView photoCountView;
        CornerImageView avatarView;

        public AlbumPreviewViewHolder(View itemView) {
            super(itemView);

            photoCountView = itemView.findViewById(R.id.tv_photo_count);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }

    public interface AlbumItemClickListener {
        void onItemClick(int position);
    }

}
