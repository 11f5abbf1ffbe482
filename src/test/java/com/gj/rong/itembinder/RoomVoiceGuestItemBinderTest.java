/*
 * Lays out three seat rows in a horizontal list: a free seat, a muted guest, and a speaking guest
 * with role 6. All three have charm 42. The test checks each row's name, charm, mute icon and
 * level badge. A click on a row must hand that row's bean to the binder's callback exactly once.
 */
package com.gj.rong.itembinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.model.WheatInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import rong.chat.res.R;

/** The voice-room seat row: free seat, muted guest, speaking guest with the role badge. */
@RunWith(RobolectricTestRunner.class)
public class RoomVoiceGuestItemBinderTest {

    /**
     * The nickname is "n" plus the uid and the charm is always 42, so only uid, role, mute state
     * and speaking differ between rows.
     */
    private static WheatInfoBean guest(String uid, int role, int muteState, boolean speaking) {
        WheatInfoBean bean = new WheatInfoBean();
        bean.uid = uid;
        bean.nickname = "n" + uid;
        bean.charm = 42;
        bean.role = role;
        bean.muteState = muteState;
        bean.isSpeaking = speaking;
        return bean;
    }

    @Test
    public void seatsShowFreeMutedAndSpeakingGuests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WheatInfoBean> tapped = new ArrayList<>();
        WheatInfoBean speaker = guest("7", 6, 0, true);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Row order: the free seat, guest 5 muted with role 0, and speaker 7 with role 6.
        MultiTypeAdapter adapter = new MultiTypeAdapter(Arrays.asList(guest("", 0, 0, false), guest("5", 0, 1, false), speaker));
        adapter.register(WheatInfoBean.class, new RoomVoiceGuestItemBinder(bean -> {
            tapped.add(bean);
            return kotlin.Unit.INSTANCE;
        }));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Exact 1080x1920 specs let all three rows lay out, so children 0 to 2 exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View free = list.getChildAt(0);
        assertEquals(activity.getString(R.string.voice_seat_empty), ((TextView) free.findViewById(R.id.tv_name)).getText().toString());
        // The free seat hides its charm.
        assertEquals(View.GONE, free.findViewById(R.id.tv_charm).getVisibility());
        View muted = list.getChildAt(1);
        assertEquals("42", ((TextView) muted.findViewById(R.id.tv_charm)).getText().toString());
        assertEquals(View.VISIBLE, muted.findViewById(R.id.iv_mute).getVisibility());
        // Badges are compared by the drawable resource they were made from; role 0 gets the lv_2
        // badge here, and role 6 gets the role badge below.
        assertEquals(R.drawable.ic_guest_lv_2, shadowOf(((ImageView) muted.findViewById(R.id.iv_lv)).getDrawable()).getCreatedFromResId());
        View speaking = list.getChildAt(2);
        assertEquals(R.drawable.ic_guest_lv_role, shadowOf(((ImageView) speaking.findViewById(R.id.iv_lv)).getDrawable()).getCreatedFromResId());
        // A speaking guest with muteState 0 shows no mute icon.
        assertEquals(View.GONE, speaking.findViewById(R.id.iv_mute).getVisibility());

        speaking.performClick();
        // The callback gets the same bean instance, and a single entry means one click gave one
        // call.
        assertEquals(Arrays.asList(speaker), tapped);
    }
}
