/*
 * Renders five incoming room messages in one RecyclerView through a one-to-many MultiTypeAdapter
 * registration. Messages without an extension go to RoomOtherMsgBinder, and those with one go to
 * RoomNotifyMessageBinder. The viewer is set to uid 100 first, which decides which text of the
 * seat notice shows. Both binders are also given the whole message list. The checks cover the
 * bubble name, content and time visibility, the welcome span's callback, the per-viewer notice
 * text, and the jump span publishing a user card through MessageSender.
 */
package com.gj.rong.room.itembinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.UserCardMessage;
import com.gj.rong.room.message.RoomNotifyExtra;
import com.gj.rong.utils.MessageSender;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import d.h.b.R;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.OneToManyFlow;

/** A room's chat: my and others' bubbles, and the notices (welcome, per-viewer seat notice, jumps). */
@RunWith(RobolectricTestRunner.class)
public class RoomMessageBindersTest {
    /**
     * Filled by the notice listener with uid:name:welcome for each welcome tap.
     */
    private final List<String> welcomed = new ArrayList<>();

    private static V2TIMMessage incoming(String from, String json, String extension) {
        // The extension bytes, when present, are what route the message to the notice binder.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8), "",
                extension == null ? null : extension.getBytes(StandardCharsets.UTF_8));
        return V2TIMManager.getMessageManager().deliverIncomingC2CMessage(from, msg);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void tapSpan(TextView view, int index) {
        Spanned text = (Spanned) view.getText();
        // Calls the index-th clickable span directly instead of touching its position.
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bubblesAndNoticesShowPerViewer() {
        // Current user 100 matches the uid of the seat notice, so that notice shows its selfMsg.
        UserInfoConfig.getInstance().id = "100";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A no-op listener; only the notice listener records calls.
        RoomMessageHolderBase.MsgListener users = uid -> { };
        RoomOtherMsgBinder others = new RoomOtherMsgBinder(null, users, 1, activity);
        RoomNotifyMessageBinder notices = new RoomNotifyMessageBinder(new RoomNotifyMessageBinder.RoomNotifyListener() {
            @Override
            public void onUserClick(@NonNull String uid, @NonNull String userName, @NonNull List<? extends V2TIMMessage> message, @NonNull String welcome) {
                welcomed.add(uid + ":" + userName + ":" + welcome);
            }

            @Override
            public void onRoomClick(String houseRid) {
            }

            @Override
            public void onVoiceCardClick(@NonNull RoomNotifyExtra extra) {
            }
        });
        // Two bubbles from 7, a welcome notice for 8, a seat notice with 100 as uid and 7 as
        // operator, and a notice with a user jump to 7.
        List<Object> messages = Arrays.asList(
                incoming("7", "{\"type\":-1,\"extra\":{\"msgInfo\":{\"content\":\"hello\"}},\"user\":{\"nickname\":\"Bob\"}}", null),
                incoming("7", "{\"type\":-1,\"extra\":{\"msgInfo\":{\"content\":\"again\"}},\"user\":{\"nickname\":\"Bob\"}}", null),
                incoming("room", "{\"content\":\"\",\"extra\":{\"type\":1,\"uid\":\"8\",\"nickname\":\"Cy\"}}", "GJ:Room:NotifyCustom"),
                incoming("room", "{\"extra\":{\"action\":\"kickMicSeat\",\"uid\":\"100\",\"operatorUid\":\"7\",\"hideMsg\":\"Ann 被抱下麦\","
                        + "\"selfMsg\":\"你被抱下麦\",\"operatorMsg\":\"你把 Ann 抱下麦\"}}", "GJ:Room:HideCustom"),
                incoming("room", "{\"extra\":{\"type\":6,\"rpContent\":\"Bob 发了红包\",\"jumps\":[{\"key\":\"Bob\",\"type\":\"user\",\"uid\":\"7\"}]}}", "GJ:Room:NotifyCustom"));
        MultiTypeAdapter adapter = new MultiTypeAdapter(messages);
        ((OneToManyFlow) adapter.register(V2TIMMessage.class)).to(new ItemViewBinder[]{others, notices})
                .withLinker((Linker<V2TIMMessage>) (position, msg) -> msg.getCustomElem().getExtension() == null ? 0 : 1);
        // Both binders also keep the full list, apart from the adapter's copy of it.
        others.setMessages(messages);
        notices.setMessages(messages);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // 4000 px tall so that all five rows are laid out as children 0 to 4.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals("Bob", text(list, 0, R.id.tvMsgName));
        assertEquals("hello", text(list, 0, R.id.tvMsgContent));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvMsgTime).getVisibility());
        // The second of two bubbles in a row from the same sender hides its time.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvMsgTime).getVisibility());

        TextView welcome = list.getChildAt(2).findViewById(com.gj.rong.R.id.tvContent);
        // The text is built from the notice's nickname Cy; the welcome part that can be clicked is
        // span 1.
        assertEquals("欢迎家族新成员Cy的加入！点击欢迎", welcome.getText().toString());
        // the welcome tap is refused within the fast-click interval of an earlier tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        tapSpan(welcome, 1);
        // The listener gets the notice's uid and nickname plus a welcome text from the binder.
        assertEquals(Arrays.asList("8:Cy:欢迎加入！"), welcomed);
        // Viewer 100 is the one taken off the seat, so selfMsg shows rather than hideMsg or
        // operatorMsg.
        assertEquals("你被抱下麦", text(list, 3, com.gj.rong.R.id.tvContent));

        List<UserCardMessage> cards = new ArrayList<>();
        // Subscribed before the tap so the published card is caught.
        MessageSender.getInstance().observeCardClicks().subscribe(cards::add);
        tapSpan(list.getChildAt(4).findViewById(com.gj.rong.R.id.tvContent), 0);
        // The jump's uid 7 becomes the card's userId.
        assertEquals("7", cards.get(0).userId);
    }
}
