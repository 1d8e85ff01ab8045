/*
 * Drives a MotionLayout transition from the scroll of a parent AppBarLayout. Once attached inside
 * one, it registers itself as that bar's offset listener and turns each offset into transition
 * progress.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import androidx.constraintlayout.motion.widget.MotionLayout

class CollapsibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Offset -150 with a scroll range of 300 gives progress 0.5; offset 0 gives the start
        // state and the full range gives the end state.
        progress = -verticalOffset.toFloat() / appBarLayout?.totalScrollRange!!
    }
}
