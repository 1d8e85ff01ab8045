/*
 * Sizes a TextureView to a fixed width:height ratio. setAspectRatio stores the ratio and requests
 * a new layout. onMeasure then shrinks one side of the offered space so the view keeps that ratio
 * while still fitting inside it. A ratio with either side zero, the initial state, leaves the
 * offered size unchanged.
 */
package com.cyretro.c.amis.customview.camera.core

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : TextureView(context, attributeSet, defStyle) {


    private var mRatioWidth = 0
    private var mRatioHeight = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = MeasureSpec.getSize(heightMeasureSpec)

        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // With 1080x1920 offered and a 3:4 ratio, 1920*3/4 = 1440 exceeds 1080, so the width
            // stays 1080 and the height becomes 1080*4/3 = 1440 in integer arithmetic.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth)
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height)
            }
        }
    }

    fun setAspectRatio(width: Int, height: Int) {
        // Zero is allowed and turns ratio fitting off again.
        require(width >= 0 && height >= 0) { "Size cannot be negative." }
        mRatioWidth = width
        mRatioHeight = height
        requestLayout()
    }

}
