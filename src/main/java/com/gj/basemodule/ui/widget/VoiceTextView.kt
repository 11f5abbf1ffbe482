package com.gj.basemodule.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * The hold-to-talk button. It reports the recording state as the finger moves: 1 pressed (start),
 * 2 moved out (about to cancel), 3 back in, 4 lifted outside (cancel), 5 lifted inside (send).
 */
class VoiceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var onStatusChanged: ((Int) -> Unit)? = null
    private var inside = true

    fun setOnStatusChanged(listener: ((Int) -> Unit)?) {
        onStatusChanged = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rect = Rect(0, 0, width, height)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                inside = true
                onStatusChanged?.invoke(1)
            }
            MotionEvent.ACTION_MOVE -> {
                val now = rect.contains(event.x.toInt(), event.y.toInt())
                if (now != inside) {
                    inside = now
                    onStatusChanged?.invoke(if (now) 3 else 2)
                }
            }
            MotionEvent.ACTION_UP -> onStatusChanged?.invoke(if (inside) 5 else 4)
            MotionEvent.ACTION_CANCEL -> onStatusChanged?.invoke(4)
        }
        return true
    }
}
