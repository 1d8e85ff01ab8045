/*
 * Draws a preview overlay with a cancel button, an optional download button and a "count/total"
 * label. Callers set the total with setTotal before calling setCount, since setCount reads it. The
 * cancel listener must be registered through setOnClickCancel before the cancel button is tapped,
 * and download taps go to downloadConsumer when it is set.
 */
package com.cyretro.c.amis.customview.image

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

class OverlayPreview : RelativeLayout{
    /**
     * Number of items; when it is 1 or less, setCount hides the label.
     */
    private var total = 0
    private lateinit var onClickCancel : OnClickCancel
    var downloadConsumer : (() -> Unit)? = null
    constructor(context: Context) : super(context){
        initViews(context,null)
    }
    constructor(context: Context,attrs: AttributeSet?) : super(context,attrs){
        initViews(context,attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context,attrs)
    }

    fun setTotal(total: Int) {
        this.total = total
    }

    fun setOnClickCancel(listener: OnClickCancel) {
        onClickCancel = listener
    }

    fun interface OnClickCancel{
        fun onClickCancel()
    }
    /**
     * Inflating with a null parent drops the layout root's own layout parameters, so the overlay
     * is added with RelativeLayout's default ones.
     */
    private fun initViews(context : Context,attrs: AttributeSet?) {
        try{
            addView(LayoutInflater.from(context).inflate(R.layout.overlay_preview, null))

            findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
                onClickCancel.onClickCancel()
            }
            findViewById<AppCompatImageView>(R.id.ivDownload).onClick {
                downloadConsumer?.invoke()
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }


    }
    /**
     * Example: count 2 with total 5 shows "2/5". When total is 1 or less the label is hidden, but
     * its text is still set.
     */
    fun setCount(count : Int){
        try{
            if (total <= 1){
                findViewById<TextView>(R.id.tvCount).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvCount).text = "${count}/${total}"
        }catch (e : Exception){
            MISACommon.handleException(e)
        }

    }

    /**
     * GONE rather than INVISIBLE, so a hidden download button takes no space.
     */
    fun setShowDownload(isShow : Boolean){
        if (isShow){
            findViewById<AppCompatImageView>(R.id.ivDownload).visibility = View.VISIBLE
        }else{
            findViewById<AppCompatImageView>(R.id.ivDownload).visibility = View.GONE
        }
    }

    fun setShowBottom(){
        findViewById<AppCompatImageView>(R.id.ivDownload).visible()
            }
}
