/*
 * Cycles a queue of reminder strings through a marquee banner: each tip fades in while sliding in
 * from the right, scrolls, then fades out to the left before the next tip starts. init must be
 * called first with a non-empty list. The list is held by reference and consumed from the front,
 * so the caller's list shrinks as tips are shown. Steps are chained through animator end listeners
 * and postDelayed on the layout.
 */
package com.calridex.audiochat.onevone.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.LinearInterpolator

import com.gj.basemodule.ui.widget.MarqueeTextView

import tv.zenlemex.core.util.AppUtils

class VideoCallAnimHelper {

    private lateinit var marqueeLayout : View
    private lateinit var marqueeTextView : MarqueeTextView
    private lateinit var callRemind : MutableList<String>

    /**
     * Callers pass callRemind[0], so removeAt(0) drops the tip being shown. It slides in from 360
     * dp over 1000 ms, then scrolling starts 2000 ms later.
     */
    private fun displayTip(tip:String){
        marqueeTextView.setText(tip)
        marqueeTextView.setOffset(0F)
        callRemind.removeAt(0)

        val pvhAlpha = PropertyValuesHolder.ofFloat("alpha",0f, 1f)
        val pvhX = PropertyValuesHolder.ofFloat("translationX",AppUtils.dp2px(360f).toFloat(), 0f)

        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, pvhAlpha, pvhX)
        objectAnimator.duration = 1000
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator?) {
                marqueeLayout.postDelayed({startMarquee()},2000)
            }
        })
        objectAnimator.start()
    }

    /**
     * 开始提示字幕滚动
     */
    private fun startMarquee() {
        // After the scroll callback runs, waits 2000 ms, then slides out 360 dp to the left over
        // 1000 ms. The chain stops once the queue is empty.
        marqueeTextView.startScroll {
            marqueeLayout.postDelayed({
                val pvhAlpha = PropertyValuesHolder.ofFloat("alpha",1f,0f)
                val pvhX = PropertyValuesHolder.ofFloat("translationX",0f,-AppUtils.dp2px(360f).toFloat())

                val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, pvhAlpha, pvhX)
                objectAnimator.duration = 1000
                objectAnimator.interpolator = LinearInterpolator()
                objectAnimator.addListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator?) {
                        if (callRemind.isNotEmpty())
                            displayTip(callRemind[0])
                    }
                })
                objectAnimator.start()
            },2000)
        }
    }

    fun init(marqueeLayout:View,marqueeTextView:MarqueeTextView,list:MutableList<String>){
        this.marqueeLayout = marqueeLayout
        this.marqueeTextView = marqueeTextView
        this.callRemind = list
        // list[0] throws if the list is empty.
        displayTip(list[0])
    }

}
