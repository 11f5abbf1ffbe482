/*
 * Plays feed videos through one lazily built TXVodPlayer and one TXCloudVideoView, moving that
 * view between the bound DynamicItemView's layout (bindToItem) and any outside layout
 * (attachToLayout); restoreToItem moves it back. The player is only created on the first
 * attachToLayout or playUrl, using a config built once in the constructor. Player events go
 * through handlePlayEvent, which updates started and hasError and notifies the bound item before
 * passing the event on to the external listener. While locked is set, bindToItem and the
 * non-forced play, pause and resume calls return early. Render modes saved with setRenderMode are
 * reapplied whenever their URL is started again.
 */
package com.zenlemex.chatapp.dynamicvideo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.zenlemex.core.util.HashUtils;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import tv.zenlemex.core.util.AppUtils;

public class DynamicVideoPlayer {

    /**
     * Only used to build the video view; the player and cache path use AppUtils' context instead.
     */
    private Context context;

    /**
     * Built once and applied to every player that initPlayer creates.
     */
    private TXVodPlayConfig config;
    private TXVodPlayer player;
    private TXCloudVideoView videoView;

    private FrameLayout itemLayout;
    private DynamicItemView dynamicItem;

    /**
     * Optional external listener, which gets every forwarded event plus the events playUrl emits
     * itself; restoreToItem clears it.
     */
    private ITXVodPlayListener listener;
    private ITXVodPlayListener innerListener;

    /**
     * Set only through setLocked and cleared by restoreToItem; forced calls ignore it.
     */
    private boolean locked;
    /**
     * Decides whether resume continues the current stream or restarts it with replay; cleared
     * whenever a new URL is started.
     */
    private boolean started;
    private boolean hasError;

    /**
     * Last URL accepted by playUrl, stored after startPlay so that playUrl can compare the new URL
     * with the previous one.
     */
    private String url;
    // 渲染模式，以 url 的哈希为键
    private Map<String, Integer> renderModes = new HashMap<>();

    /**
     * Instances come only from create.
     */
    private DynamicVideoPlayer(Context context) {
        this.context = context;

        config = new TXVodPlayConfig();
        // 设置缓存文件夹
        config.setCacheFolderPath(AppUtils.getContext().getFilesDir().getAbsolutePath() + "/videoCache");
        // 设置最大缓存个数
        config.setMaxCacheItems(20);
    }

    /**
     * The new player starts looped and muted, and is only given the view if the view already has a
     * parent; otherwise attachToLayout sets it later.
     */
    private void initPlayer() {
        player = new TXVodPlayer(AppUtils.getContext());
        player.setConfig(config);
        // Net status is forwarded unchanged, while play events first pass through handlePlayEvent.
        innerListener = new ITXVodPlayListener() {
            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                if (listener != null) {
                    listener.onNetStatus(txVodPlayer, bundle);
                }
            }

            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                handlePlayEvent(txVodPlayer, event, bundle);
            }
        };
        player.setVodListener(innerListener);

        player.setLoop(true);
        player.setMute(true);
        if (getVideoView().getParent() != null) {
            player.setPlayerView(getVideoView());
        }
    }

    /**
     * State is updated and the bound item is notified before the external listener runs. For
     * example, -2301 sets hasError and calls onVideoStop on the item, then the listener receives
     * -2301.
     */
    public void handlePlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        if (event == 2005) {
            int progress = bundle.getInt("EVT_PLAY_PROGRESS");
            int duration = bundle.getInt("EVT_PLAY_DURATION");
        } else if (event == 2006) {
            // 播放结束，不做处理
        } else if (event == 2004) {
            started = true;
            if (dynamicItem != null) {
                dynamicItem.onVideoStart();
            }
            hasError = false;
        } else if (event == 2013) {
            started = true;
            hasError = false;
        } else if (event == -2301) {
            hasError = true;
            if (dynamicItem != null) {
                dynamicItem.onVideoStop();
            }
        } else if (event == -2305 || event == -2303 || event == -2307) {
            hasError = true;
            if (dynamicItem != null) {
                dynamicItem.onVideoStop();
            }
        }
        if (listener != null) {
            listener.onPlayEvent(txVodPlayer, event, bundle);
        }
    }

    /**
     * Every method works on this single instance, so adding it anywhere first removes it from its
     * old parent.
     */
    private TXCloudVideoView getVideoView() {
        if (videoView == null) {
            videoView = new TXCloudVideoView(context);
        }
        return videoView;
    }


    public static DynamicVideoPlayer create(Context context) {
        return new DynamicVideoPlayer(context);
    }

    /**
     * Forced with autoplay, so it runs even when locked; if no URL was ever played, playUrl
     * returns at its empty check.
     */
    private void replay() {
        playUrl(url, true, true);
    }

    /**
     * Not blocked by locked. The view fills frameLayout (-1 is MATCH_PARENT), and the player is
     * pointed at the view only when no item is bound.
     */
    public void attachToLayout(FrameLayout frameLayout) {
        if (player == null) {
            initPlayer();
        }
        // A View can have only one parent, so addView would throw if the view were still attached
        // elsewhere.
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        frameLayout.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (dynamicItem == null) {
            player.setPlayerView(getVideoView());
        }
    }

    /**
     * Does nothing for null arguments, while locked, or when the item is already bound; the
     * previously bound item gets onVideoStop.
     */
    public void bindToItem(DynamicItemView itemView, FrameLayout itemLayout) {
        if (itemLayout == null || itemView == null || locked) {
            return;
        }
        if (dynamicItem == itemView) {
            return;
        }
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        itemLayout.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (dynamicItem != null) {
            dynamicItem.onVideoStop();
        }
        this.itemLayout = itemLayout;
        this.dynamicItem = itemView;
    }

    public int getItemPosition() {
        if (dynamicItem != null) {
            return dynamicItem.getPosition();
        }
        return -1;
    }

    public TXVodPlayer getPlayer() {
        return player;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * Player, url, started and listener are kept, so a later playUrl reuses the stopped player.
     */
    public void release() {
        if (player != null) {
            player.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (dynamicItem != null) {
            dynamicItem.onVideoRelease();
        }
        dynamicItem = null;
        itemLayout = null;
    }

    /**
     * Only forwards the view lifecycle; playback is handled by pause and resume.
     */
    public void onPause() {
        if (videoView != null) {
            videoView.onPause();
        }
    }

    public void onResume() {
        if (videoView != null) {
            videoView.onResume();
        }
    }

    public void pause() {
        pauseWithForce(false);
    }

    /**
     * Passing force ignores the lock; the item is notified even if no player exists yet.
     */
    public void pauseWithForce(boolean force) {
        if (!force && locked) {
            return;
        }
        if (player != null) {
            player.pause();
        }
        if (dynamicItem != null) {
            dynamicItem.onVideoStop();
        }
    }

    public void play(String urlStr, boolean autoPlay) {
        playUrl(urlStr, autoPlay, false);
    }

    /**
     * There are three paths: with no player, it creates one and starts the URL; with the same URL
     * already started, it resumes; otherwise it restarts on the new URL. Empty URLs are ignored,
     * and so are non-forced calls while locked.
     */
    public void playUrl(String urlStr, boolean autoPlay, boolean force) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        if (!force && locked) {
            return;
        }
        if (player == null) {
            started = false;
            initPlayer();
            // The saved mode is looked up by the hash of the URL bytes; mode 0 is the default.
            if (renderModes.containsKey(HashUtils.hash(urlStr.getBytes()))) {
                player.setRenderMode(renderModes.get(HashUtils.hash(urlStr.getBytes())));
            } else {
                player.setRenderMode(0);
            }
            if (listener != null) {
                // This event goes straight to the external listener, bypassing handlePlayEvent, so
                // item state is untouched.
                listener.onPlayEvent(player, 2007, new Bundle());
            }
            player.setAutoPlay(autoPlay);
            player.startPlay(urlStr);
        } else {
            // 同一个视频已经开始播放过，继续播放
            if (TextUtils.equals(url, urlStr) && started) {
                if (listener != null) {
                    // Sent only to the listener, so the item is notified explicitly below.
                    listener.onPlayEvent(player, 2004, new Bundle());
                }
                player.resume();
                if (dynamicItem != null) {
                    dynamicItem.onVideoStart();
                }
            } else {
                // Until the player reports again, resume will replay instead of continuing.
                started = false;
                if (renderModes.containsKey(HashUtils.hash(urlStr.getBytes()))) {
                    player.setRenderMode(renderModes.get(HashUtils.hash(urlStr.getBytes())));
                } else {
                    player.setRenderMode(0);
                }
                if (listener != null) {
                    listener.onPlayEvent(player, 2007, new Bundle());
                }
                player.setAutoPlay(autoPlay);
                player.startPlay(urlStr);
            }
        }
        url = urlStr;
    }

    // 返回 true 表示没有可恢复的条目，播放已停止
    public boolean restoreToItem() {
        if (dynamicItem == null) {
            player.stopPlay(true);
            listener = null;
            return true;
        }
        locked = false;
        listener = null;
        // Inline item playback is muted again, as in initPlayer.
        player.setMute(true);
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        itemLayout.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (renderModes.containsKey(HashUtils.hash(url.getBytes()))) {
            player.setRenderMode(renderModes.get(HashUtils.hash(url.getBytes())));
        } else {
            player.setRenderMode(0);
        }
        bindToItem(dynamicItem, itemLayout);
        return false;
    }

    public void resume() {
        resumeWithForce(false);
    }

    /**
     * When nothing has started, it replays the last URL from the beginning instead of resuming.
     */
    public void resumeWithForce(boolean force) {
        if (!force && locked) {
            return;
        }
        if (started) {
            if (player != null) {
                player.resume();
            }
            if (dynamicItem != null) {
                dynamicItem.onVideoStart();
            }
        } else {
            replay();
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Stores the mode for future starts of that URL and applies it at once only when that URL is
     * the current one.
     */
    public void setRenderMode(int mode, String url) {
        if (!TextUtils.isEmpty(url)) {
            renderModes.put(HashUtils.hash(url.getBytes()), mode);
        }
        if (player != null && TextUtils.equals(this.url, url)) {
            player.setRenderMode(mode);
        }
    }

    /**
     * A later call replaces the previous listener.
     */
    public void setPlayListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }
}
