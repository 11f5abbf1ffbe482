/*
 * Drives a voice-recording overlay entirely through assignments to status. Each assignment picks a
 * tint, a tip text and a pair of SVGA asset animations, and may start or stop a one-second
 * counter. playAnimations stops all three ripple views, then decodes two assets on separate
 * parsers: the bottom one goes onto one view and the top one onto both the left and right views.
 * The color field is shared state: most status branches set it, and the setter then applies it to
 * the ripples and the counter text.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import tv.zenlemex.core.util.AppUtils

class VoiceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context,
        attrs, defStyleAttr) {

    companion object {
        private const val TAG = "VoiceView"
    }

   init {
     // Inflates the layout with this view as parent, so every findViewById below resolves against
     // its children; this must happen before status is first assigned.
     LayoutInflater.from(context).inflate(R.layout.layout_voice_view, this)
  }

    /**
     * Counter subscription; it stays null until the first status 1 and is disposed by statuses 4
     * to 7 and on detach.
     */
    private var recordDisposable: Disposable? = null
    /**
     * Statuses 4, 5 and 6 leave this unchanged, so a hidden view keeps its last tint.
     */
    private var color: Int = AppUtils.getColor(R.color.voice_normal)
    /**
     * Both parsers are created lazily on the first playAnimations call, one for the bottom asset
     * and one for the top asset.
     */
    private val svgaParser: SVGAParser by lazy { SVGAParser(context) }
    private val svgaParser1: SVGAParser by lazy { SVGAParser(context) }

    /**
     * The initial -1 is stored without running the setter, so no view changes happen until the
     * first assignment.
     */
    var status: Int = -1
        set(value) {
            field = value
            // The record button is selected only in the red states 2 and 7.
            findViewById<ImageView>(R.id.vRecord).setSelected(value == 2 || value == 7)
            when (value) {
                1 -> {
                    color = AppUtils.getColor(R.color.voice_normal)
                    // Only status 1 restarts the counter at 0; status 3 shows the view without
                    // touching the counter, so a running count continues.
                    startTimer()
                    findViewById<TextView>(R.id.vTips).setText(R.string.voice_record_hint_normal)
                    playAnimations("voice_playing_auto_pickup.svga", "im_voice_msg_record_start.svga")
                }
                2 -> {
                    color = AppUtils.getColor(R.color.voice_cancel)
                    findViewById<TextView>(R.id.vTips).setText(R.string.voice_record_hint_cancel)
                    playAnimations("im_voice_msg_record_btn_red.svga",
                            "im_voice_msg_record_pre_cancel.svga")
                }
                3 -> {
                    color = AppUtils.getColor(R.color.voice_normal)
                    visibility = android.view.View.VISIBLE
                    findViewById<TextView>(R.id.vTips).setText(R.string.voice_record_hint_normal)
                    playAnimations("voice_playing_auto_pickup.svga", "im_voice_msg_record_start.svga")
                }
                4, 5, 6 -> {
                    visibility = android.view.View.GONE
                    recordDisposable?.dispose()
                }
                7 -> {
                    color = AppUtils.getColor(R.color.voice_cancel)
                    // Disposing freezes the counter text at the last value shown, for example
                    // 12''.
                    recordDisposable?.dispose()
                    findViewById<TextView>(R.id.vTips).setText(R.string.voice_record_hint_stopped)
                    playAnimations("im_voice_msg_record_btn_red.svga",
                            "im_voice_msg_record_pre_cancel.svga")
                }
                else -> {
                    // Any other value, including -1, only restores the normal tint and leaves the
                    // text, animations and counter as they were.
                    color = AppUtils.getColor(R.color.voice_normal)
                }
            }
            // The tint is applied after the when, so every status retints the ripples and the
            // counter, even those that kept the old color.
            findViewById<SVGAImageView>(R.id.vRippleLeft).setColorFilter(color)
            findViewById<SVGAImageView>(R.id.vRippleRight).setColorFilter(color)
            findViewById<SVGAImageView>(R.id.vRippleBottom).setColorFilter(color)
            findViewById<TextView>(R.id.vTimes).setTextColor(color)
        }

    private fun playAnimations(svgaBottom: String, svgaTop: String) {
        // Clearing first keeps old frames from showing while the new assets decode.
        findViewById<SVGAImageView>(R.id.vRippleBottom).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleLeft).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleRight).stopAnimation(true)
        svgaParser.decodeFromAssets(svgaBottom, object : SVGAParser.ParseCompletion {
            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.vRippleBottom).visibility = android.view.View.VISIBLE
                val drawable = SVGADrawable(svgaVideoEntity)
                findViewById<SVGAImageView>(R.id.vRippleBottom).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.vRippleBottom).startAnimation()
            }

            // A failed decode is ignored, and the bottom view stays stopped and cleared.
            override fun onError() {}
        })

        // The top animation is shown on both the left and the right ripple
        svgaParser1.decodeFromAssets(svgaTop, object : SVGAParser.ParseCompletion {
            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.vRippleLeft).visibility = android.view.View.VISIBLE
                val drawable = SVGADrawable(svgaVideoEntity)
                findViewById<SVGAImageView>(R.id.vRippleLeft).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.vRippleLeft).startAnimation()
                findViewById<SVGAImageView>(R.id.vRippleRight).visibility = android.view.View.VISIBLE
                // Each view gets its own drawable, built from the same decoded entity.
                val drawable2 = SVGADrawable(svgaVideoEntity)
                findViewById<SVGAImageView>(R.id.vRippleRight).setImageDrawable(drawable2)
                findViewById<SVGAImageView>(R.id.vRippleRight).startAnimation()
            }

            override fun onError() {}
        })
    }

    private fun startTimer() {
        // A timer still running from an earlier state 1 is stopped first.
        recordDisposable?.dispose()
        // intervalRange emits 0 through 30, the first immediately and then one per second, so the
        // text counts 0'' up to 30'' over 30 seconds and then stops. observeOn moves emissions off
        // the interval's background scheduler so the TextView is updated on the main thread.
        recordDisposable =
                Observable.intervalRange(0, 31, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                                findViewById<TextView>(R.id.vTimes).text = it.toString() + "''"

                        }
                        .doOnComplete { }
                        .subscribe()

    }

    override fun onDetachedFromWindow() {
        // Detaching stops all animations and the counter, but status keeps its last value.
        super.onDetachedFromWindow()
        findViewById<SVGAImageView>(R.id.vRippleBottom).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleLeft).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleRight).stopAnimation(true)
        recordDisposable?.dispose()
  }

}
