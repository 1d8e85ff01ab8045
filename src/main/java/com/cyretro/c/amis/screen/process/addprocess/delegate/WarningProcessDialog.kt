/*
 * Shows a warning dialog with an optional title and an HTML message, and reports the user's choice
 * through onClick. The close button reports false and dismisses the dialog. Tapping the message
 * reports true but leaves the dialog open. Taps outside do not dismiss it, and its width is the
 * screen width minus a fixed margin.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

class WarningProcessDialog(
    val message: String?,
    val title: String? = null,
    val onClick: ((isClickProcess: Boolean) -> Unit)? = null
) : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_warning_process

    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)

    override fun initView(view: View) {
        try {
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                text = title
                // A null or empty title hides the view so it takes no space.
                visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvClose).onClick {
                onClick?.invoke(false)
                // dismissAllowingStateLoss avoids an exception if the dialog is closed after its
                // state was saved.
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).onClick {
                onClick?.invoke(true)
            }
            // Text selection is turned off when the message contains STORE_LINK and on otherwise,
            // including when the message is null.
            if (message != null && message.contains(STORE_LINK)) {
                requireView().findViewById<AppCompatTextView>(R.id.tvMessage).apply {
                    setTextIsSelectable(false)
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvMessage).apply {
                    setTextIsSelectable(true)
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text =
                Html.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object{
        const val STORE_LINK = "Store.vendor.example"
    }
}
