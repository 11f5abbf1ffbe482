/*
 * Builds its layout in code: a button toggling a folder list, a three-column photo grid fed by a
 * MediaStore cursor, and a done button. loadFolders scans all images once to build the folder
 * entries. Picking a folder swaps the grid's cursor for a query limited to that directory.
 * selected keeps picks across folder changes until the done button returns them.
 */
package com.lormedex.calridex.common.photopick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.zenlemex.core.util.AppUtils;

/**
 * Picks up to "max" (extra, default 9) photos of the phone, all of them or one folder's, newest
 * first. "完成" returns the picked files' paths as the string list extra "photos".
 */
public class PhotoPickActivity extends FragmentActivity {
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_PHOTOS = "photos";
    /**
     * Column order matters: the path is read at index 1.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    /** What a grid cell's checkbox carries: its overlay and the photo it shows. */
    public static class PickTag {
        final ImageView foreImage;
        /**
         * The key into selected; clickPhotoItem adds or removes exactly this string.
         */
        String path;

        public PickTag(ImageView foreImage) {
            this.foreImage = foreImage;
        }
    }

    /**
     * Kept in pick order, which the result list preserves; entries are unique because tapping a
     * picked path removes it instead of adding it again.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Index 0 is always the all-photos entry, and folder list positions index straight into this
     * list.
     */
    private final ArrayList<FolderInfo> folders = new ArrayList<>();
    private PhotoGridAdapter gridAdapter;
    private FolderAdapter folderAdapter;
    private ListView folderList;
    private Button done;
    private int max;

    public static void start(Activity activity, int max, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoPickActivity.class).putExtra(EXTRA_MAX, max), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // max comes from the extra, with 9 as the default; a max of 0 or less refuses every pick.
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button showFolders = new Button(this);
        showFolders.setText("相册");
        showFolders.setOnClickListener(v -> folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        folderList = new ListView(this);
        folderList.setVisibility(View.GONE);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        done = new Button(this);
        done.setOnClickListener(v -> finishWithPhotos());
        root.addView(showFolders);
        root.addView(folderList, new LinearLayout.LayoutParams(-1, -2));
        // A height of 0 with weight 1 lets the grid take all the space left between the two
        // buttons.
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(done);
        setContentView(root);

        // Folders must be loaded before the folder adapter is built on them; the scan runs on the
        // main thread.
        loadFolders();
        folderAdapter = new FolderAdapter(folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            folderAdapter.selectPosition(position);
            // selected is kept, so picks made in other folders stay picked.
            gridAdapter.changeCursor(query(folders.get(position).getPath()));
            folderList.setVisibility(View.GONE);
        });
        folderAdapter.selectPosition(0);
        gridAdapter = new PhotoGridAdapter(this, query(""), false, this);
        grid.setAdapter(gridAdapter);
        updateDone();
    }

    /** The photos of a folder ("" for all), newest first; column 1 is the path. */
    private Cursor query(String folder) {
        // Example: folder "/sdcard/DCIM" matches DATA like "/sdcard/DCIM/%", which also takes its
        // subfolders, while "" lists every image.
        String selection = folder.isEmpty() ? null : MediaStore.Images.Media.DATA + " like ?";
        String[] args = folder.isEmpty() ? null : new String[]{folder + "/%"};
        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    /** "All photos", then one entry per directory that holds photos. */
    private void loadFolders() {
        FolderInfo all = new FolderInfo("全部图片", "", null);
        Map<String, FolderInfo> byDir = new LinkedHashMap<>();
        try (Cursor cursor = query("")) {
            // The query may return null, so the loop also ends on a null cursor;
            // try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                File dir = new File(path).getParentFile();
                // Grouping by parent path in a LinkedHashMap keeps the order first seen, so
                // folders are listed by their newest photo.
                FolderInfo folder = byDir.get(dir.getPath());
                if (folder == null) {
                    folder = new FolderInfo(dir.getName(), dir.getPath(), path);
                    byDir.put(dir.getPath(), folder);
                }
                folder.add(path);
                all.add(path);
            }
        }
        // The all-photos entry goes first, so index 0 matches the "" query the grid starts with.
        folders.add(all);
        folders.addAll(byDir.values());
    }

    public boolean isPhotoSelected(String path) {
        return selected.contains(path);
    }

    /** A cell's checkbox was tapped: (un)picks its photo, up to max. */
    public void clickPhotoItem(View view) {
        PickTag tag = (PickTag) view.getTag();
        CheckBox checkBox = (CheckBox) view;
        // Example with max 9 and 9 picked: tapping a picked photo removes it, while tapping
        // another shows the limit toast and adds nothing.
        if (selected.contains(tag.path)) {
            selected.remove(tag.path);
        } else if (selected.size() >= max) {
            AppUtils.showToast("最多选择" + max + "张");
        } else {
            selected.add(tag.path);
        }
        // Re-sets the checkbox from selected, undoing the tap's own toggle when the limit refused
        // the pick.
        checkBox.setChecked(selected.contains(tag.path));
        tag.foreImage.setVisibility(selected.contains(tag.path) ? View.VISIBLE : View.INVISIBLE);
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private void finishWithPhotos() {
        ArrayList<String> paths = new ArrayList<>();
        for (String url : selected) {
            paths.add(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        // An empty pick still returns RESULT_OK with an empty list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTOS, paths));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gridAdapter != null) {
            // Gives up the grid's cursor when the screen goes; the null check covers a destroy
            // before onCreate built the adapter.
            gridAdapter.changeCursor(null);
        }
    }
}
