/*
 * Shows a warning dialog about fake GPS, with an HTML-formatted message, a link that opens a
 * guideline web page and a close button. The overrides give the base dialog its layout and width.
 * initView then fills in the texts and sets up the click handlers.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

class FakeGPSWarningDialog(
    val onClick: ((Int) -> Unit)? = null
) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_fake_gps_warning
    }

    override fun getLayoutWidth(): Int {
        // The width is the screen width minus a dimension resource, so a 1080 px screen with a 150
        // px offset gives a 1020 px dialog.
        return MISACommon.getScreenWidth(requireContext()) - (resources.getDimensionPixelOffset(R.dimen._50sdp))
    }

    override fun initView(view: View) {
        try {
            // The string resource holds HTML markup, and legacy mode turns its tags into styled
            // text.
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text = HtmlCompat.fromHtml(
                getString(R.string.des_warning_fake_gps),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

            // This only blocks dismissal by touching outside the dialog; the close button is the
            // way out here.
            dialog?.setCanceledOnTouchOutside(false)

            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.intro_title_4)
            requireView().findViewById<AppCompatTextView>(R.id.tvViewGuideline).onClick {
                val webPage =
                    Uri.parse("https://help.example/kb/disable-fake-gps-guide/")
                val intent = Intent(Intent.ACTION_VIEW).setData(webPage)
                startActivity(intent)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvClose).onClick {
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            // Any failure while binding, such as a view id missing from the layout, goes to the
            // shared handler instead of crashing the screen.
            MISACommon.handleException(e)
        }
    }
}
