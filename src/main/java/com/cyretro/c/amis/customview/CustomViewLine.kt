/*
 * A full-width, one-pixel-high divider filled with color_line. All three constructors run the same
 * setup.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class CustomViewLine : View {
    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        try {
            // The height is 1 raw pixel, not dp. When the view is inflated from XML, the params
            // the parent supplies on addView replace these.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_line))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }
}
