/*
 * Inflates a status-row layout into itself, styles it from CustomItemProcess XML attributes, and
 * exposes setters for the card color, right text, icon, title and click listener. Every
 * constructor routes to init, so XML and code creation build the same children. The setters look
 * their view up by id on each call, and most catch exceptions and pass them to
 * MISACommon.handleException instead of throwing.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class CustomItemProcess : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    /**
     * Attributes are read by raw index into the CustomItemProcess styleable array. For resource
     * attributes, -1 is the "not set" default, so an unset attribute leaves the inflated layout's
     * own value.
     */
    private fun init(context: Context, attr: AttributeSet?) {
        try {
            // Inflating with this as root attaches the children directly, and the returned view is
            // this layout itself.
            val view = RelativeLayout.inflate(context, R.layout.item_implement_status_process, this)
            // Copies whatever tag this view has at construction time onto rlItem; a tag set
            // afterwards is not copied.
            findViewById<RelativeLayout>(R.id.rlItem)?.tag = tag
            attr?.let {
                val typedArray: TypedArray = context.theme.obtainStyledAttributes(it, R.styleable.CustomItemProcess, 0, 0)
                // Only a positive resource id is applied, so an absent attribute (-1) keeps the
                // layout's default icon.
                typedArray.getResourceId(0, -1).let { src ->
                    if (src > 0) {
                        view.findViewById<AppCompatImageView>(R.id.ivIconLeft).setImageResource(src)
                    }
                }
                typedArray.getResourceId(3, -1).let { src ->
                    if (src > 0) {
                        view.findViewById<AppCompatTextView>(R.id.tvContent).setText(src)
                    }
                }
                typedArray.getResourceId(4, -1).let { src ->
                    if (src > 0) {
                        view.findViewById<AppCompatTextView>(R.id.tvRight).setText(src)
                    }
                }
                // The index 2 check further down writes the same viewLine visibility afterwards,
                // so the final state follows index 2, which defaults to GONE.
                if (typedArray.getBoolean(6, true)) {
                    view.findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.viewLine).visibility = View.GONE
                }
                // The right text starts hidden unless index 5 is true; setRightText shows it later
                // regardless.
                if (typedArray.getBoolean(5, false)) {

                    view.findViewById<AppCompatTextView>(R.id.tvRight).visibility = View.VISIBLE
                } else {
                    view.findViewById<AppCompatTextView>(R.id.tvRight).visibility = View.GONE
                }
                if (typedArray.getBoolean(2, false)) {
                    view.findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.viewLine).visibility = View.GONE
                }
                // Recycled only after the last read, because the array must not be used once
                // returned.
                typedArray.recycle()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Đặt màu Card view
     */
    fun setCardColor(resource: Int) {
        // The value goes straight to setCardBackgroundColor, so it is used as a color int and is
        // not resolved as a resource id.
        findViewById<CardView>(R.id.cardCount).setCardBackgroundColor(resource)
    }

    fun setColorRightText(id: Int) {
        try {
            // Like setCardColor, the argument is applied as a color int.
            findViewById<AppCompatTextView>(R.id.tvRight).setTextColor(id)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setIconLeft(src: Int) {
        findViewById<AppCompatImageView>(R.id.ivIconLeft).setImageResource(src)
    }

    fun setOnClick(onClickListener: OnClickListener?) {
        // Skips silently when the inflated layout has no rlItem.
        if (findViewById<RelativeLayout>(R.id.rlItem) != null)
            findViewById<RelativeLayout>(R.id.rlItem).setOnClickListener(onClickListener)
    }

    fun setRightText(tvRight: String?) {
        try {
            // Forces tvRight visible even when the text is null, overriding the attribute-based
            // hiding from init.
            findViewById<AppCompatTextView>(R.id.tvRight).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvRight).text = tvRight
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setTitle(tvTiTle: String?) {
        try {
            // A null or empty title leaves the current text untouched instead of clearing it.
            if (!TextUtils.isEmpty(tvTiTle) && findViewById<AppCompatTextView>(R.id.tvContent) != null) {
                findViewById<AppCompatTextView>(R.id.tvContent).text = tvTiTle
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
