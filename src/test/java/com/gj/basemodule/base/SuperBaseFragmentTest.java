/*
 * Checks SuperBaseFragment's loading states with a ListPage that inflates an empty layout. In
 * initListeners, ListPage adds a SuperLoadingLayout under R.id.super_loading_layout, which the
 * base class then exposes as loadingLayout. showResult chooses content or empty from the list it
 * gets, and showLoadingState can force the error state, whose retry view reaches onRetry. A page
 * without that layout fails when it is attached.
 */
package com.gj.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Data shows the content, no data the empty state, and the error state retries. */
@RunWith(RobolectricTestRunner.class)
public class SuperBaseFragmentTest {
    public static class ListPage extends SuperBaseFragment {
        /**
         * Set to false for the second page, so that no loading layout exists when the base class
         * looks for it.
         */
        boolean withLoadingLayout = true;
        int retries;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_empty_family_list;
        }

        @Override
        protected void initListeners() {
            // rootView is cast to ViewGroup, so the inflated layout must be a view group.
            if (withLoadingLayout) {
                SuperLoadingLayout loading = new SuperLoadingLayout(getContext());
                loading.setId(R.id.super_loading_layout);
                ((ViewGroup) rootView).addView(loading);
            }
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void onRetry() {
            retries++;
        }
    }

    /**
     * Uses a fresh activity and commitNow, so the fragment's view exists when the method returns
     * and any exception thrown while it is created reaches the caller.
     */
    private static void add(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @Test
    public void showsContentEmptyAndRetries() {
        ListPage page = new ListPage();
        add(page);
        page.showResult(Collections.singletonList("row"));
        assertEquals(SuperLoadingLayout.STATE_CONTENT, page.loadingLayout.getState());
        page.showResult(Collections.emptyList());
        assertEquals(SuperLoadingLayout.STATE_EMPTY, page.loadingLayout.getState());

        page.showLoadingState(SuperLoadingLayout.STATE_ERROR);
        // In the error state, the child at index 2 is the one whose click reaches onRetry.
        page.loadingLayout.getChildAt(2).performClick();
        assertEquals(1, page.retries);

        ListPage bare = new ListPage();
        bare.withLoadingLayout = false;
        // The exception comes out of commitNow inside add, because the view is built while add
        // runs.
        assertThrows(IllegalArgumentException.class, () -> add(bare));
    }
}
