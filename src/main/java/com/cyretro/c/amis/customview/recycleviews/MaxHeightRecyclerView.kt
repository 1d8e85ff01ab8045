/*
 * Caps the list's height at a size read from XML attributes. When the cap is positive, each
 * measure pass replaces the parent's height spec with AT_MOST that size, so the list grows with
 * its content up to the cap and scrolls beyond it. The one-argument constructor reads no
 * attributes, so the cap stays 0 and measuring is unchanged.
 */
package com.cyretro.c.amis.customview.recycleviews

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R

class MaxHeightRecyclerView : RecyclerView {
    private var mMaxHeight = 0

    constructor(context: Context) : super(context) {}
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)
        mMaxHeight =
            array.getLayoutDimension(0, mMaxHeight)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A positive cap ignores the parent's height spec entirely.
        super.onMeasure(
            widthMeasureSpec, if (mMaxHeight > 0) View.MeasureSpec.makeMeasureSpec(
                mMaxHeight,
                View.MeasureSpec.AT_MOST
            ) else heightMeasureSpec
        )
    }
}
