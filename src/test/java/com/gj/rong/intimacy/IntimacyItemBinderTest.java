/*
 * Binds one row of IntimacyItemBinder from a RongModel and reads the row's text views. The
 * RongModel pairs a conversation from the fake IM store with an IMUserInfo. Each test delivers an
 * incoming message first, then fetches the conversation through conversation(), which waits for
 * the async callback, and binds it directly with no RecyclerView. One test checks the gift label
 * together with the unread count, the intimacy and the attention icon; the other checks that a
 * draft prefix replaces the last message.
 */
package com.gj.rong.intimacy;

import static org.junit.Assert.assertEquals;
import static testsupport.TestServer.idleUntil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.bean.RongModel;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import tv.zenlemex.core.util.AppUtils;

/** A row of the intimacy list: the peer, the intimacy, the last message or draft, time and unread count. */
@RunWith(RobolectricTestRunner.class)
public class IntimacyItemBinderTest {
    /**
     * Built in a field initializer, so each test method gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private IntimacyItemBinder.ViewHolder holder;
    /**
     * Both click callbacks do nothing, since the tests only bind.
     */
    private final IntimacyItemBinder binder = new IntimacyItemBinder(model -> Unit.INSTANCE, model -> Unit.INSTANCE);

    @Before
    public void setUp() {
        AppUtils.init(activity.getApplication());
        MMKV.initialize(activity);
        // The store is reset and the user logs in as "1" before each test, so the other test's
        // conversations are gone.
        V2TIMManager.resetLocalStore();
        V2TIMManager.getInstance().login("1", "sig", null);
        holder = binder.onCreateViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));
    }

    private V2TIMConversation conversation(String uid) {
        // A one-element array lets the callback store its result.
        V2TIMConversation[] found = new V2TIMConversation[1];
        V2TIMManager.getConversationManager().getConversation("c2c_" + uid, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                found[0] = conversation;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // The callback may come on a later looper turn, so this polls until it has been called.
        idleUntil(() -> found[0] != null);
        return found[0];
    }

    private String text(int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowShowsTheFollowedPeersGiftIntimacyAndUnreadCount() {
        CustomerMessage gift = CustomerMessage.obtainWithExtra(GiftInfo.create("1", "1", null, null, null, "", "", "rose", "10"),
                GiftMsgInfo.create(), null);
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage("2", new Gson().toJson(gift).getBytes());
        IMUserInfo peer = new IMUserInfo();
        peer.uid = "2";
        peer.nickname = "Eve";
        // With relation set to 3 the attention icon shows; the draft test leaves relation unset,
        // and the icon is gone.
        peer.relation = 3;
        peer.intimacy = 120;

        binder.onBindViewHolder(holder, new RongModel(conversation("2"), peer));

        assertEquals("Eve", text(R.id.tvNickname));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivAttention).getVisibility());
        assertEquals("[礼物]", text(R.id.tvContent));
        // One delivered, unread message gives a count of 1.
        assertEquals("1", text(R.id.tvUnreadCount));
        // Compared against the same format string filled with 120, so only the value is tested,
        // not the wording.
        assertEquals(AppUtils.getStringFormat(R.string.intimacy_value, 120), text(R.id.tvIntimacy));
    }

    @Test
    public void aDraftShowsInsteadOfTheLastMessage() {
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage("3", new Gson().toJson(
                CustomerMessage.obtainTextOrImgMessage(true, "hi", "{\"type\":\"TxtMsg\"}")).getBytes());
        // Set after the message arrives; the content line shows the draft prefix plus the draft
        // text instead of "hi".
        V2TIMManager.getConversationManager().setConversationDraft("c2c_3", "see you", null);
        IMUserInfo peer = new IMUserInfo();
        peer.uid = "3";
        peer.nickname = "Bob";

        binder.onBindViewHolder(holder, new RongModel(conversation("3"), peer));

        assertEquals("[草稿]see you", text(R.id.tvContent));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ivAttention).getVisibility());
    }
}
