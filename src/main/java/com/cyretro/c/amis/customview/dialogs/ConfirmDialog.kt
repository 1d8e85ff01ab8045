package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

/**
 * Asks the user to confirm an action; consumer runs when they accept. title and contentMessage
 * may be set right after show, before the view is made.
 */
class ConfirmDialog : BaseDialogFragment() {
    var title: String? = null
    var contentMessage: String? = null
    var consumer: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.dialog_confrim_delete_fragment

    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._80sdp)

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvMessage).text = contentMessage
        view.findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            consumer?.invoke()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
