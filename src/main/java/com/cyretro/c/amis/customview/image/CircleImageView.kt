/*
 * An ImageView that clips its drawing to the largest circle centred in the view and can draw a
 * ring over that edge. onDraw rebuilds the clip path on each frame from the current size. The ring
 * is drawn after the clip is restored, and only when setBorderWidth has given a positive width, so
 * setBorderColor alone draws nothing.
 */
package com.cyretro.c.amis.customview.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image shown inside a circle (avatars).
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    private val clip = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var borderWidth = 0

    init {
        // Centre crop scales the image to cover the whole view, so the circle cut from it has no
        // empty parts.
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        // For example, a 120×100 view gets a circle of radius 50 centred at (60, 50).
        clip.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
        if (borderWidth > 0) {
            // The stroke is centred on a radius shrunk by half the width, so the ring stays inside
            // the view. A 100 px view with width 4 gives radius 48, with the stroke covering 46 to
            // 50.
            canvas.drawCircle(width / 2f, height / 2f, (minOf(width, height) - borderWidth) / 2f, borderPaint)
        }
    }

    /**
     * A ring of this colour is drawn round the image once a border width is set.
     */
    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }
}
