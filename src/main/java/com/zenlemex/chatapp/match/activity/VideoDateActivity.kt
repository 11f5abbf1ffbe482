package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import chat.model.UnreadCountEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentHelper
import com.zenlemex.chatapp.AppIds
import com.zenlemex.chatapp.match.fragment.VideoDateFragment
import com.yujianba.jiaoyou.R
import com.orhanobut.logger.Logger as j
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AppUtils

class VideoDateActivity : BaseMFragmentActivity() {

    private var fragment: VideoDateFragment? = null
    private var isShowUnreadFirst: Boolean = false


    override fun getLayoutId(): Int = R.layout.activity_video_date

    override fun initListeners() {
        findViewById<ImageView>(AppIds.ViewIds.ivBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(AppIds.ViewIds.ivUnreadChat).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(AppIds.ViewIds.tvTitle).text = getString(R.string.video_dating)
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        fragment = supportFragmentManager.findFragmentById(com.lormedex.calridex.R.id.flContainer) as? VideoDateFragment
        if (fragment == null) {
            fragment = VideoDateFragment()
            FragmentHelper.addFragment(supportFragmentManager, fragment!!, com.lormedex.calridex.R.id.flContainer)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(event: UnreadCountEvent) {
        j.d("消息未读数" + event.unreadCount)
        if (!isShowUnreadFirst) {
            findViewById<ImageView>(AppIds.ViewIds.ivUnreadChat).visibility =
                if (event.unreadCount <= 0) View.GONE else View.VISIBLE
            isShowUnreadFirst = true
        }
    }

    companion object Launcher {

        @JvmStatic
        fun launch(context: Activity) {
            if (AppUtils.isFastClick()) {
                return
            }
            context.startActivity(Intent(context, VideoDateActivity::class.java))
        }
    }
}
