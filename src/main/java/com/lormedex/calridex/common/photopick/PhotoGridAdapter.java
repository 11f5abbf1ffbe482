/*
 * Binds a cursor of photos into a three-column grid of square cells, each with a thumbnail, an
 * overlay image and a checkbox. newView builds a cell once and attaches a PickTag to its checkbox.
 * bindView then writes the current photo's URL into that tag and sets the checkbox and overlay
 * from the activity's selection state. Checkbox clicks go back to the activity through one shared
 * listener.
 */
package com.lormedex.calridex.common.photopick;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.gj.basemodule.image.ImageLoader;

class PhotoGridAdapter extends CursorAdapter {
    final int itemSize;
    LayoutInflater inflater;
    PhotoPickActivity activity;
    PhotoGridAdapter(Context context, Cursor c, boolean autoRequery, PhotoPickActivity activity) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        this.activity = activity;
        int gap = context.getResources().getDimensionPixelSize(R.dimen.pickimage_gridlist_item_space);
        // Splits the screen width into three columns after removing four gaps; e.g. 1080 px wide
        // with a 6 px gap gives (1080 - 24) / 3 = 352 px, with integer division dropping any
        // remainder.
        itemSize =  (CalridexApp.displayMetrics.widthPixels-gap*4)/3;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.clickPhotoItem(v);
        }
    };

    @Override
    public void bindView(View view, Context arg1, Cursor cursor) {
        GridViewHolder holder = (GridViewHolder)view.getTag();
        // Column 1 of the cursor is read as the file path and turned into the URL that serves both
        // for loading and as the selection key.
        String path = ImageInfo.toImageUrl(cursor.getString(1));
        ImageLoader.getInstance().loadImage(activity,  holder.image, path, 0, R.drawable.image_not_exist);
        PhotoPickActivity.PickTag pickTag = (PhotoPickActivity.PickTag)holder.checkBox.getTag();
        // Writing the URL into the reused tag lets the click handler know which photo a recycled
        // checkbox now stands for.
        pickTag.path = path;
        boolean isSelect = activity.isPhotoSelected(path);
        holder.checkBox.setChecked(isSelect);
        holder.foreImage.setVisibility(isSelect?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        View view = inflater.inflate(R.layout.photopick_gridlist_item, arg2, false);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = lp.height = itemSize;
        view.setLayoutParams(lp);

        GridViewHolder holder = new GridViewHolder();
        holder.image = (ImageView)view.findViewById(R.id.icon);
        holder.foreImage = (ImageView)view.findViewById(R.id.iconFore);
        holder.checkBox = (CheckBox)view.findViewById(R.id.check);

        // The tag is created once per cell and stays with the view, so bindView only overwrites
        // its path and never replaces the tag itself.
        PhotoPickActivity.PickTag pickTag = new PhotoPickActivity.PickTag(holder.foreImage);
        holder.checkBox.setTag(pickTag);
        holder.checkBox.setOnClickListener(itemClickListener);
        view.setTag(holder);

        // 调整高度，让gridlist 单元为正方形
        lp = holder.image.getLayoutParams();
        lp.height = lp.width = itemSize;
        holder.image.setLayoutParams(lp);

        return view;
    }

    static class GridViewHolder {
        ImageView image;
        ImageView foreImage;
        CheckBox checkBox;
    }
}
