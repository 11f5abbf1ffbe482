/*
 * Fragment tab that auto-plays the videos of FriendsUserBean cards on screen. Once scrolling goes
 * idle, or two seconds after playVideosDelayed, playVisibleVideos scans the visible rows. It picks
 * items with a non-empty video whose card is scrolled off the top by less than half its height,
 * and hands them to a lazily created VideoPlayerManager. The isVisible flag, set by tab selection
 * and setUserVisibleHint, gates resume together with onResume and EventBus VisibilityEvent.
 * onInitialize adds the scroll listener and EventBus registration; onDestroy unregisters, stops
 * and drops the manager.
 */
package com.zenlemex.chatapp.friends.fragments

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.ImLog
import com.lormedex.calridex.stubs.VisibilityEvent
import com.zenlemex.chatapp.friends.RefreshListener
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.VideoPlayerManager.VideoItem
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yujianba.jiaoyou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FriendRecommendFragment(refreshListener: RefreshListener?, tab: Int) : FriendInternalFragment(refreshListener, tab) {
    private var videoManager: VideoPlayerManager? = null
    /**
     * Every resume call except the one in setUserVisibleHint requires this flag, so an unselected
     * tab stays paused.
     */
    private var isVisible = true

    /**
     * Set in onDestroy so the delayed runnable from playVideosDelayed does nothing once the
     * fragment is destroyed.
     */
    private var isDestroyed = false

    /**
     * Passes a null listener and tab 0, letting the fragment be created without arguments.
     */
    constructor() : this(null, 0) {}

    /**
     * 检测可见item中的视频并播放
     */
    private fun playVisibleVideos() {
        val manager = recyclerView.layoutManager as GridLayoutManager
        var startPosition = manager.findFirstVisibleItemPosition()
        // The start is the first partially visible item but the end is the last completely visible
        // one, so a partly shown trailing card is left out of the scan.
        var endPosition = manager.findLastCompletelyVisibleItemPosition()
        if (startPosition < 0) {
            return
        }
        // Clamped so indexing adapter.dataList cannot run past its end; an end of -1 yields an
        // empty range and no items.
        if (endPosition > adapter.dataList.size - 1) {
            endPosition = adapter.dataList.size - 1
        }
        val videoList = ArrayList<VideoItem>()
        for (i in startPosition..endPosition) {
            val data = adapter.dataList[i]
            if (data is FriendsUserBean) {
                val item = data
                val url = item.video
                if (!TextUtils.isEmpty(url)) {
                    val videoItem = VideoItem()
                    videoItem.videoUrl = url
                    val visiableView = manager.findViewByPosition(i)
                    if (visiableView != null) {
                        // Reduces to top > -height/2: with height 400, top -150 gives 250 > 200
                        // and is kept, while top -250 gives 150 and is skipped.
                        if (visiableView.top + visiableView.height > visiableView.height / 2) {
                            ImLog.e("visiableView", "Viewtop : " + visiableView.top)
                            val videoView = visiableView.findViewById<View>(R.id.videoView) as TXCloudVideoView
                            videoItem.videoView = videoView
                            videoList.add(videoItem)
                        }
                    }
                    ImLog.e("VideoPlayerManager", "video position : $i")
                }
            }
        }
        // An empty list is still passed on to the manager.
        updatePlayList(videoList)
    }

    private fun addScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers a scan, so the play list is not rebuilt on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisibleVideos()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * 更新播放列表
     */
    private fun updatePlayList(videoList: List<VideoItem>) {
        if (null == videoManager) {
            videoManager = VideoPlayerManager()
        }
        videoManager?.setVideoList(videoList)
    }

    override fun onTabSelected() {
        super.onTabSelected()
        ImLog.d(logTag, "onTabSelected: ")
        isVisible = true
    }

    override fun onTabUnselected() {
        super.onTabUnselected()
        ImLog.d(logTag, "onTabUnselect: ")
        isVisible = false
    }


    override fun onDestroy() {
        super.onDestroy()
        isDestroyed = true
        // Stopped and then nulled, so later pause and resume calls through ?. do nothing.
        videoManager?.stop(true)
        videoManager = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onMainEvent(visibilityEvent: VisibilityEvent) {
        // Hidden always pauses; shown resumes only when this tab is also visible, so a background
        // tab is not restarted.
        if (visibilityEvent.isHidden) {
            videoManager?.pause()
        } else if (!visibilityEvent.isHidden && isVisible) {
            videoManager?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        videoManager?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when both the user-visible hint and isVisible indicate the tab is showing.
        if (userVisibleHint && isVisible) {
            videoManager?.resume()
        }
    }

    override fun playVideosDelayed() {
        super.playVideosDelayed()
        // The 2000 ms runnable can fire after destruction, which is why it checks isDestroyed
        // first.
        recyclerView.postDelayed(object : Runnable {
            override fun run() {
                if (!isDestroyed) playVisibleVideos()
            }
        }, 2000)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            videoManager?.resume()
            isVisible = true
        } else if (!isVisibleToUser) {
            videoManager?.pause()
            isVisible = false
        }
    }

    override fun onInitialize() {
        super.onInitialize()
        addScrollListener()
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
