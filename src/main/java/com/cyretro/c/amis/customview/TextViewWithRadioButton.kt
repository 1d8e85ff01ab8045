/*
 * A clickable row with a title, an optional description and a radio icon, whose first state comes
 * from TextViewWithRadioButton attributes. Tapping anywhere on the row flips toggleStatus, swaps
 * the icon and reports the new value to toggleChangeConsumer, unless canToggle is false.
 * setToggleStatus changes the state and the icon without calling the consumer.
 */
package com.cyretro.c.amis.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

@SuppressLint("ClickableViewAccessibility")
class TextViewWithRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),
    View.OnClickListener {
    var toggleChangeConsumer: ((status: Boolean) -> Unit)? = null
    /**
     * Changed only through setToggleStatus and clicks.
     */
    var toggleStatus = false
        private set
    private var showDescription = false
    private var title = ""
    private var description = ""
    /**
     * When false, clicks are ignored, but setToggleStatus still changes the state.
     */
    var canToggle = true

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_textview_with_radio_button, this)
        setOnClickListener(this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithRadioButton)
        val indexCount = typedArray.indexCount
        // Loops only over attributes actually set in XML, so missing ones keep their field
        // defaults; indices 0 to 3 set status, description visibility, description text and title.
        for (i in 0 until indexCount) {
            val index = typedArray.getIndex(i)
            if (index == 0) {
                toggleStatus = typedArray.getBoolean(0, false)
            }
            if (index == 1) {
                showDescription = typedArray.getBoolean(1, false)
            }
            if (index == 2) {
                description = typedArray.getString(2).toString()
            }
            if (index == 3) {
                title = typedArray.getString(3).toString()
            }
        }
        // Applied after the loop so the views also get the default values when attributes are
        // absent.
        setTextDescription(description)
        setTextTitle(title)
        setVisibleDescription(showDescription)
        setToggleStatus(toggleStatus)
        typedArray.recycle()
    }

    override fun onClick(v: View?) {
        try {
            if (canToggle) {
                toggleStatus = !toggleStatus
                setToggleStatus(toggleStatus)
                toggleChangeConsumer?.invoke(toggleStatus)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun setTextDescription(des: String) {
        findViewById<TextView>(R.id.tvDescription).text = des
    }

    fun setTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Updates the field and the icon only, so callers can set the state without firing
     * toggleChangeConsumer.
     */
    fun setToggleStatus(onStatus: Boolean) {
        toggleStatus = onStatus
        try {
            if (onStatus) {
                findViewById<ImageView>(R.id.imgToggle).setImageResource(R.drawable.ic_radio_checked_blue)
            } else {
                findViewById<ImageView>(R.id.imgToggle).setImageResource(R.drawable.ic_radio_check_none)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setVisibleDescription(isShow: Boolean) {
        // GONE also removes the space the description takes up in the layout.
        if (isShow) findViewById<TextView>(R.id.tvDescription).visibility = VISIBLE else {
            findViewById<TextView>(R.id.tvDescription).visibility = GONE
        }
    }
}
