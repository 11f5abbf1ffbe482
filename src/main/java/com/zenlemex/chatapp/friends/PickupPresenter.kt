/*
 * Implements the pickup view callbacks for one activity. Dialogs, toasts, recharge and reward
 * events are passed to helpers. A successful pickup turns each returned message's gift image into
 * a floating animation. playGiftSequence preloads every gift image, and each successful load posts
 * a message to PickupHandler with a staggered delay; the handler then calls showGiftAnimation.
 * showGiftAnimation adds an ImageView to a shared full-screen overlay, and anitCount tracks
 * running animations so the overlay is detached after the last one and re-attached for the next.
 */
package com.zenlemex.chatapp.friends

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import cn.lormedex.calridex.ui.dialog.DialogHelper
import com.lormedex.calridex.stubs.RewardEvent
import com.lormedex.calridex.util.dpPx
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoadListener
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.friends.fragments.PickupAnimFragment
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.ScreenUtil
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.yujianba.jiaoyou.R
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils

open class PickupPresenter<T>(open val context: BaseMFragmentActivity) : PickupView<T> {

    open var mFragment: PickupAnimFragment? = null

    /**
     * Number of gift animations now running; showGiftAnimation drops new ones at 20, and the
     * overlay is detached when the count falls back to 0.
     */
    open var anitCount = 0

    /**
     * Shared overlay for all gift image views, created on first use and kept after being detached
     * from the root view.
     */
    open var mAnimLayout: FrameLayout? = null
    /**
     * Replaced on each playGiftSequence call; messages already queued on an earlier handler are
     * still delivered by that handler.
     */
    open var mHandler: PickupHandler? = null

    private val rechargeHelper: RechargeHelper = RechargeHelper()

    private var mDialog: CommonDialog? = null

    @Synchronized
    override fun showLoading() {
        DialogHelper.showLoadingDialog(context)
    }

    @Synchronized
    override fun showCompleteInfoDialog() {
        val appConfig = AppConfig.getInstance()
        if (appConfig.isCheckMode) {
            //检测模式
            DialogHelper.showCheckModeDialog(context)
        } else {
            DialogHelper.showCompleteDialog(context)
        }
    }

    override fun onError(code: Int, msg: String?) {
        AppUtils.showToast(msg)
    }

    override fun onPickupSuccess(ids: Array<String>, message: List<@JvmSuppressWildcards PickupResult.MessageBean>, totalCoin: Long) {
        // Animations are only scheduled here; they appear once the gift images finish loading.
        playGiftSequence(context, message)
        AppUtils.showToast("打招呼成功")
    }

    fun playGiftSequence(context: BaseMFragmentActivity, messages: List<PickupResult.MessageBean>) {
        // Plays only when this presenter's activity is the one BaseApp reports as current, so
        // gifts are not drawn onto another activity.
        if(BaseApp.getCurrentActivity().get() != context) return
        if(!context.isFinishing && !context.isDestroyed) {
            // Both variables are shared by every listener below and updated in load-completion
            // order. Because lastTime starts at 0, the elapsed time for the first successful load
            // equals the current epoch time, so that gift is always posted at once.
            var lastTime = 0L
            var delay = 0L
            @Suppress("UNCHECKED_CAST")
            mHandler = PickupHandler(this@PickupPresenter as PickupPresenter<Any>)
            if(messages.isNullOrEmpty()) return

            for((index, message) in messages.withIndex()) {
                val listener = object: ImageLoadListener {
                    override fun onLoadSuccess(drawable: Drawable?) {
                        //逐个错开礼物动画的时间
                        delay += 100 + 10 * index * index
                        // delay is cumulative, and the wait is measured from the previous
                        // successful load. If images 0, 1 and 2 load 30 ms apart, delay becomes
                        // 100, 210 and 350. The first is posted at once, the second waits 210 − 30
                        // = 180 ms and the third waits 350 − 30 = 320 ms.
                        if(delay > System.currentTimeMillis() - lastTime) {
                            val obtain = Message.obtain()
                            obtain.what = 1
                            obtain.obj = messages[index].gift.imgUrl
                            mHandler?.sendMessageDelayed(obtain, delay - (System.currentTimeMillis() - lastTime))
                        } else {
                            val obtain = Message.obtain()
                            obtain.what = 1
                            obtain.obj = messages[index].gift.imgUrl
                            mHandler?.sendMessage(obtain)
                        }
                        lastTime = System.currentTimeMillis()
                    }

                    // A failed load posts nothing, so that gift gets no animation.
                    override fun onLoadFailed(exception: Exception?, errorDrawable: Drawable?) {
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }


                }
                // Loads start in list order but may finish in any order, and the animation order
                // follows completion.
                ImageLoader.getInstance().loadDrawable(context, message.gift.imgUrl, listener)
            }
        }
    }

    @Synchronized
    fun showGiftAnimation(context: BaseMFragmentActivity, imgUrl: String?) {
        // Requests beyond 20 concurrent animations are dropped, not queued.
        if(anitCount >= 20) return

        val decorView = context.findViewById<ViewGroup>(android.R.id.content)
        // The overlay goes inside the first child of the content view, matching its full size.
        val rootView = decorView.getChildAt(0) as ViewGroup

        if(mAnimLayout == null) {
            mAnimLayout = FrameLayout(context)
            rootView.addView(mAnimLayout, ViewGroup.LayoutParams(-1, -1))
        } else {
            // After the last animation ends the overlay is detached, so it is re-added here before
            // reuse.
            if(mAnimLayout!!.parent == null) {
                rootView.addView(mAnimLayout, ViewGroup.LayoutParams(-1, -1))
            }
        }

        val imageView = ImageView(context)
        var frameLayout = FrameLayout.LayoutParams(DensityUtil.dp2px(96f), DensityUtil.dp2px(96f))
        // Starts invisible; alphaAnimator fades it in.
        imageView.imageAlpha = 0
        if(imgUrl == null) imageView.setImageResource(R.drawable.icon_main_gift)
        else ImageLoader.getInstance().loadImage(context, imageView, imgUrl)

        // Each gift starts at the bottom centre and rises through translationY.
        frameLayout.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        mAnimLayout!!.addView(imageView, frameLayout)

        // Size keyframes are written in dp and converted to pixels before the animator receives
        // them.
        val sizeAnimator = ObjectAnimator.ofInt(ViewSizeHolder(imageView), "size", *intArrayOf(96, 100, 104, 109, 113, 116, 120, 132, 144,
                128, 112, 96, 108, 120, 132, 123, 116, 108, 103, 98, 93, 89, 84, 78, 75, 72).map { it.dpPx() }.toIntArray())
        sizeAnimator.duration = 2750
        sizeAnimator.repeatCount = 0

        // The 26 keyframes are 110 ms apart over 2750 ms. The image grows to 1.5x, shrinks to 1x,
        // bounces to 1.375x, then shrinks to 0.75x.
        val scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.0625f, 1.1250f, 1.1875f, 1.250f, 1.3125f, 1.3750f, 1.4375f, 1.5f,
                1.3333f, 1.1666f, 1.0f, 1.125f, 1.25f, 1.375f, 1.28125f, 1.2083334f, 1.125f, 1.0729166f, 1.0208334f, 0.96875f, 0.9270833f, 0.875f, 0.8125f, 0.78125f, 0.75f)
        scaleXAnimator.duration = 2750
        scaleXAnimator.repeatCount = 0

        // Same curve as scaleX, so the image scales uniformly.
        val scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.0625f, 1.1250f, 1.1875f, 1.250f, 1.3125f, 1.3750f, 1.4375f, 1.5f,
                1.3333f, 1.1666f, 1.0f, 1.125f, 1.25f, 1.375f, 1.28125f, 1.2083334f, 1.125f, 1.0729166f, 1.0208334f, 0.96875f, 0.9270833f, 0.875f, 0.8125f, 0.78125f, 0.75f)
        scaleYAnimator.duration = 2750
        scaleYAnimator.repeatCount = 0

        // Ten keyframes about 306 ms apart. The image is fully opaque from about 306 ms, starts
        // fading at about 2139 ms and is gone at 2750 ms.
        val alphaAnimator = ObjectAnimator.ofInt(imageView, "alpha", 0, 255, 255, 255, 255, 255, 255, 255, 120, 0)
        alphaAnimator.duration = 2750
        alphaAnimator.repeatCount = 0

        val halfScreen = ScreenUtil.getScreenHeight(context) / 2f

        val from = 0.0f
        // The first rise stops 96 px, not dp, short of half the screen height. For example, with a
        // 1920 px screen halfScreen is 960 and to is −864.
        val to = -halfScreen + 96
        val fromTranslateAnimator = ObjectAnimator.ofFloat(imageView, "translationY", from, to)
        fromTranslateAnimator.duration = 670
        fromTranslateAnimator.repeatCount = 0

        // Second leg on the same property: after waiting 2300 ms it lifts the image a further 96
        // px plus 90 dp over 450 ms, ending at 2750 ms with the other animators.
        val toTranslateAnimator = ObjectAnimator.ofFloat(imageView, "translationY", to, -halfScreen - 90.dpPx())
        toTranslateAnimator.duration = 450
        toTranslateAnimator.repeatCount = 0
        toTranslateAnimator.startDelay = 2300

        //set
        val animatorSet = AnimatorSet()
        // All five start together. The two translationY animators do not overlap, since the first
        // ends at 670 ms and the second begins at 2300 ms.
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator).with(fromTranslateAnimator).with(toTranslateAnimator)
        animatorSet.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                //删除view
                mAnimLayout?.removeView(imageView)
                // Balances the increment after start(); when no animation remains, the overlay is
                // detached from rootView until showGiftAnimation re-adds it.
                anitCount--
                if(anitCount == 0) {
                    try {
                        rootView.removeView(mAnimLayout)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // An AnimatorSet interpolator applies to every child, so the keyframes are reached at
        // evenly spaced times.
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()

        // Counted only after start, and only for animations that passed the cap check.
        anitCount++
    }

    @Synchronized
    override fun showAvatarAuditDialog() {
        DialogHelper.showAuditAvatarDialog(context, AppUtils.getString(com.lormedex.calridex.R.string.audit_avatar_before_operate))
    }

    @Synchronized
    override fun showMessage(message: String) {
        DialogHelper.showMessageDialog(context, message, "editInpersonalPage")
    }

    override fun showRechargeDialog(imageUrl: String) {
        rechargeHelper.showRechargeDialog(context, imageUrl)
    }

    @Synchronized
    override fun openRecharge(url: String) {
        rechargeHelper.startRecharge(context)
    }

    override fun showReward(taskId: String) {
        val bean = RewardShowBean()
        bean.taskIds = taskId
        // Posts to the default EventBus; showing the reward is left to whichever subscriber
        // handles RewardEvent.
        EventBus.getDefault().post(RewardEvent(bean, true))
    }

    companion object {
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        // The activity itself serves as the lifecycle owner.
        return context
    }

    override fun onReceive(o: T) {
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so gift
     * animations run on that thread. The presenter is held weakly, and messages arriving after it
     * is collected are ignored.
     */
    class PickupHandler(pickup: PickupPresenter<Any>) : Handler() {

        val reference = WeakReference<PickupPresenter<Any>>(pickup)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val p = reference.get()
            if (p == null) {
                return
            }
            // Only what == 1 is handled; obj carries the image URL, and null makes
            // showGiftAnimation fall back to the built-in gift icon.
            if(msg.what == 1) {
                if(msg.obj != null) {
                    p.showGiftAnimation(p.context, msg.obj as String)
                } else {
                    p.showGiftAnimation(p.context, null)
                }
            }
        }
    }

    /**
     * Gives ObjectAnimator one "size" property, reached through getSize/setSize by reflection,
     * that sets width and height together.
     */
    private inner class ViewSizeHolder(private val view: View) {
        fun getSize(): Int {
            return view.layoutParams.width
        }

        fun setSize(size: Int) {
            view.layoutParams.width = size
            view.layoutParams.height = size
            // Changing layoutParams alone does not re-measure the view, so a new layout pass is
            // requested.
            view.requestLayout()
        }
    }
}
