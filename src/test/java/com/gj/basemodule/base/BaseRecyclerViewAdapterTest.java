/*
 * Checks BaseRecyclerViewAdapter's click, long-click and scroll wiring on a RecyclerView that is
 * measured and laid out by hand at 1080 by 1920. Rows creates plain TextViews 300 pixels high, so
 * of its 20 rows seven are laid out (1920 / 300 = 6.4). The listeners are set after layout and
 * still fire, and the last step shows that a click reports the row's position at the moment of the
 * click.
 */
package com.gj.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Item clicks and long clicks come with their current position; scrolls reach every listener. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewAdapterTest {
    /**
     * count is a mutable field so the test can add a row and then notify the adapter.
     */
    static class Rows extends BaseRecyclerViewAdapter {
        int count = 20;

        Rows(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @NonNull
        @Override
        public ClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            return new ClickableViewHolder(row);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void clicksCarryThePositionAndScrollsAreForwarded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows adapter = new Rows(list);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand puts the first rows in place as children before
        // getChildAt is used.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        List<String> seen = new ArrayList<>();
        adapter.setOnItemClickListener((position, holder) -> seen.add("click " + position));
        adapter.setOnItemLongClickListener((position, holder) -> seen.add("long " + position));
        adapter.addScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                seen.add("scrolled " + dy);
            }
        });

        // The list is unscrolled, so child index equals adapter position here: children 2 and 3
        // are positions 2 and 3.
        list.getChildAt(2).performClick();
        // performLongClick returns true only when a listener consumed the long click.
        assertTrue(list.getChildAt(3).performLongClick());
        list.scrollBy(0, 50);
        assertEquals("[click 2, long 3, scrolled 50]", seen.toString());

        // A row inserted above a shown row moves it down without binding it again.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        // The count is raised before notifying, so the adapter's size matches the insert it
        // reports.
        adapter.count++;
        adapter.notifyItemInserted(0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The same view now sits at position 3 and reports 3 without having been bound again.
        row.performClick();
        assertEquals("click 3", seen.get(seen.size() - 1));
    }
}
