/*
 * Shows a warning dialog with an optional title, an HTML-formatted message and a single cancel
 * button. The dialog is sized to the screen width minus _50sdp. newInstance sets the title and the
 * message; onClickAccept must be assigned before the button is tapped, and this dialog invokes
 * only its onClickCancel. initView binds the texts and the click handler, then calls setProperties
 * to apply an optional button label and color. Exceptions thrown while binding go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DialogWarning : BaseDialogFragment() {
    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setOnClickAccept below.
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
    /**
     * Holds a color resource id, which setProperties resolves with ContextCompat.getColor.
     */
    var textCancelColor: Int = R.color.textBlack

    companion object {
        fun newInstance(
            title: String?,
            message: String?
        ): DialogWarning {
            val dialogWarning = DialogWarning()
            dialogWarning.title = title
            dialogWarning.message = message
            return dialogWarning
        }
    }

    override fun getLayoutWidth(): Int {
        // requireContext() throws IllegalStateException if the fragment is not attached.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_warning
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvMessage).text =
                HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            if (title.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).text = title
            }
            // Only onClickCancel is called here. A lambda passed as the listener fills
            // onClickAccept, so reacting to cancel needs an object that overrides onClickCancel.
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                onClickAccept.onClickCancel()
                dismiss()
            }
            setProperties()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setProperties() {
        // A null textCancel keeps whatever label the layout gives the button.
        if (textCancel != null) {
            requireView().findViewById<TextView>(R.id.tvCancel).text = textCancel
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                textCancelColor
            )
        )
    }

    /**
     * onClickCancel has an empty default, so a lambda covering only onClickAccept satisfies this
     * fun interface.
     */
    fun interface OnClickAccept {
        fun onClickAccept()
        fun onClickCancel() {}
    }
}
