/*
 * The whole content view is one video view. The player is made in onCreate, bound to that view,
 * set to loop and started on the key_video_url extra. It is stopped in onDestroy, so playback ends
 * with the activity.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** Plays a user's intro video (extra key_video_url) full screen, looping. */
public class VideoPlayerActivity extends FragmentActivity {
    private TXVodPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TXCloudVideoView videoView = new TXCloudVideoView(this);
        setContentView(videoView);
        player = new TXVodPlayer(this);
        player.setPlayerView(videoView);
        player.setLoop(true);
        player.startPlay(getIntent().getStringExtra("key_video_url"));
    }

    @Override
    protected void onDestroy() {
        player.stopPlay(true);
        super.onDestroy();
    }
}
