/*
 * Backs a list of photo folders, putting each FolderInfo's name, photo count and cover image into
 * a recycled row. It shows a check mark on the row whose folder name matches the stored selection.
 * selectPosition records the chosen folder's name and triggers a redraw, and getView compares
 * every row against that name; getSelectedPath hands the same name back.
 */
package com.lormedex.calridex.common.photopick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's list directly
     * rather than this initial empty one.
     */
    ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
    /**
     * Starts empty, so no row shows the check mark until selectPosition runs; although called a
     * path, it holds a folder name taken from FolderInfo.getName.
     */
    private String selectedPath = "";

    public FolderAdapter(ArrayList<FolderInfo> mFolderData) {
        this.folders = mFolderData;
    }

    public String getSelectedPath() {
        return this.selectedPath;
    }

    public void selectPosition(int pos) {
        // Positions at or beyond the list size are ignored, leaving the previous selection and the
        // current display unchanged.
        if(pos >= this.getCount()) {
            return;
        }
        this.selectedPath = this.folders.get(pos).getName();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() { return this.folders.size(); }

    @Override
    public Object getItem(int position) { return this.folders.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        Context context = parent.getContext();
        LayoutInflater li = LayoutInflater.from(context);
        if(convertView == null) {
            convertView = li
                    .inflate(R.layout.photopick_list_item, parent, false);
            holder = new FolderViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.foldIcon);
            holder.name = (TextView)convertView.findViewById(R.id.foldName);
            holder.count = (TextView)convertView.findViewById(R.id.photoCount);
            holder.checkMark = convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder)convertView.getTag();
        }
        FolderInfo info = this.folders.get(position);
        String path = info.getCoverPath();
        int count = info.getCount();
        holder.name.setText(info.getName());
        holder.count.setText(String.format("%d张", count));
        ImageLoader.getInstance().loadImage(parent.getContext(), holder.icon, ImageInfo.toImageUrl(path), 0, R.drawable.image_not_exist);
        // Selection is matched by name, so every folder sharing the selected name shows the mark;
        // the INVISIBLE branch matters because a recycled row may still carry a previous row's
        // visible mark.
        if(info.getName().equals(this.selectedPath)) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class FolderViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        View checkMark;
    }

}
