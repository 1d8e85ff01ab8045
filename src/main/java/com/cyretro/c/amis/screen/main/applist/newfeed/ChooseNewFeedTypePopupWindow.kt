/*
 * Shows the popup_choose_new_feed_type layout as a popup as wide as the screen, opened with no
 * animation, that closes as soon as a finger touches down on its viewSpace area.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BasePopupWindow
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.popup_choose_new_feed_type.view.*

class ChooseNewFeedTypePopupWindow(var activity: AppCompatActivity) : BasePopupWindow(activity) {

    init {
        width = MISACommon.getScreenWidth(context)
        animationStyle = 0
    }

    override fun getLayout(): Int {
        return R.layout.popup_choose_new_feed_type
    }

    override fun initView(rootView: View) {
        rootView.viewSpace.setOnTouchListener { _, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Dismisses on the first touch-down rather than on a full tap, and returning
                    // true consumes that touch; every other action falls through as unhandled.
                    dismiss()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }
}
