/*
 * Plays gift effects for the one-to-one conversation screen by filling in the hooks that
 * ChatGiftPlayFragment leaves open. initViewModel fetches the view model scoped to the host
 * activity, and observeGiftPlays then subscribes to its onSendGift stream, passing each item to
 * showGiftPlay until ON_DESTROY. The lateinit viewModel means initViewModel has to run before
 * observeGiftPlays. The fragment reports gift page type 2 and turns off the full-screen animation
 * player.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * 融云私聊页面
 *
 * 职责：
 * - 处理私聊场景的礼物特效
 * - 继承自ChatGiftPlayFragment，实现私聊特有的逻辑
 */
class RongConversationGiftPlayFragment : ChatGiftPlayFragment() {
    /**
     * 私聊ViewModel
     */
    private lateinit var viewModel: RongConversationGiftPlayViewModel

    companion object {
        /**
         * 创建私聊礼物特效Fragment
         */
        @JvmStatic
        fun newInstance(): RongConversationGiftPlayFragment =
            RongConversationGiftPlayFragment()
    }

    override fun observeGiftPlays(bundle: Bundle?) {
        viewModel.onSendGift
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { showGiftPlay(it) }
    }

    /**
     * 初始化ViewModel
     */
    override fun initViewModel() {
        super.initViewModel()
        // Scoped to the host activity, so anything else in that activity asking for this class
        // gets the same instance.
        viewModel = ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel::class.java)
    }

    /**
     * 获取礼物页面类型
     *
     * @return 类型
     */
    override fun getGiftPageType(): Int {
        return 2
    }

    /**
     * 是否使用全屏动画播放器
     * @return 是否使用全屏动画播放器
     */
    override fun shouldUseFullScreen(): Boolean {
        return false
    }
}
