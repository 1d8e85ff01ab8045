/*
 * Clips a FrameLayout's children to a circle. onSizeChanged rebuilds mPath whenever the view is
 * resized, and dispatchDraw clips each child drawing pass to that path. onDraw separately clips
 * the layout's own drawing to a rectangle covering the whole view, with corners of radius mRadius.
 * mRadius can only be written from inside this class.
 */
package com.cyretro.c.amis.customview.camera.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val mPath = Path()
    var mRadius = 0F
        private set
    val mRect = RectF()
    private val mRoundPath = Path()


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Clip children to the largest circle centred in the view
        val centerX = w / 2f
        val centerY = h / 2f
        // For a 200x100 view the centre is (100, 50) and the radius is 50, so the circle touches
        // the top and bottom edges.
        val radius = centerX.coerceAtMost(centerY)

        mPath.reset()
        mPath.addCircle(centerX, centerY, radius, Path.Direction.CW)
        mPath.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Restoring to the saved count drops the circular clip, so it does not affect anything the
        // parent draws after this layout.
        val save = canvas.save()
        canvas.clipPath(mPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    override fun onDraw(canvas: Canvas) {
        // mRect and mRoundPath are fields, so no objects are allocated per frame.
        val save: Int = canvas.save()
        val w = width.toFloat()
        val h = height.toFloat()
        mRoundPath.reset()
        mRect.set(0f, 0f, w, h)
        mRoundPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CCW)
        mRoundPath.close()
        canvas.clipPath(mRoundPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
