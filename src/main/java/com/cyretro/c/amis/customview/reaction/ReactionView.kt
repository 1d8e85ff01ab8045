/*
 * A horizontal row with one ImageView per entry of emotions, each with its own EmotionTouch that
 * turns the finger's down, move and up into listener calls. The icon that takes ACTION_DOWN keeps
 * the whole gesture, so lifting the finger over another icon still counts as lifting outside the
 * first one and dismisses. All listener calls are skipped while no listener is set.
 */
package com.cyretro.c.amis.customview.reaction

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.enums.LikeType

/**
 * The row of reactions (like, love, haha, wow): pressing one shows the hint (onMoveIn), lifting
 * the finger on it selects it, lifting elsewhere moves out and dismisses.
 */
class ReactionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface ReactionListener {
        fun onMoveIn()
        fun onMoveOut()
        fun onDismiss()
        fun onSelected(emotion: Emotion?)
    }

    private var listener: ReactionListener? = null

    /**
     * The list order is the icons' order from left to right.
     */
    val emotions = listOf(
        Emotion(LikeType.TYPE_LIKE, R.drawable.ic_like_reaction),
        Emotion(LikeType.TYPE_LOVE, R.drawable.ic_love),
        Emotion(LikeType.TYPE_HAHA, R.drawable.ic_haha),
        Emotion(LikeType.TYPE_WOW, R.drawable.ic_wow)
    )

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Each icon is size square with a quarter of size as margin on both sides. With 40 px
        // icons, neighbours sit 20 px apart.
        val size = resources.getDimensionPixelSize(R.dimen._40sdp)
        emotions.forEach { emotion ->
            addView(ImageView(context).apply {
                setImageResource(emotion.image)
                setOnTouchListener(EmotionTouch(emotion))
            }, LayoutParams(size, size).apply { marginStart = size / 4; marginEnd = size / 4 })
        }
    }

    fun setListener(listener: ReactionListener) {
        this.listener = listener
    }

    private inner class EmotionTouch(private val emotion: Emotion) : OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: android.view.View, event: MotionEvent): Boolean {
            // The event's coordinates are relative to the touched icon, so inside means within
            // that icon's own bounds.
            val inside = event.x in 0f..view.width.toFloat() && event.y in 0f..view.height.toFloat()
            when (event.action) {
                // A press always counts as moving in, wherever on the icon it lands.
                MotionEvent.ACTION_DOWN -> listener?.onMoveIn()
                MotionEvent.ACTION_MOVE -> if (inside) listener?.onMoveIn() else listener?.onMoveOut()
                // Any other action, such as a cancel, makes no listener call.
                MotionEvent.ACTION_UP -> if (inside) listener?.onSelected(emotion) else listener?.onDismiss()
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
            // this icon.
            return true
        }
    }
}
