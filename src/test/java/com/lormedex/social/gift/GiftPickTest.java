package com.lormedex.social.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static testsupport.TestServer.await;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.room.model.RoomMember;
import com.lormedex.calridex.live.RoomPeer;
import com.lormedex.calridex.live.api.SocialRoomApi;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.social.itembinder.GiftItemBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.social.res.R;
import me.drakeet.multitype.MultiTypeAdapter;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Picking a gift from a room's gift list, then its receiver from the receiver panel. */
@RunWith(RobolectricTestRunner.class)
public class GiftPickTest {

    /**
     * Measuring and laying out at an exact 1080x1920 size makes the RecyclerView create its row
     * views; without this, getChildAt returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void roomGiftIsPickedThenAReceiverFromThePanel() {
        ApiServer server = TestServer.get();
        RoomPeer.signInApp(server, "Ann");
        String rid = new RoomPeer(server, "Hal").hostVoiceRoom();
        LiveRoomGifts gifts = await(SocialRoomApi.getInstance().getLiveGifts(rid));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        List<LiveGift> picked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter adapter = new MultiTypeAdapter(gifts.gifts);
        // The listener keeps each gift it receives, so assertSame can check that the adapter's own
        // object came back.
        adapter.register(LiveGift.class, new GiftItemBinder((position, gift, mark) -> picked.add(gift), false, 0));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        // The first gift the server returns for the room is expected to be named "rose".
        View rose = list.getChildAt(0);
        assertEquals("rose", ((TextView) rose.findViewById(R.id.tv_gift_name)).getText().toString());
        rose.performClick();
        assertSame(gifts.gifts.get(0), picked.get(0));

        RoomMember host = new RoomMember();
        host.nickname = "Hal";
        RoomMember visitor = new RoomMember();
        visitor.nickname = "Vic";
        // Role 6 is the role whose row must show the visitor label; the host's role is left at its
        // default, and his label stays GONE.
        visitor.role = 6;
        List<RoomMember> receivers = new ArrayList<>();
        GiftReceiverPanel panel = new GiftReceiverPanel(activity);
        panel.setOnMemberClick(member -> {
            receivers.add(member);
            // The panel's callback returns a Kotlin Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        // The string becomes a header row at position 0, so the members follow at positions 1 and
        // 2.
        panel.setItems(Arrays.asList("在麦上", host, visitor));
        panel.showAtAnchor(rose);
        RecyclerView members = panel.getContentView().findViewById(R.id.recycler_view);
        // The panel's list gets the same forced layout so that its rows exist before they are
        // read.
        layout(members);
        assertEquals("在麦上", ((TextView) members.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, members.getChildAt(1).findViewById(com.gj.rong.R.id.ivVisitorLabel).getVisibility());
        assertEquals(View.VISIBLE, members.getChildAt(2).findViewById(com.gj.rong.R.id.ivVisitorLabel).getVisibility());
        members.getChildAt(2).performClick();
        assertSame(visitor, receivers.get(0));
    }
}
