/*
 * Shows a confirmation dialog with an optional title, an HTML-formatted message, and accept and
 * cancel buttons. The dialog is sized to the screen width minus a margin. newInstance fills in the
 * title, the message and the blue flag; callers must assign onClickAccept before either button is
 * tapped, because it is lateinit. initView binds the texts and click handlers, then calls
 * setProperties to apply optional button labels and colors. Any exception thrown while binding is
 * passed to MISACommon.handleException.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DialogMessage : BaseDialogFragment() {
    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setOnClickAccept below, which has the same signature.
     */
    @set:JvmName("assignOnClickAccept")
    lateinit var onClickAccept: OnClickAccept

    /** The same as assigning onClickAccept; callers use both forms. */
    fun setOnClickAccept(listener: OnClickAccept) {
        onClickAccept = listener
    }
    var title: String? = null
    var message: String? = null
    var textCancel: String? = null
    var textAccept: String? = null
    var isColorBlue: Boolean? = null
    /**
     * Holds a color resource id, not a color value; setProperties resolves it through
     * ContextCompat.getColor, and it is ignored when isColorBlue is true.
     */
    var textCancelColor: Int = R.color.textBlack
    var textAcceptColor: Int = R.color.textBlack

    companion object {
        fun newInstance(
            title: String?,
            message: String?,
            isColorBlue: Boolean = false
        ): DialogMessage {
            val dialogLogout = DialogMessage()
            dialogLogout.title = title
            dialogLogout.message = message
            dialogLogout.isColorBlue = isColorBlue
            return dialogLogout
        }
    }

    override fun getLayoutWidth(): Int {
        // context!! throws if the fragment is not attached when the width is measured.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(
            R.dimen._80sdp
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_logout_fragment
    }

    override fun initView(view: View) {
        try {
            // The message is parsed as HTML, so markup in it renders as formatting; a null message
            // becomes empty text.
            requireView().findViewById<TextView>(R.id.tvMessage).text =
                HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            // A null or empty title sets the view to GONE, which removes it from the layout
            // instead of leaving a blank row.
            if (title.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).text = title
            }
            // Each button calls the listener before dismiss(), so the callback runs while the
            // dialog is still showing; reading onClickAccept here throws if it was never assigned.
            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                onClickAccept.onClickAccept()
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                onClickAccept.onClickCancel()
                dismiss()
            }
            // Runs after the bindings so that custom labels and colors override the layout's
            // defaults.
            setProperties()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setProperties() {
        if (textCancel != null) {
            requireView().findViewById<TextView>(R.id.tvCancel).text = textCancel
        }
        // isColorBlue == true takes priority; null and false both fall back to textCancelColor,
        // which defaults to R.color.textBlack.
        requireView().findViewById<TextView>(R.id.tvCancel).setTextColor(
            ContextCompat.getColor(
                context!!,
                if (isColorBlue == true) R.color.textBlue else textCancelColor
            )
        )
        if (textAccept != null) {
            requireView().findViewById<TextView>(R.id.tvAccept).text = textAccept
        }
        requireView().findViewById<TextView>(R.id.tvAccept).setTextColor(
            ContextCompat.getColor(
                context!!,
                if (isColorBlue == true) R.color.textBlue else textAcceptColor
            )
        )
    }

    /**
     * Being a fun interface lets callers pass a lambda for onClickAccept; onClickCancel has an
     * empty default, so implementing it is optional.
     */
    fun interface OnClickAccept {
        fun onClickAccept()
        fun onClickCancel() {}
    }
}
