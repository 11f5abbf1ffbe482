/*
 * The host extra picks one of two modes, and every server call goes through run, which adds its
 * subscription to one CompositeDisposable and shows any error as a toast. A host gets a
 * TXLivePusher and learns rid from getLiveState before pushing. A watcher gets a TXLivePlayer, and
 * watch() replaces rid and the stream on each slide. pk() branches on the PK status the repository
 * reports. onDestroy disposes the calls first, then stops whichever of the pusher or the player
 * this mode created.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.api.LiveRoomRepository;
import com.lormedex.calridex.live.chat.LiveChatPresenter;
import com.lormedex.calridex.live.model.WatchedRoomList;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import tv.zenlemex.core.util.AppUtils;

/**
 * A video live room. Its host goes live (canILive, the room's info, the push address, the
 * pusher); others watch it by rid (the room's info, the player) and slide on to the next room.
 * PK asks the first room on air, accepts an invite, or ends the PK. The chat feed is
 * LiveChatPresenter's.
 */
public class LiveRoomActivity extends BaseMFragmentActivity {
    private static final String EXTRA_RID = "rid";
    private static final String EXTRA_HOST = "host";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LiveRoomRepository repository = LiveRoomRepository.getInstance();
    private String rid;
    private boolean host;
    private LiveChatPresenter chat;
    private RoomChatView chatView;
    private TXCloudVideoView video;
    private TXLivePusher pusher;
    private TXLivePlayer player;

    /** Watches the live room rid. */
    public static void start(Context context, String rid) {
        launch(context, new Intent(context, LiveRoomActivity.class).putExtra(EXTRA_RID, rid));
    }

    /** Goes live in the user's own room. */
    public static void startHost(Context context) {
        launch(context, new Intent(context, LiveRoomActivity.class).putExtra(EXTRA_HOST, true));
    }

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * the flag is added only in that case.
     */
    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_room;
    }

    @Override
    protected void initView() {
        rid = getIntent().getStringExtra(EXTRA_RID);
        // A missing host extra means watcher mode; a host intent carries no rid, so rid stays null
        // until getLiveState answers.
        host = getIntent().getBooleanExtra(EXTRA_HOST, false);
        video = findViewById(R.id.vLiveVideo);
        chatView = new RoomChatView(findViewById(R.id.llRoomChat));
        chat = new LiveChatPresenter(chatView, host);
        chat.start();
        findViewById(R.id.btnRoomNext).setOnClickListener(v -> {
            // A host's tap does nothing; a watcher slides on from the current rid and then watches
            // the room that comes back.
            if (!host) {
                run(repository.slideToRoom(rid, true), next -> watch(next.rid));
            }
        });
        findViewById(R.id.btnRoomPk).setOnClickListener(v -> pk());
        Button leave = findViewById(R.id.btnRoomLeave);
        leave.setText(host ? R.string.room_close : R.string.room_leave);
        leave.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (host) {
            pusher = new TXLivePusher(this);
            // The steps run in order: rid is set from the live state before updateRoomInfo and
            // getPushAddress read it. A failure at any step ends the chain with one toast, so the
            // camera never starts.
            run(repository.getLiveState().flatMap(state -> {
                rid = state.rid;
                return repository.updateRoomInfo(rid, "", null, false, "", "");
            }).flatMap(result -> repository.getPushAddress(rid)), address -> {
                pusher.startCameraPreview(video);
                pusher.startPusher(address);
            });
        } else {
            player = new TXLivePlayer(this);
            player.setPlayerView(video);
            watch(rid);
        }
    }

    private void watch(String roomId) {
        // rid changes at once, before the room's info arrives, so after a failed lookup getRid
        // still reports the new room.
        rid = roomId;
        run(repository.getRoomInfo(roomId), info -> {
            WatchedRoomList.INSTANCE.add(roomId);
            // The previous stream is stopped before the new pull url plays, so every slide reuses
            // the same player.
            player.stopPlay(true);
            player.startPlay(info.pullUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        });
    }

    /** The room shown (the host's once canILive answered). */
    public String getRid() {
        return rid;
    }

    public TXLivePusher getPusher() {
        return pusher;
    }

    public TXLivePlayer getPlayer() {
        return player;
    }

    private void pk() {
        run(repository.getPkConfig(rid), config -> {
            // Any status other than invited or playing, null included, leads to inviting the first
            // of up to 20 rooms on air; an empty page sends nothing.
            if ("invited".equals(config.status)) {
                run(repository.dealPkInvite(config.pkId, true), result -> AppUtils.showToast("PK"));
            } else if ("playing".equals(config.status)) {
                run(repository.endPk(config.pkId), result -> AppUtils.showToast("PK"));
            } else {
                run(repository.getPlayingAnchors(1, 20, ""), rooms -> {
                    if (!rooms.isEmpty()) {
                        run(repository.invitePk(rid, rooms.get(0).mid, 0, 1), result -> AppUtils.showToast("PK"));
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
        disposables.dispose();
        chat.destroy();
        if (pusher != null) {
            pusher.stopPusher();
            pusher.stopCameraPreview(true);
        }
        if (player != null) {
            player.stopPlay(true);
        }
        super.onDestroy();
    }
}
