/*
 * Binds folder beans to card rows showing the folder name, its image count and a cover loaded from
 * the bean's thumbnail file. The list and the listener live in BaseRecyclerAdapter.
 * FolderListActivity passes its own folders list, so its in-place updates appear after
 * notifyDataSetChanged.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gj.rong.album.bean.ImageFolderBean;

import common.module.base.R;

import com.gj.basemodule.image.ImageLoader;

import java.io.File;
import java.util.List;

public class ImageFolderAdapter
		extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {
	public ImageFolderAdapter(Context context, List<ImageFolderBean> list) {
		super(context, list);
	}

	/**
	 * Looks up the four row views once per inflated row, so binding only sets values.
	 */
	protected class PhotoFolderViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public TextView countText;
		public ImageView thumbnail;
		public CardView card;

		public PhotoFolderViewHolder(View itemView) {
			super(itemView);
			this.nameText = ((TextView) itemView.findViewById(R.id.tv_folder_name));
			this.countText = ((TextView) itemView.findViewById(R.id.tv_folder_count));
			this.thumbnail = ((ImageView) itemView.findViewById(R.id.iv_folder_cover));
			this.card = ((CardView) itemView.findViewById(R.id.card_folder));
		}
	}

	@Override
	public PhotoFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhotoFolderViewHolder(
				this.inflater.inflate(R.layout.item_image_folder, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {
		final PhotoFolderViewHolder holder = (PhotoFolderViewHolder) viewHolder;
		ImageFolderBean bean = dataList.get(position);
		holder.nameText.setText(bean.fileName);
		// The count is shown in parentheses; for example, a pisNum of 12 becomes "(12)".
		holder.countText.setText(String.format("(%1$d)", Integer.valueOf(bean.pisNum)));
		// Disk caching is off for covers, so each bind reads the file again; loadFolders may pick
		// a different, newer image as a folder's cover.
		ImageLoader.getInstance().request().load(new File(bean.thumbnailsPath))
				.diskCacheStrategy(DiskCacheStrategy.NONE).into(this.context, holder.thumbnail);
		// The listener is checked at bind time, so only rows bound after it is set get a click
		// handler.
		if (this.onItemClickListener != null) {
			holder.card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read at click time rather than captured at bind, so it
					// matches the row's current place in the list.
					onItemClickListener.onItemClick(view, holder.getAdapterPosition());
				}
			});
		}
	}
}
