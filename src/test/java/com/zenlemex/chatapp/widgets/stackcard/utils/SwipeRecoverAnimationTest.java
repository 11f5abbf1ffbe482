/*
 * Lays out a one-card RecyclerView in an activity, wraps an ItemTouchHelper.SimpleCallback in
 * ReItemTouchHelper, and runs a SwipeRecoverAnimation from an X offset of -60 back to 0. The
 * callback records the holder passed to clearView, so the test can check that finishing the
 * animation restores the card's translation and hands the same card to clearView. Time advances by
 * idling the main looper, so the test does no real waiting.
 */
package com.zenlemex.chatapp.widgets.stackcard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A released card that was not swiped away slides back to its place and is cleared. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRecoverAnimationTest {

    @Test
    public void movesTheCardBack_thenClearsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // One plain 100 by 100 view is enough to get a laid-out holder, so binding does nothing.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View card = new View(parent.getContext());
                card.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(card) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        activity.setContentView(list);
        // Idling runs the pending layout pass. Without it, findViewHolderForAdapterPosition would
        // have no holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        // The array lets the anonymous callback store the holder it is given.
        RecyclerView.ViewHolder[] cleared = new RecyclerView.ViewHolder[1];
        // Only left swipes are enabled and no drag directions. onMove and onSwiped do nothing
        // because only the recover path is exercised.
        ReItemTouchHelper helper = new ReItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder vh) {
                cleared[0] = vh;
            }
        }, list);

        SwipeRecoverAnimation anim = new SwipeRecoverAnimation(helper, card, ItemTouchHelper.ANIMATION_TYPE_SWIPE_CANCEL,
                ItemTouchHelper.ACTION_STATE_SWIPE, -60f, 0f, 0f, 0f, 0, card);
        // The -60 start X is applied to the card as soon as the animation is constructed, before
        // start.
        assertEquals(-60f, card.itemView.getTranslationX(), 0.01f);
        anim.setDuration(100);
        anim.start();
        // 300 ms of looper time covers the 100 ms duration with room left for the end callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(0f, card.itemView.getTranslationX(), 0.01f);
        // ended is set when the animation finishes, and clearView has then received the same
        // holder.
        assertTrue(anim.ended);
        assertSame(card, cleared[0]);
    }
}
