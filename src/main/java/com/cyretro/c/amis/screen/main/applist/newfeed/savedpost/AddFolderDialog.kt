/*
 * Shows a text field in a dialog whose width is the screen width minus a fixed margin. Save passes
 * the typed name to a callback that can only be set through newInstance.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.savedpost

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

/**
 * Asks for the name of a new saved-post folder and hands the trimmed name to addConsumer; an
 * empty name keeps the dialog open.
 */
class AddFolderDialog : BaseDialogFragment() {

    /**
     * Null when the dialog was built without newInstance; Save then only dismisses the dialog.
     */
    private var addConsumer: ((String) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_add_folder

    /**
     * For example, on a 1080-pixel-wide screen where _24sdp resolves to 72 pixels, the dialog is
     * 1008 pixels wide.
     */
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)

    override fun initView(view: View) {
        try {
            val edtFolderName = view.findViewById<EditText>(R.id.edtFolderName)
            view.findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener { dismiss() }
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
            view.findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // Trimming first makes a name of only spaces count as empty, and turns "  Trips  "
                // into "Trips" before it is handed on.
                val folderName = edtFolderName.text.toString().trim()
                if (folderName.isNotEmpty()) {
                    // The dialog is dismissed before the callback runs, so the callback always
                    // runs with the dialog already closing.
                    dismiss()
                    addConsumer?.invoke(folderName)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        fun newInstance(addConsumer: (String) -> Unit): AddFolderDialog {
            val dialog = AddFolderDialog()
            dialog.addConsumer = addConsumer
            return dialog
        }
    }
}
