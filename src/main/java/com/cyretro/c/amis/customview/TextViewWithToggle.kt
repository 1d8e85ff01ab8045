/*
 * A clickable row that inflates a title, a description and an on/off image, fills them once from
 * XML attributes, and flips the on/off state on each click. Every constructor calls initView. It
 * inflates the layout before any lookup, then applies the attributes through the same public
 * setters callers use later. A click goes through onClick, which checks canToggle, redraws the
 * image through setToggleStatus and then reports the new value to toggleChangeConsumer. Calling
 * setToggleStatus directly changes the state without notifying the consumer.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class TextViewWithToggle : RelativeLayout, View.OnClickListener {
    private var toggleStatus = false
    private var showDescription = false
    private var title = ""
    private var description = ""
    /**
     * When false, clicks do nothing: no state change, no image swap, no callback.
     */
    var canToggle = true
    /**
     * Invoked only from onClick, after the image is updated, with the new value.
     */
    var toggleChangeConsumer: ((toggleValue: Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Passing this as root attaches the layout's children here, so the setters' findViewById
        // calls below can find them.
        View.inflate(context, R.layout.view_textview_with_toggle, this)
        setOnClickListener(this@TextViewWithToggle)
        // read the custom attributes by their styleable index
        val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TextViewWithToggle)
        // Only attributes present in XML are visited, so absent ones keep the field defaults.
        for (idx in 0 until typedArray.indexCount) {
            when (typedArray.getIndex(idx)) {
                0 -> toggleStatus = typedArray.getBoolean(0, false)
                1 -> showDescription = typedArray.getBoolean(1, false)
                2 -> description = typedArray.getString(2).toString()
                3 -> title = typedArray.getString(3).toString()
            }
        }
        // With attrs null the array has no entries, so the row shows empty texts, a hidden
        // description and the off image.
        setTextDescription(description)
        setTextTitle(title)
        setVisibleDescription(showDescription)
        setToggleStatus(toggleStatus)
        // The array goes back to the framework here and must not be read afterwards.
        typedArray.recycle()
    }

    override fun onClick(v: View?) {
        try {
            if (canToggle) {
                // For example, from off a click stores true, shows the on image, then invokes the
                // consumer with true.
                toggleStatus = !toggleStatus
                setToggleStatus(toggleStatus)
                toggleChangeConsumer?.invoke(toggleStatus)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setTextDescription(des: String) {
        findViewById<TextView>(R.id.tvDescription).text = des
    }

    fun setTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Stores the value in toggleStatus and swaps the image, so the next click flips from the value
     * last set here.
     */
    fun setToggleStatus(on: Boolean) {
        try {
            toggleStatus = on
            if (on) {
                findViewById<ImageView>(R.id.imgToggle).setImageResource(R.drawable.ic_swich_on)
            } else {
                findViewById<ImageView>(R.id.imgToggle).setImageResource(R.drawable.ic_swich_off)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setVisibleDescription(visible: Boolean) {
        // GONE also removes the description's space from the layout, unlike INVISIBLE.
        findViewById<TextView>(R.id.tvDescription).visibility = if (visible) View.VISIBLE else View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }
}
