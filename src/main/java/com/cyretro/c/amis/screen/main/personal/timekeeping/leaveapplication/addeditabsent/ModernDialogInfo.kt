/*
 * A dialog with an optional title, HTML content and a close button. The close button dismisses the
 * dialog and then runs an optional callback. newInstance stores the values in fields on the
 * fragment; the empty Bundle set as arguments carries none of them.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

class ModernDialogInfo : BaseDialogFragment() {

    var title: String? = null
    var content: String? = ""
    var buttonConsumer: (() -> Unit)? = null

    companion object {
        fun newInstance(
            title: String?,
            content: String?,
            buttonConsumer: (() -> Unit)? = null
        ): ModernDialogInfo {
            val args = Bundle()
            val fragment = ModernDialogInfo()
            fragment.arguments = args
            fragment.content = content
            fragment.buttonConsumer = buttonConsumer
            fragment.title = title
            return fragment
        }
    }

    override fun getLayoutWidth(): Int {
        // Width is the screen width minus the _36sdp dimension; for example, a 1080 px screen with
        // a 100 px dimension gives 980 px.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_duplicate_attendance
    }

    override fun initView(view: View) {
        // The content is parsed as HTML, so markup in format strings renders as styled text.
        view.findViewById<TextView>(R.id.tvDes).text = Html.fromHtml(content)
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            // The dialog is dismissed before the callback runs.
            dismiss()
            buttonConsumer?.invoke()
        }
        view.findViewById<TextView>(R.id.tvTitle).text = title
        // The title is hidden when it is null, empty or blank.
        view.findViewById<TextView>(R.id.tvTitle).visibility =
            if (title.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
    }
}
