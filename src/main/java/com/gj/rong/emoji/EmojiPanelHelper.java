/*
 * Builds the panel once in the constructor and adds it to container. The panel has one key per
 * EMOJI token followed by a delete key, and every key forwards to a listener that may be set
 * later.
 */
package com.gj.rong.emoji;

import android.app.Activity;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

/** The emoji panel: a grid of "[name]" emoji and a delete key. */
public class EmojiPanelHelper {
    private static final String[] EMOJI = {"[微笑]", "[大笑]", "[爱心]", "[再见]"};

    public interface OnEmojiClickListener {
        void onEmojiClick(SpannableString emoji);

        void onDelete();
    }

    private OnEmojiClickListener listener;

    public EmojiPanelHelper(Activity activity, ViewGroup container) {
        GridLayout grid = new GridLayout(activity);
        // One column per emoji plus one for delete, for example 4 + 1 = 5, so every key sits in a
        // single row.
        grid.setColumnCount(EMOJI.length + 1);
        for (String emoji : EMOJI) {
            TextView key = new TextView(activity);
            key.setText(emoji);
            // listener is read at click time, so a listener set after construction works and a
            // null one ignores clicks. Each click hands over a new SpannableString of the token.
            key.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmojiClick(new SpannableString(emoji));
                }
            });
            grid.addView(key);
        }
        TextView delete = new TextView(activity);
        delete.setText("⌫");
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete();
            }
        });
        grid.addView(delete);
        container.addView(grid);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }
}
