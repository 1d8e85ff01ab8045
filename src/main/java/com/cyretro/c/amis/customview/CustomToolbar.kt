/*
 * Inflates a toolbar layout and styles its title, side icons, right text, option chooser, avatar
 * and background from CustomToolbar XML attributes. Taps on each element are forwarded to one
 * CustomToolbar.OnClickListener that is read at tap time, so the listener can be set after
 * construction. Every tap except the avatar first passes the tapped view to
 * MISACommon.disableView. The title property and setTextRight change the inflated text views
 * directly after construction.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.CircleImageView

class CustomToolbar : FrameLayout {
    constructor(context: Context) : super(context) {
        // Without attributes the layout is inflated and click handlers are attached, but no
        // attribute styling is applied.
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    /**
     * Has no backing field; both get and set go straight to tvTitle.
     */
    var title: String
        get() {
            return findViewById<AppCompatTextView>(R.id.tvTitle).text.toString()
        }
        set(title) {
            findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        }

    /**
     * An empty string hides tvRight and any other text shows it, unlike the attribute path, which
     * only ever hides it.
     */
    fun setTextRight(textRight: String) {
        findViewById<AppCompatTextView>(R.id.tvRight).text = textRight
        findViewById<AppCompatTextView>(R.id.tvRight).visibility = if (textRight.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun initView(attrs: AttributeSet?) {
        try {
            // Inflated with attachToRoot false and then added explicitly, so the layout's root
            // becomes this frame's single child.
            addView(LayoutInflater.from(context).inflate(R.layout.custom_toolbar_layout, this, false))
            attrs?.let {
                // Attributes are read by raw index into the CustomToolbar styleable array; the
                // indices must match that array's order.
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar)
                val title = typedArray.getString(14)
                val textRight = typedArray.getString(15)
                val iconLeft = typedArray.getDrawable(8)
                val iconLeftSecond = typedArray.getDrawable(9)
                val iconRight = typedArray.getDrawable(10)
                val iconRightSecond = typedArray.getDrawable(11)
                val iconAvatar = typedArray.getDrawable(12)
                typedArray.getBoolean(5, true)
                typedArray.getBoolean(6, true)
                // The right text and background default to colorPrimary, and the title color
                // defaults to white.
                val colorTextRight = typedArray.getColor(3, ContextCompat.getColor(context, R.color.colorPrimary))
                val backgroundColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.colorPrimary))
                val colorTitle = typedArray.getColor(2, ContextCompat.getColor(context, R.color.white))
                val isShowOptionChoose = typedArray.getBoolean(7, false)
                val titleOptionChoose = typedArray.getString(13)
                // A tint of 0 means "not set" here, so a fully transparent tint cannot be applied
                // through these attributes.
                val leftTint = typedArray.getColor(0, 0)
                val rightTint = typedArray.getColor(1, 0)
                val titleTint = typedArray.getColor(4, 0)
                findViewById<LinearLayoutCompat>(R.id.lnChoose).visibility = if (isShowOptionChoose) View.VISIBLE else View.GONE
                findViewById<AppCompatTextView>(R.id.tvChoose).text = titleOptionChoose

                if (titleTint != 0) findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(titleTint)
                // SRC_IN replaces every opaque pixel of the icon with the tint color.
                if (leftTint != 0) findViewById<AppCompatImageView>(R.id.ivLeft).setColorFilter(leftTint, PorterDuff.Mode.SRC_IN)
                if (rightTint != 0) findViewById<AppCompatImageView>(R.id.ivRight).setColorFilter(rightTint, PorterDuff.Mode.SRC_IN)
                findViewById<AppCompatTextView>(R.id.tvTitle).text = title
                // One title color is shared by the title, the chooser text and the dropdown arrow.
                findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(colorTitle)
                findViewById<AppCompatTextView>(R.id.tvChoose).setTextColor(colorTitle)
                findViewById<AppCompatImageView>(R.id.ivDropDown).setColorFilter(colorTitle)
                // A missing left icon is made INVISIBLE, so it still occupies its space in the
                // layout.
                if (iconLeft != null) {
                    findViewById<AppCompatImageView>(R.id.ivLeft).setImageDrawable(iconLeft)
                    findViewById<AppCompatImageView>(R.id.ivLeft).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivLeft).visibility = View.INVISIBLE
                }
                // The two second icons act as a pair: if only one is set, the other becomes
                // INVISIBLE so both keep space; if neither is set, both are GONE. For example,
                // left-second set and right-second missing gives VISIBLE and INVISIBLE.
                if (iconLeftSecond != null) {
                    findViewById<AppCompatImageView>(R.id.ivLeftSecond).setImageDrawable(iconLeftSecond)
                    findViewById<AppCompatImageView>(R.id.ivLeftSecond).visibility = View.VISIBLE
                    if (iconRightSecond == null) findViewById<AppCompatImageView>(R.id.ivRightSecond).visibility = View.INVISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivLeftSecond).visibility = View.GONE
                }

                if (iconRightSecond != null) {
                    findViewById<AppCompatImageView>(R.id.ivRightSecond).setImageDrawable(iconRightSecond)
                    findViewById<AppCompatImageView>(R.id.ivRightSecond).visibility = View.VISIBLE
                    if (iconLeftSecond == null) findViewById<AppCompatImageView>(R.id.ivLeftSecond).visibility = View.INVISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivRightSecond).visibility = if (iconLeftSecond != null) View.INVISIBLE else View.GONE
                }

                if (iconRight != null) {
                    findViewById<AppCompatImageView>(R.id.ivRight).setImageDrawable(iconRight)
                    findViewById<AppCompatImageView>(R.id.ivRight).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivRight).visibility = View.INVISIBLE
                }
                // Without an avatar drawable, the whole rlAvatar container is made INVISIBLE, not
                // just the image.
                if (iconAvatar != null) {
                    findViewById<CircleImageView>(R.id.ivCircle).setImageDrawable(iconAvatar)
                } else {
                    findViewById<RelativeLayout>(R.id.rlAvatar).visibility = View.INVISIBLE
                }

                findViewById<AppCompatTextView>(R.id.tvRight).setTextColor(colorTextRight)
                findViewById<RelativeLayout>(R.id.rlBackground).setBackgroundColor(backgroundColor)
                findViewById<AppCompatTextView>(R.id.tvRight).text = textRight
                // A null or empty right text hides tvRight; otherwise the layout's own visibility
                // stays.
                if (textRight == null || textRight.isEmpty()) findViewById<AppCompatTextView>(R.id.tvRight).visibility = View.GONE
                typedArray.recycle()
            }

                // The handlers are attached even when attrs is null. disableView runs before
                // dispatch, and the null check makes a tap do nothing further while no listener is
                // set.
                findViewById<AppCompatImageView>(R.id.ivLeft).setOnClickListener {
                    MISACommon.disableView(it)
                    if (onClickListener != null) onClickListener?.actionClickLeft()
                }
                findViewById<AppCompatImageView>(R.id.ivRight).setOnClickListener {
                    MISACommon.disableView(it)
                    if (onClickListener != null) onClickListener?.actionClickRight()
                }
                findViewById<AppCompatImageView>(R.id.ivLeftSecond).setOnClickListener {
                    MISACommon.disableView(it)
                    if (onClickListener != null) onClickListener?.actionClickLeftSecond()
                }
                findViewById<AppCompatImageView>(R.id.ivRightSecond).setOnClickListener {
                    MISACommon.disableView(it)
                    if (onClickListener != null) onClickListener?.actionClickRightSecond()
                }
                // The avatar tap is the only one that does not call disableView first.
                findViewById<CircleImageView>(R.id.ivCircle).setOnClickListener {
                    if (onClickListener != null) onClickListener?.actionClickCircle()
                }
                findViewById<AppCompatTextView>(R.id.tvRight).setOnClickListener {
                    MISACommon.disableView(it)
                    if (onClickListener != null) onClickListener?.actionClickTextRight()
                }
                findViewById<LinearLayoutCompat>(R.id.lnChoose).setOnClickListener {
                    MISACommon.disableView(it)
                    if (onClickListener != null) onClickListener?.actionClickChooseOption()
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Starts null; the property initializer runs before the constructor bodies, so it is already
     * null when initView attaches the handlers that read it.
     */
    private var onClickListener: OnClickListener? = null
    fun getOnClickListener(): OnClickListener? {
        return onClickListener
    }

    /**
     * An overload taking the nested interface; it does not set a click listener on the toolbar
     * view itself.
     */
    fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    /**
     * Every method has an empty default body, so implementers override only the actions they
     * handle.
     */
    interface OnClickListener {
        fun actionClickLeft() {}
        fun actionClickRight() {}
        fun actionClickCircle() {}
        fun actionClickLeftSecond() {}
        fun actionClickRightSecond() {}
        fun actionClickTextRight() {}
        fun actionClickChooseOption() {}
    }

    /**
     * The value is passed through unchecked, so it should be View.VISIBLE, INVISIBLE or GONE.
     */
    fun setVisibilityIvLeft(status: Int) {
        findViewById<AppCompatImageView>(R.id.ivLeft).visibility = status
    }
}
