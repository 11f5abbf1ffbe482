/*
 * Builds each chat row with its binder's own view holder inside a Robolectric activity, binds one
 * model and reads the text the row's TextViews end up with. searchRow binds an IMUserInfo with a
 * nickname and a search key and returns the nickname text, so the test can count its colour spans.
 * The square test binds one holder twice, with two models, to check that the headcount line
 * switches to the full text. AppUtils.init runs before every bind, and the expected strings come
 * from the same AppUtils calls the rows are checked against.
 */
package com.gj.rong.widget.item;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.model.ChatSquareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import tv.zenlemex.core.util.AppUtils;

/** The chat search result row and the chat-square room row. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity and
     * parent layout.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    private CharSequence searchRow(String nickname, String key) {
        AppUtils.init(activity.getApplication());
        // The callback returns Unit.INSTANCE because it is passed where a Kotlin function type is
        // expected; no click is made in these tests.
        ChatSearchItemBinder binder = new ChatSearchItemBinder(user -> Unit.INSTANCE);
        ChatSearchItemBinder.ViewHolder holder = binder.onCreateViewHolder(LayoutInflater.from(activity), parent);
        IMUserInfo user = new IMUserInfo();
        user.nickname = nickname;
        user.searchKey = key;
        binder.onBindViewHolder(holder, user);
        return ((TextView) holder.itemView.findViewById(R.id.tvNickname)).getText();
    }

    @Test
    public void searchRowsMarkEveryMatchAndAnEmptyKeyNone() {
        // Worked example: in "Anna and anne" the key "an", ignoring case, matches at index 0
        // ("An"), 5 and 9, so there are 3 match spans plus the base colour span.
        Spanned name = (Spanned) searchRow("Anna and anne", "an");
        // the name's own colour plus one span per match, case-insensitive
        assertEquals(1 + 3, name.getSpans(0, name.length(), ForegroundColorSpan.class).length);

        // An empty key adds no match spans, so only the base colour span is left.
        Spanned plain = (Spanned) searchRow("Anna", "");
        assertEquals(1, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void squareRowsShowTheRoomsNameMessageAndHeadcount() {
        AppUtils.init(activity.getApplication());
        ChatSquareItemBinder binder = new ChatSquareItemBinder(room -> Unit.INSTANCE);
        ChatSquareItemBinder.ViewHolder holder = binder.onCreateViewHolder(LayoutInflater.from(activity), parent);

        // The fifth argument, 12, is the headcount; with the last argument false the line shows
        // the formatted online count.
        binder.onBindViewHolder(holder, new ChatSquareModel("r1", "Night talk", "", 12, "hello all", false));
        assertEquals("Night talk", ((TextView) holder.itemView.findViewById(R.id.tvRoomName)).getText().toString());
        assertEquals("hello all", ((TextView) holder.itemView.findViewById(R.id.tvRoomMsg)).getText().toString());
        assertEquals(AppUtils.getFormattedString(R.string.room_online_count, 12),
                ((TextView) holder.itemView.findViewById(R.id.tvOnLine)).getText().toString());

        // The same room with the last argument true shows room_full, whatever its headcount of 50.
        binder.onBindViewHolder(holder, new ChatSquareModel("r1", "Night talk", "", 50, "hello all", true));
        assertEquals(AppUtils.getString(R.string.room_full), ((TextView) holder.itemView.findViewById(R.id.tvOnLine)).getText().toString());
    }
}
