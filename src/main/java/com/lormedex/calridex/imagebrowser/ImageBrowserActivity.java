/*
 * start packs the url list, start index and deletable flag into the intent. onCreate reads back
 * the list and index and makes a single ImageView the whole screen. show is the only method that
 * changes position, and only for an index inside the list.
 */
package com.lormedex.calridex.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;

/**
 * Shows pictures full screen: extra image_url is the list, init_show_position the
 * picture shown first; a tap shows the next one. EXTRA_DELETABLE is false when the pictures can't
 * be deleted from here.
 */
public class ImageBrowserActivity extends FragmentActivity {
    public static final String EXTRA_DELETABLE = "deletable";

    private ArrayList<String> urls;
    private int position;
    private ImageView imageView;

    public static void start(Activity activity, ArrayList<String> urls, int position, boolean deletable) {
        activity.startActivity(new Intent(activity, ImageBrowserActivity.class).putExtra("image_url", urls)
                .putExtra("init_show_position", position).putExtra(EXTRA_DELETABLE, deletable));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so show then does nothing and the screen stays
        // blank.
        urls = (ArrayList<String>) getIntent().getSerializableExtra("image_url");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        position = getIntent().getIntExtra("init_show_position", 0);
        imageView = new ImageView(this);
        // position is read at tap time, so each tap moves one picture further, and past the last
        // picture a tap does nothing.
        imageView.setOnClickListener(v -> show(position + 1));
        setContentView(imageView);
        show(position);
    }

    private void show(int index) {
        // An index out of range, including a bad start index, is ignored and position keeps its
        // old value. Example: with 3 urls and a start of 5, nothing loads and getPosition returns
        // 5.
        if (index >= 0 && index < urls.size()) {
            position = index;
            ImageLoader.getInstance().loadImage(this, imageView, urls.get(index));
        }
    }

    /** The position of the picture on screen. */
    public int getPosition() {
        return position;
    }
}
