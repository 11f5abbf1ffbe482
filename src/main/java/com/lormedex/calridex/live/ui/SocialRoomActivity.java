/*
 * Every server call runs through run, which keeps its subscription in one CompositeDisposable and
 * shows failures as a toast, so a failed step simply stops. Seat state lives in the shared
 * SocialSeatManager. refreshSeats reloads it from the server, switches the listener's microphone
 * and rebuilds the seat row, and every seat action ends by calling it. The voice channel is the
 * shared TRTCCloud instance, entered in enterVoice once the user signature arrives and left in
 * onDestroy. rid must be known before enterVoice, so the host's start chain sets it first.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.api.SocialRoomApi;
import com.lormedex.calridex.live.api.SocialSeatManager;
import com.lormedex.calridex.live.chat.LiveChatPresenter;
import com.lormedex.calridex.live.model.SocialAnchorInfo;
import com.lormedex.calridex.live.model.event.LiveRoomConfigEvent;
import com.lormedex.calridex.live.model.http.TencentUserSign;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import tv.zenlemex.core.util.AppUtils;

/**
 * A voice (social) room. Its host opens it (canILive, the pre-live config, BeginLive, the voice
 * SDK, the audio start) and closes it; others enter it by rid, apply for a seat and leave it. The
 * seat row shows the seats as SocialSeatManager keeps them: the host taps a free seat to lock or
 * unlock it, an occupied one to take its user off, and long-taps it to switch its mic; the others
 * tap a free seat to move there when seated. PK asks the first room on air, accepts an invite, or
 * ends the PK. The chat feed is LiveChatPresenter's.
 */
public class SocialRoomActivity extends BaseMFragmentActivity {
    private static final String EXTRA_RID = "rid";
    private static final String EXTRA_ROOM_TYPE = "roomType";
    private static final String EXTRA_HOST = "host";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final SocialRoomApi api = SocialRoomApi.getInstance();
    private String rid;
    private int roomType;
    private boolean host;
    private SocialSeatManager seats;
    private LiveChatPresenter chat;
    private RoomChatView chatView;
    private LinearLayout seatRow;

    /** Enters the voice room rid (roomType: its social type). */
    public static void start(Context context, String rid, int roomType) {
        launch(context, new Intent(context, SocialRoomActivity.class)
                .putExtra(EXTRA_RID, rid).putExtra(EXTRA_ROOM_TYPE, roomType));
    }

    /** Opens the user's own voice room as its host. */
    public static void startHost(Context context) {
        launch(context, new Intent(context, SocialRoomActivity.class).putExtra(EXTRA_HOST, true));
    }

    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_room;
    }

    @Override
    protected void initView() {
        rid = getIntent().getStringExtra(EXTRA_RID);
        // With no room-type extra, as in a host start, the type defaults to 2.
        roomType = getIntent().getIntExtra(EXTRA_ROOM_TYPE, 2);
        host = getIntent().getBooleanExtra(EXTRA_HOST, false);
        // The reset comes before the fetch and both take !host, so this screen keeps the manager
        // obtained after resetting; onDestroy does not reset it again.
        SocialSeatManager.resetInstance(!host);
        seats = SocialSeatManager.getInstance(!host);
        seatRow = findViewById(R.id.llRoomSeats);
        chatView = new RoomChatView(findViewById(R.id.llRoomChat));
        chat = new LiveChatPresenter(chatView, host);
        chat.start();
        Button seat = findViewById(R.id.btnRoomSeat);
        seat.setText(host ? R.string.room_accept_apply : R.string.room_take_seat);
        seat.setOnClickListener(v -> {
            if (host) {
                acceptFirstApply();
            } else {
                run(api.applyChat(rid, roomType), state -> AppUtils.showToast(R.string.room_seat_applied));
            }
        });
        findViewById(R.id.btnRoomPk).setOnClickListener(v -> pk());
        Button leave = findViewById(R.id.btnRoomLeave);
        leave.setText(host ? R.string.room_close : R.string.room_leave);
        // The screen closes only after the leave or finish call succeeds; on failure the toast
        // shows and the user stays in the room.
        leave.setOnClickListener(v -> run(host ? api.finishRoom(rid) : api.leaveRoom(rid), result -> finish()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (host) {
            // The chain runs in order: rid comes from canILive, the pre-live config is posted on
            // EventBus before beginLive, the signature is fetched only after going live, and the
            // audio start follows entering the voice room.
            run(api.canILive().flatMap(state -> {
                rid = state.rid;
                return api.getBeforeLiveConfig(rid, false, true);
            }).flatMap(config -> {
                EventBus.getDefault().post(new LiveRoomConfigEvent(config));
                return api.beginLive(rid, "", "", roomType, false, "", "");
            }).flatMap(result -> api.getTencentUserSign(rid)).flatMap(sign -> {
                enterVoice(sign);
                return api.startAudioRoom(rid, 0);
            }), result -> refreshSeats());
        } else {
            // The room info only gates the next step: its value is dropped, and a failed lookup
            // stops the listener before the voice room is entered.
            run(api.getSocialRoomInfo(rid).flatMap(info -> api.getTencentUserSign(rid)), sign -> {
                enterVoice(sign);
                refreshSeats();
            });
        }
    }

    /** The room's rid (the host's once canILive answered). */
    public String getRid() {
        return rid;
    }

    private void enterVoice(TencentUserSign sign) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sign.sdkAppId;
        // The SDK user is the logged-in user's id, and the SDK room is the rid string.
        params.userId = UserInfoConfig.getInstance().id;
        params.userSig = sign.userSig;
        params.strRoomId = rid;
        TRTCCloud trtc = TRTCCloud.sharedInstance(this);
        trtc.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICECHATROOM);
        // Only the host speaks from entry; refreshSeats switches a listener's local audio as their
        // seat changes.
        if (host) {
            trtc.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        }
    }

    /** Reads the seats again and shows them. */
    public void refreshSeats() {
        run(api.getConnectModeratorList(rid), list -> {
            seats.setSeats(list);
            if (!host) { // a listener speaks while seated
                TRTCCloud trtc = TRTCCloud.sharedInstance(this);
                // A position above 0 counts as seated; any other value stops local audio, so
                // leaving a seat mutes the listener on the next refresh.
                if (seats.getPositionByMid(UserInfoConfig.getInstance().id) > 0) {
                    trtc.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
                } else {
                    trtc.stopLocalAudio();
                }
            }
            // The row is rebuilt from scratch each time, and each view captures the seat object of
            // this refresh, so its clicks act on that snapshot.
            seatRow.removeAllViews();
            for (SocialAnchorInfo seat : seats.getSeatList()) {
                TextView view = new TextView(this);
                // A lock wins over occupancy, and seat.mid must be non-null because isEmpty is
                // called on it. For seat 3 held by u9 with voice off, the label is "3 u9" plus the
                // mic-closed text.
                String who = seat.isLock ? getString(R.string.room_seat_locked)
                        : seat.mid.isEmpty() ? getString(R.string.room_seat_free) : seat.mid;
                view.setText(seat.position + " " + who + (!seat.mid.isEmpty() && !seat.isOpenVoice ? " " + getString(R.string.room_mic_closed) : ""));
                view.setOnClickListener(v -> onSeatClick(seat));
                view.setOnLongClickListener(v -> {
                    switchMic(seat);
                    return true;
                });
                seatRow.addView(view);
            }
        });
    }

    private void onSeatClick(SocialAnchorInfo seat) {
        if (host) {
            // An occupied seat's user is taken off; a free seat toggles its lock, and the
            // snapshot's flag chooses the call.
            if (!seat.mid.isEmpty()) {
                run(api.tiModerator(seat.mid, rid, seat.position), result -> refreshSeats());
            } else {
                // the seat manager keeps a seat's lock across refreshes: it changes here
                run(seat.isLock ? api.unlockPosition(rid, seat.position) : api.lockPosition(rid, seat.position), result -> {
                    // Example: a snapshot with isLock false sends lockPosition, then sets the
                    // manager's seat at that position to true before the redraw.
                    seats.getSeat(seat.position).isLock = !seat.isLock;
                    refreshSeats();
                });
            }
        } else if (seat.mid.isEmpty() && seats.getPositionByMid(UserInfoConfig.getInstance().id) > 0) {
            run(api.changePosition(rid, seat.position), result -> refreshSeats());
        }
    }

    private void switchMic(SocialAnchorInfo seat) {
        if (host && !seat.mid.isEmpty()) {
            // The current state is read from the seat manager rather than the snapshot, inverted,
            // and sent for this one position.
            boolean open = !seats.isVoiceOpen(seat.position, seat.mid);
            run(api.setAnchorMic(rid, Collections.singletonList(seat.position), false, open), result -> refreshSeats());
        }
    }

    private void acceptFirstApply() {
        // Each tap accepts only the first entry of the list; an empty list does nothing.
        run(api.getApplyList(rid), list -> {
            if (!list.isEmpty()) {
                run(api.acceptApply(list.get(0).uid), result -> refreshSeats());
            }
        });
    }

    private void pk() {
        // Unlike the video room, accept and finish take no PK id; any other status, null included,
        // invites the first of up to 20 rooms on air.
        run(api.getPkInfo(rid), info -> {
            if ("invited".equals(info.status)) {
                run(api.acceptPk(), result -> AppUtils.showToast("PK"));
            } else if ("playing".equals(info.status)) {
                run(api.finishPk(), result -> AppUtils.showToast("PK"));
            } else {
                run(api.getPkAvailableRooms(1, 20, ""), rooms -> {
                    if (!rooms.isEmpty()) {
                        run(api.invitePk(rooms.get(0).mid), result -> AppUtils.showToast("PK"));
                    }
                });
            }
        });
    }

    private <T> void run(Observable<T> call, io.reactivex.functions.Consumer<T> onNext) {
        disposables.add(call.subscribe(onNext, e -> AppUtils.showToast(e.getMessage())));
    }

    @Override
    protected void onDestroy() {
        // Calls are disposed before the voice room is left, so no callback runs against a screen
        // being torn down.
        disposables.dispose();
        chat.destroy();
        TRTCCloud.sharedInstance(this).exitRoom();
        super.onDestroy();
    }
}
