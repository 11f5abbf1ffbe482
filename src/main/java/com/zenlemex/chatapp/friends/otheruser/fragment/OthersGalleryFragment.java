/*
 * Shows a user's album as a three-column grid and opens a full-screen image browser on tap.
 * initViews builds the adapter, whose item binder reports the tapped position to onImageClicked.
 * initData then reads the album list from the host activity's intent and hands it to setGallery.
 * setGallery fills the adapter and toggles the empty-state view. Because setGallery skips both the
 * empty view and the adapter while they are null, a list passed before initViews is dropped, not
 * kept.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.common.OperationHelper;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OthersAlbumItemBinder;
import com.yujianba.jiaoyou.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AppUtils;

public class OthersGalleryFragment extends OtherUserBaseFragment {

    RecyclerView recyclerView;
    RelativeLayout emptyContainer;

    private MultiTypeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_album;
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyContainer = rootView.findViewById(R.id.rlEmptyContainer);
        adapter = new MultiTypeAdapter();
        // The binder reports the tapped item's adapter position, which onImageClicked passes on as
        // the browser's starting image.
        adapter.register(AlbumBean.class, new OthersAlbumItemBinder(activity,this::onImageClicked));
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        // Column count 3 matches the grid manager, with 9dp spacing between cells.
        GridItemDecoration decoration = new GridItemDecoration(3, AppUtils.dpToPx(9), true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Serves as a Kotlin function taking an Integer and returning Unit; null is returned for the
     * Unit result.
     */
    public Unit onImageClicked(Integer t) {
        openImageBrowser(t);
        return null;
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        // The album list arrives as a serializable list in the host activity's intent.
        if (activity.getIntent() != null) {
            // Unchecked cast of the extra; if the extra is absent, null reaches setGallery and
            // becomes an empty list.
            setGallery((List<AlbumBean>) activity.getIntent().getSerializableExtra("GALLERY_ACTIVITY_KEY"));
        }
    }


    public void setGallery(List<AlbumBean> list) {

        // Null is treated as an empty album, so the empty-state container still shows.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (emptyContainer != null) {
            if (list.isEmpty()) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
            }
        }
        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }
    private void openImageBrowser(int firstVisibleItemPosition) {
        // Logs the album-open event with the target user id from the host intent before launching
        // the browser.
        OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", activity.getIntent().getStringExtra("gallery_activity_user_id"));
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        ArrayList<String> photoUrlList = new ArrayList<>();
        // Reads the list back from the adapter, so the browser sees exactly what the grid
        // currently shows.
        List<AlbumBean> list = (List<AlbumBean>) (List) adapter.getItems();
        for (AlbumBean item : list) {
            String path = item.getUrl();
            // Items with a null or empty URL are left out of the browser's list.
            if (!TextUtils.isEmpty(path)) {
                // Local paths get a file scheme so the browser can load them
                if (path.indexOf("://") == -1) {
                    path = "file://" + path;
                }
                photoUrlList.add(path);
            }
        }
        intent.putExtra("image_url", photoUrlList);
        intent.putExtra("init_show_position", firstVisibleItemPosition);
        // The browser is opened view-only, with image deletion turned off.
        intent.putExtra(ImageBrowserActivity.EXTRA_DELETABLE, false);
        startActivityForResult(intent, 102);
    }
}
