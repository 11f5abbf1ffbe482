/*
 * Shows a list of Banner items in a BannerView and hides the surrounding RatioLayout when there is
 * nothing to show. newInstance stores the list in the fragment arguments under "extra_key_banner".
 * initData reads it back and passes it to setBanners, which binds the images, click handling and
 * autoplay. setBanners reaches its views through view!!, so it throws if called while the fragment
 * has no view.
 */
package com.zenlemex.chatapp.match.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.lormedex.calridex.R
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.widget.RatioLayout
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.bean.Banner
import com.zenlemex.chatapp.AppIds
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.story.activity.StoryListActivity
import tv.zenlemex.core.util.AppUtils

class CommonBannerFragment : BaseKotlinFragment() {
    private var banners: ArrayList<Banner>? = null

    fun setBanners(config: ArrayList<Banner>?) {
        banners = config
        // Null and empty lists take the same path: only the container is set GONE, and nothing is
        // called on the BannerView.
        if (config == null || config.isEmpty()) {
            view!!.findViewById<RatioLayout>(AppIds.ViewIds.rtlBanner).visibility = View.GONE
            return
        }
        view!!.findViewById<RatioLayout>(AppIds.ViewIds.rtlBanner).visibility = (View.VISIBLE)
        // The adapter and the click listener index the captured config list, not the banners
        // field, so a later reassignment of banners does not change what they read.
        view!!.findViewById<BannerView>(AppIds.ViewIds.bannerView).setFitItemAdapter {
                imageView,
                position ->
            val banner = config[position]
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.getInstance().loadImage(mActivity, imageView, banner.imageUrl, R.drawable.icon_loading_night,R.drawable.icon_loading_night)
        }
        view!!.findViewById<BannerView>(AppIds.ViewIds.bannerView).setOnItemClickListener {
                position ->
            val banner = config[position]
            // The event is logged before the fast-click check, so repeated taps that are ignored
            // are still counted.
            OperationHelper.build().onOldEvent("clickbannerInIndex")
            // Ignore repeated taps
            if (AppUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            // Type "5" banners open the story list, others open their URL
            if (banner.type == "5") {
                startActivity(Intent(activity, StoryListActivity::class.java))
            } else if (!TextUtils.isEmpty(banner.url)) {
                UrlActivity.start(
                    mActivity, banner.url, false,
                    -1
                )
            }
        }
        // With exactly one banner autoplay is switched off; two or more banners autoplay.
        if (config.size == 1) {
            view!!.findViewById<BannerView>(AppIds.ViewIds.bannerView).setAutoPlayable(false)
        } else {
            view!!.findViewById<BannerView>(AppIds.ViewIds.bannerView).setAutoPlayable(true)
        }
        // The data is passed last, after the adapter and click listener are already attached.
        view!!.findViewById<BannerView>(AppIds.ViewIds.bannerView).setData(config)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val arguments: Bundle? = getArguments()
        // Without arguments, setBanners is never called and the container keeps the visibility set
        // by the layout.
        if (arguments != null) {
            val mSerializable = arguments.getSerializable("extra_key_banner")
            // A missing key or a value of another type becomes null here, which setBanners treats
            // as empty and hides the banner.
            banners = mSerializable as? ArrayList<Banner>?
            this.setBanners(banners)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(mBanners: ArrayList<Banner>?): CommonBannerFragment {
            val fragment: CommonBannerFragment = CommonBannerFragment()
            val args = Bundle()
            args.putSerializable("extra_key_banner", mBanners)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return com.yujianba.jiaoyou.R.layout.fragment_common_banner
    }
}
