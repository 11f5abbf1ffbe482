/*
 * Hosts the moment tabs and a publish button. Tabs come from the configured moment tab list and
 * are paged through an indicator view pager. A pulsing animation and a tip that hides itself after
 * five seconds draw attention to the publish button. Each time the fragment becomes visible it
 * asks the repository for the newest moment id and, if that id is newer than the local one, flags
 * a reminder on the adapter; a ClearRemindEvent from the event bus clears it.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.util.DensityUtils
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.ChatLocalConfig
import com.gj.basemodule.model.HomeTabEntity
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.utils.FragmentHelper
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity
import com.zenlemex.chatapp.dynamic.model.DynamicInfo
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicTabPagerAdapter
import com.zenlemex.chatapp.dynamicvideo.DynamicSource
import com.zenlemex.chatapp.dynamic.upload.DynamicRepository
import com.zenlemex.chatapp.event.ClearRemindEvent
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yujianba.jiaoyou.R
import kotlinx.android.synthetic.main.fragment_home_dynamic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AppUtils

class HomeDynamicFragment : BaseKotlinFragment() {

    /**
     * Stays null until initTabs runs, so the remind calls made through it do nothing before the
     * tabs exist.
     */
    private var mAdapter: DynamicTabPagerAdapter? = null

    /**
     * Set on the first resume, so the publish tip is shown at most once for each fragment
     * instance.
     */
    private var mShowTips = false

    /**
     * Guards against overlapping runs when onResume and onVisible both call playTipAnimation; it
     * is cleared only in onAnimationEnd.
     */
    private var mAnimShowing = false

    override fun initData(bundle: Bundle?) {
    }

    override fun initMembers() {
    }

    override fun setEventsListeners() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearRemind(event: ClearRemindEvent) {
        // Runs on the main thread, so it may touch the adapter's tab views directly.
        mAdapter?.hideRemind()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in setEventsListeners, so events are not delivered to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
        // Drops a pending hide message so it cannot run after destruction.
        mHandler?.removeMessages(MESSAGE_HIDE_TIP)
    }

    override fun onResume() {
        super.onResume()
        if (!mShowTips) {
            mShowTips = true
            tvPublishTip.visibility = View.VISIBLE
            // Handled in handleMessage, which hides the tip 5000 ms later.
            mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_TIP, 5000)
            playTipAnimation()
        }
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg != null && msg.what == MESSAGE_HIDE_TIP) {
            // The synthetic view can be null once the view is gone, for example if the delayed
            // message arrives late.
            if (tvPublishTip != null) {
                tvPublishTip.visibility = View.GONE
            }
        }
    }

    override fun initWidgets() {
        initTabs()

        // 发布
        tvPublish.setOnClickListener {
            // Opening the release screen is blocked while an earlier moment is still being
            // published.
            if (DynamicSource.getInstance().isPublishing()) {
                AppUtils.showToast(R.string.current_dynamic_publishing_please_wait)
            } else {
                context?.let { ReleaseDynamicActivity.start(it) }
            }
        }
        // Places the tips child fragment in the flTips container.
        TipsFragment.newInstance(false).also {
            FragmentHelper.add(childFragmentManager, it, flTips.id)
        }
    }

    override fun onVisible() {
        super.onVisible()
        playTipAnimation()
        // Runs on every visibility change, so the reminder state follows the server each time the
        // tab is shown.
        fetchMaxDynamicId()
    }

    private lateinit var mIndicatorViewPager: IndicatorViewPager

    /**
     * 获取最新指定的最新动态id
     */
    private fun fetchMaxDynamicId() {
        DynamicRepository.getInstance().prompt
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<DynamicInfo>() {
                    override fun onNext(dynamicInfo: DynamicInfo) {
                        val maxRemindId = dynamicInfo.id
                        // The server id is saved before the local value is read, so the comparison
                        // is made against localMaxDynamicId, not against the value just stored.
                        ChatLocalConfig.getInstance().saveMaxDynamicId(maxRemindId)
                        val localMaxId = ChatLocalConfig.getInstance().localMaxDynamicId
                        // For example, a server id of 120 and a local id of 100 show the reminder,
                        // while an equal id shows nothing.
                        if ( maxRemindId > localMaxId) {
                            mAdapter?.showRemind()
                        }
                    }
                    // Errors are ignored, so a failed request leaves the reminder as it was.
                    override fun onError(e: Throwable) {
                    }
                })
    }

    private fun initTabs() {
        val indicator = DrawableBar(context, R.drawable.dynamic_bar_selector)
        tab_layout.scrollBar = indicator

        val colorSelected = Color.parseColor("#7166F9")
        val colorNormal = AppUtils.getColor(R.color.a_text_color_999999)
        val titleFactory = TabTitleFactory()
        titleFactory.setColor(colorSelected, colorNormal)
                .setSize(19.0f, 15.0f)
        tab_layout.setOnTransitionListener(titleFactory)
        mIndicatorViewPager = IndicatorViewPager(tab_layout, view_pager)
        val items = ArrayList<HomeTabEntity>()
        val config = MFConfig.getInstance()
        var needChangeWidth = false
        config.momentTabs.forEach {
            items.add(HomeTabEntity(it.name, it.id))
            // A single name of exactly four characters widens every tab slot.
            if (it.name.length == 4) {
                needChangeWidth = true
            }
        }
        if (needChangeWidth) {
            // The bar is always three slot widths wide, 83.5 dp or 66.5 dp each, whatever the
            // number of tabs.
            tab_layout.layoutParams.width = DensityUtils.dp2px(83.5) * 3
        } else {
            tab_layout.layoutParams.width = DensityUtils.dp2px(66.5) * 3
        }
        tab_layout.requestLayout()
        mAdapter = DynamicTabPagerAdapter(context, childFragmentManager, items)
        mIndicatorViewPager.adapter = mAdapter
        // Keeps up to three pages on each side alive, so switching between tabs does not rebuild
        // the fragments.
        mIndicatorViewPager.setPageOffscreenLimit(3)
    }

    private fun playTipAnimation() {
       if (!mAnimShowing && tvPublish != null) {
                mAnimShowing = true
                // The 21 rotation values are spread evenly over each 1000 ms cycle; the last five
                // steps stay at 0, so the button rests for about 250 ms before the next cycle.
                val rotation = ObjectAnimator.ofFloat(tvPublish, "rotation", 0f, -3.33f, -6.66f, -10f, -5f, 0f, 5f, 10f, 5f, 0f, -5f, -10f, -7.5f, -5f, -2.5f, 0f, 0f, 0f, 0f, 0f, 0f)
                val scaleX = ObjectAnimator.ofFloat(tvPublish, View.SCALE_X, 1.0f, 1.1f, 1.2f, 1.1f, 1.0f, 1.0f)
                val scaleY = ObjectAnimator.ofFloat(tvPublish, View.SCALE_Y, 1.0f, 1.1f, 1.2f, 1.1f, 1.0f, 1.0f)
                val animatorSet = AnimatorSet()
                animatorSet.interpolator = LinearInterpolator()
                // On an AnimatorSet this duration is passed to each child, and a repeatCount of 2
                // plays each child three times, about 3000 ms in all.
                animatorSet.duration = 1000
                rotation.repeatCount = 2
                scaleX.repeatCount = 2
                scaleY.repeatCount = 2
                animatorSet.play(rotation).with(scaleX).with(scaleY)
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        mAnimShowing = false
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                animatorSet.start()
            }
    }

    // 获取绑定id
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_dynamic
    }

    /**
     * Supplies the text view inside each tab so the listener can blend the colors (#7166F9 when
     * selected) and sizes (19 when selected, 15 otherwise); each tab item must contain tvText, or
     * the !! throws.
     */
    class TabTitleFactory : OnTransitionTextListener() {
        override fun getTextView(tabItemView: View?, position: Int): TextView {
            return tabItemView!!.findViewById(R.id.tvText)
        }
    }

    /**
     * The what code that onResume posts, handleMessage matches and onDestroy removes.
     */
    private val MESSAGE_HIDE_TIP = 153

}
