/*
 * Builds a borderless progress dialog that shows itself as soon as it is constructed, with either
 * a loading icon or a text message in its custom layout. showDoneStatus later switches to an
 * animated done icon with a success text, then after one second cancels the dialog and notifies
 * doneListener. The overridden setMessage drives that switch and needs the custom layout in place.
 */
package com.cyretro.c.amis.customview.dialogs

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R

/**
 * hiển thị dialog khi đang thực hiện 1 trạng thái nào đó
 */
class CustomProgressDialog(context: Context, message: CharSequence?, indeterminate: Boolean, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?)
    : ProgressDialog(context) {
    private var mContext: Context? = context

    var doneListener: DoneListener? = null

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread.
     */
    fun showDoneStatus(){
        try {
            setMessage("Thành công")
            val handler = Handler()
            handler.postDelayed({
                try {
                    // Skips both cancel and onDone if the dialog closed during the wait; cancel()
                    // also fires the OnCancelListener given to the constructor.
                    if (this@CustomProgressDialog.isShowing) {
                        this@CustomProgressDialog.cancel()
                        doneListener?.onDone()
                    }
                } catch (e: Exception) {
                    e.message?.let { Log.e("CustomProgressDialog", it) }
                }
            }, 1000)

        } catch (ex: Exception) {
            ex.message?.let { Log.e("CustomProgressDialog", it) }
        }
    }

    interface DoneListener {
        fun onDone()
    }

    init {
        try {
            mContext = context
            this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(cancelable)
            setOnCancelListener(cancelListener)
            window!!.attributes.gravity = Gravity.CENTER
            val params = window!!.attributes
            // 0.2 on the 0 to 1 dim scale darkens what lies behind only slightly.
            params.dimAmount = 0.2f
            window!!.attributes = params
            setCanceledOnTouchOutside(cancelable)
            setCancelable(cancelable)
            show()
            // Set after show(); the view lookups below depend on this layout.
            setContentView(R.layout.progress_dialog)

            // An empty message counts as none, so "" shows the loading icon.
            if (null != message && message.isNotEmpty()) {
                findViewById<View>(R.id.ivloading).visibility = View.GONE
                findViewById<View>(R.id.message).visibility = View.VISIBLE
                (findViewById<View>(R.id.message) as TextView).text = message

            } else {
                findViewById<View>(R.id.ivloading).visibility = View.VISIBLE
                findViewById<View>(R.id.message).visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.message?.let { Log.e("CustomProgressDialog", it) }
        }

    }

    /**
     * Null or empty messages are ignored; any other message replaces the progress area with the
     * done icon.
     */
    override fun setMessage(message: CharSequence?) {
        if (message != null && message.isNotEmpty()) {
            val myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_done)
            findViewById<ImageView>(R.id.ivDone).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
            findViewById<ImageView>(R.id.ivDone).startAnimation(myAnimation)
            val tv = findViewById<View>(R.id.message) as TextView
            tv.text = message
            tv.invalidate()
        }
    }

}
