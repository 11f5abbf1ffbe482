/*
 * Drives a conversation activity under Robolectric to check voice messages from end to end. A
 * press on the record button, two seconds of idled main-looper time and a release must upload
 * audio to the peer and add a voice row; dragging away before the release must send nothing. A
 * received custom voice message must download until its companion reports the download done, and a
 * tap on its row then plays it for one second of faked media. setUp builds fresh ChatTestSupport
 * state, each test opens the page through open(), and tearDown destroys that page.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.itembinder.ChatMessageItemBinder;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.utils.MessageUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.chat.base.R;
import me.drakeet.multitype.MultiTypeAdapter;
import standin.server.ChatEndpoints;

/** Voice messages in the chat: hold to record and send; a received voice is downloaded and played. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
    /**
     * Made fresh for each test; the tests read the fake server, both user ids and the list of sent
     * requests from it.
     */
    private ChatTestSupport chat;
    private ActivityController<RongConversationActivity> page;

    @Before
    public void setUp() {
        chat = new ChatTestSupport();
        // Granted before any page opens, since the two recording tests press the record button
        // with no permission dialog to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private RongConversationActivity open() {
        RongConversationActivity.start(RuntimeEnvironment.getApplication(), chat.peer, false, true);
        // start() only launches an intent, so the test takes it back from the shadow application
        // and builds the activity from it, keeping exactly the extras start() set.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start, resume and visible, so the views exist and are attached
        // before any findViewById.
        page = Robolectric.buildActivity(RongConversationActivity.class, intent).setup();
        return page.get();
    }

    @After
    public void tearDown() {
        // Every test must call open() first; otherwise page is still null here.
        page.destroy();
    }

    private static List<?> rows(RongConversationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_messages);
        // Rows are the adapter's items, not views, so rows scrolled off screen still count.
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /** Taps the voice icon once the chat info (with the intimacy voice needs) has come. */
    private static View voiceMode(RongConversationActivity activity) {
        View record = activity.findViewById(R.id.tv_voice_record);
        // Clicks again on each poll until the record button shows, because a click that lands
        // before the chat info arrives does not switch to voice mode.
        idleUntil(() -> {
            activity.findViewById(R.id.iv_voice_mode).performClick();
            return record.getVisibility() == View.VISIBLE;
        });
        return record;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (5, 5) in view coordinates with no meta state; down and up use
        // the same point, so the release stays on the button.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent.obtain takes the event from a pool, and recycling it after dispatch returns
        // it there.
        event.recycle();
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndSendsTheVoice() {
        // Seeds this pair's intimacy on the fake server before the page loads its chat info, so
        // voice mode can be entered.
        ChatEndpoints.chat(chat.server).intimacy.put(ChatEndpoints.Chat.pair(chat.me, chat.peer), 60);
        RongConversationActivity activity = open();
        View record = voiceMode(activity);

        touch(record, MotionEvent.ACTION_DOWN);
        // Advancing the main looper's clock by 2 s between down and up is what makes the recording
        // 2 s long, which the size and label checks below rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(record, MotionEvent.ACTION_UP);

        // Waits for a request that carries an audio field; get(0) then takes the first sent
        // request, so nothing else may be sent before the voice.
        idleUntil(() -> chat.sent().stream().anyMatch(m -> m.containsKey("audio")));
        Map<String, String> sent = chat.sent().get(0);
        assertEquals(chat.peer, sent.get("toUid"));
        // 2 s of 16-bit mono at 8 kHz after the 44-byte WAV header
        assertEquals(String.valueOf(44 + 2 * 16000), sent.get("audio"));
        // The row label ends with the recorded length, 2 s.
        assertTrue(rows(activity).stream().anyMatch(row -> ChatMessageItemBinder.textOf(row).equals("[语音] 2s")));
    }

    @Test
    public void aVoiceLiftedAboveTheButtonIsNotSent() {
        ChatEndpoints.chat(chat.server).intimacy.put(ChatEndpoints.Chat.pair(chat.me, chat.peer), 60);
        RongConversationActivity activity = open();
        View record = voiceMode(activity);

        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long now = SystemClock.uptimeMillis();
        // A move to y = -200, above the button's top edge, just before the release is what cancels
        // the send.
        MotionEvent away = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, -200, 0);
        record.dispatchTouchEvent(away);
        touch(record, MotionEvent.ACTION_UP);
        // Idles one more second, so any upload started by the release would already be recorded
        // before the empty check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(chat.sent().isEmpty());
    }

    @Test
    public void aReceivedVoiceIsDownloadedAndPlaysOnATap() {
        // Stores a 44-byte header plus 16000 bytes of data on the test server; the URL is the
        // server base plus the path that saveFile returns.
        String url = chat.server.url() + chat.server.state.saveFile("hello.wav", new byte[44 + 16000]);
        CustomerMessage voice = CustomerMessage.obtainVoice("", 1L, url, 0, "");
        // Delivered before the page opens, so the voice is already in the history when the list
        // loads.
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(chat.peer, new Gson().toJson(voice).getBytes());
        RongConversationActivity activity = open();
        // Polls until some row has a companion and it reports DOWNLOAD_DONE; only then is its
        // local path known.
        idleUntil(() -> companion(activity) != null && companion(activity).getDownloadState() == IMVoiceMsgCompanion.DOWNLOAD_DONE);
        IMVoiceMsgCompanion companion = companion(activity);
        // Registers the downloaded file with the shadow player as 1000 ms long with no preparation
        // delay, so playback finishes one second after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(companion.getLocalPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        RecyclerView list = activity.findViewById(R.id.rv_messages);
        // The received voice is the last row.
        list.findViewHolderForAdapterPosition(rows(activity).size() - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(companion.isPlaying());

        // Two seconds covers the 1000 ms playback, after which playing has stopped and the play
        // state reads 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(companion.isPlaying());
        assertEquals(1, companion.getPlayState());
    }

    private static IMVoiceMsgCompanion companion(RongConversationActivity activity) {
        // Scans the rows in order and returns the first custom message's voice companion; returns
        // null until such a row is loaded.
        for (Object row : rows(activity)) {
            if (MessageUtils.getContent(row) instanceof CustomerMessage
                    && ((CustomerMessage) MessageUtils.getContent(row)).getExtra().msgInfo != null
                    && ((CustomerMessage) MessageUtils.getContent(row)).getExtra().msgInfo.voiceCompanion != null) {
                return ((CustomerMessage) MessageUtils.getContent(row)).getExtra().msgInfo.voiceCompanion;
            }
        }
        return null;
    }
}
