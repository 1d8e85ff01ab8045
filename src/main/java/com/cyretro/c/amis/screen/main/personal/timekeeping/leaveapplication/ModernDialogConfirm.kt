/*
 * Shows a confirmation dialog whose body is rendered from HTML and whose title and two button
 * labels come from the caller. newInstance stores the texts and the accept callback directly on
 * the fragment's properties, leaving the arguments Bundle empty. initView then binds those
 * properties to the layout views. Only the accept button runs the callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class ModernDialogConfirm : BaseDialogFragment() {
    companion object {
        fun newInstance(
            content: String?,
            title: String?,
            acceptString: String?,
            cancelString: String?,
            acceptConsumer: (() -> Unit)?
        ): ModernDialogConfirm {
            val args = Bundle()
            val fragment = ModernDialogConfirm()
            fragment.apply {
                arguments = args
                this.content = content
                this.title = title
                this.acceptString = acceptString
                this.cancelString = cancelString
                this.acceptConsumer = acceptConsumer
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modern_dialog_confirm
    }

    /**
     * The dialog width is the screen width minus the _36sdp dimension, so it never fills the
     * screen edge to edge.
     */
    override fun getLayoutWidth(): Int {

        return MISACommon.getScreenWidth(
            requireContext()
        ) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    var content: String? = ""
    var title: String? = ""
    var acceptString: String? = ""
    var cancelString: String? = ""
    var acceptConsumer: (() -> Unit)? = null

    override fun initView(view: View) {



        // The content is parsed as HTML, so markup in the content string is rendered rather than
        // shown as literal text.
        view.findViewById<TextView>(R.id.tvDes).text = Html.fromHtml(content)


        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvNo).text = cancelString
        view.findViewById<TextView>(R.id.tvYes).text = acceptString

        view.findViewById<TextView>(R.id.tvNo).setOnClickListener {
            this.dismiss()
        }
        // The dialog is dismissed before the callback runs. When acceptConsumer is null, the
        // accept button only closes the dialog, exactly like the cancel button.
        view.findViewById<TextView>(R.id.tvYes).setOnClickListener {
            this.dismiss()
            acceptConsumer?.invoke()
        }
    }

}
