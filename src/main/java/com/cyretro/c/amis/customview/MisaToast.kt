/*
 * Builds a toast whose view is an inflated custom layout, pinned to the top of the screen and
 * pushed down by a dimension resource. The constructor binds the message view through ButterKnife,
 * which setMessage depends on. Any error while building goes to the shared exception handler
 * instead of being thrown.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class
MisaToast(
    context: Context?,
    message: String,
    durationToast: Int
) :Toast(context){

    @BindView(R.id.tvMessage)
    lateinit var tvMessage: TextView

    init {
        try {
            val inflater = LayoutInflater.from(context)
            val toastView = inflater.inflate(R.layout.custom_toast, null)
            view = toastView
            // Binding must come after inflation because tvMessage is lateinit. If binding never
            // runs, setMessage throws when it reads the field.
            ButterKnife.bind(this@MisaToast, toastView)
            tvMessage.text = message
            val offsetY = context?.resources?.getDimensionPixelOffset(R.dimen._5sdp)
            duration=durationToast
            setGravity(Gravity.TOP, 0, offsetY!!)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setMessage(message: String?):MisaToast{
        tvMessage.text=message
        return this
    }
}
