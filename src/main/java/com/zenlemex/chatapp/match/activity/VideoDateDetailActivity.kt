package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentHelper
import com.zenlemex.chatapp.AppIds
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.activity.VideoAndImageDisplayFragment
import com.yujianba.jiaoyou.R
import tv.zenlemex.core.util.AppUtils

class VideoDateDetailActivity : BaseMFragmentActivity() {
    override fun getLayoutId() = R.layout.activity_video_date_detail

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initImmersion() {
    }

    override fun initListeners() {
    }

    override fun initView() {
        val extras = intent.extras
        val videoAndImageDisplayFragment = VideoAndImageDisplayFragment()
        videoAndImageDisplayFragment.arguments = extras
        FragmentHelper.replaceFragment(
            supportFragmentManager,
            videoAndImageDisplayFragment,
            findViewById<FrameLayout>(AppIds.ViewIds.vFragment).id
        )
    }

    companion object Launch {
        private const val EXTRA_DATA = "extra_data"
        private const val KEY_VIDEO_URL = "key_video_url"

        /**
         *
         * @param context
         * @param data 视频约会数据
         * @param videoUrl 播放
         */
        @JvmStatic
        fun launch(
            context: Context, data: VideoDateBean? = null, videoUrl: String? = null
        ) {
            if (AppUtils.isFastClick()) return
            val intent = Intent(context, VideoDateDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_DATA, data)
            bundle.putString(KEY_VIDEO_URL, videoUrl)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
