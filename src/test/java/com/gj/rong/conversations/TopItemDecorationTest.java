/*
 * Sets up ten rows of 200 px, with the first three marked as pinned in the decoration's TopBean,
 * and lays them out in a 1080x1920 area. It checks that the decoration pushes the first row down
 * by exactly the bar height, and that onDrawOver fills that gap with the top_bar_bg colour. The
 * native graphics mode is needed so the bitmap's pixels hold what was really drawn.
 */
package com.gj.rong.conversations;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tv.zenlemex.core.util.AppUtils;

/** The pinned-chats bar takes the gap above the first pinned row and is painted there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopItemDecorationTest {

    @Test
    public void barIsPaintedInTheGapAboveThePinnedRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        TopItemDecoration decoration = new TopItemDecoration(true, layoutManager);
        // Positions 0 to 2 are pinned, three of the ten rows, with hasTop on.
        decoration.getTopBean().firstTopPosition = 0;
        decoration.getTopBean().lastTopPosition = 2;
        decoration.getTopBean().topCount = 3;
        decoration.getTopBean().totalCount = 10;
        decoration.getTopBean().hasTop = true;
        list.addItemDecoration(decoration);
        activity.setContentView(list);
        // Raw 1080 and 1920 passed as measure specs have zero mode bits, which means UNSPECIFIED;
        // layout then sets the bounds.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // With a bar of height h above row 0, the first child's top is h rather than 0.
        assertEquals(decoration.getHeight(), list.getChildAt(0).getTop());

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Called directly with a fresh State; only one pixel is sampled, at x = 1 and half the bar
        // height.
        decoration.onDrawOver(new Canvas(bitmap), list, new RecyclerView.State());
        assertEquals(AppUtils.getColor(R.color.top_bar_bg), bitmap.getPixel(1, decoration.getHeight() / 2));
    }
}
