/*
 * Binds image beans to grid cells sized to a third of the screen width and reports a tap through
 * onItemDataClick, together with the bean under the tapped cell. It starts with no list; the data
 * arrives later from ImageSelectActivity.handleMessage through setData.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.album.bean.ImageFolderBean;

import common.module.base.R;

import com.gj.basemodule.image.ImageLoader;

import java.io.File;

import tv.zenlemex.core.util.AppUtils;

public class ImageGridApter
		extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {
	private class ImageGridViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumbnail;

		public ImageGridViewHolder(View convertView) {
			super(convertView);
			thumbnail = ((ImageView) convertView.findViewById(R.id.iv_image));
			// square-ish cells for a three-column grid with 2dp spacing
			int size = (Resources.getSystem().getDisplayMetrics().widthPixels - AppUtils.dpToPx(2) * 6)
					/ 3;
			// Width -1 is MATCH_PARENT. The height uses the full display width rather than the
			// RecyclerView width; for example, if dpToPx(2) returns 6 on a 1080-pixel display,
			// size = (1080 - 36) / 3 = 348.
			thumbnail.setLayoutParams(new FrameLayout.LayoutParams(-1, size));
		}
	}

	public ImageGridApter(Context context) {
		super(context, null);
	}

	private void setItemClickListener(View itemView, final int position) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onItemClickListener != null) {
					// position is the index captured when the cell was bound, and the bean passed
					// is whatever dataList holds at that index when the click happens.
					onItemClickListener.onItemDataClick(view, position, dataList.get(position));
				}
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ImageGridViewHolder imageGridViewHolder = (ImageGridViewHolder) viewHolder;
		ImageFolderBean bean = dataList.get(position);
		// Stores the bean's current list index on the bean itself each time it is bound.
		bean.position = position;
		ImageLoader.getInstance().request().load(new File(bean.thumbnailsPath))
				.width(AppUtils.dpToPx(100)).height(AppUtils.dpToPx(100)).into(context, imageGridViewHolder.thumbnail);
		// Each bind replaces the cell's previous click listener, so a recycled cell reports its
		// newest position.
		setItemClickListener(imageGridViewHolder.itemView, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ImageGridViewHolder(this.inflater.inflate(R.layout.item_image_grid, parent, false));
	}
}
