/*
 * A confirmation dialog whose accept, cancel and close controls each report to one OnClickAccept
 * listener and then dismiss the dialog. It is set up through public properties or newInstance
 * before it is shown. The listener is lateinit, so it must be assigned before any button is
 * tapped.
 */
package com.cyretro.c.amis.customview.dialogs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

class DialogConfirmDelete() : BaseDialogFragment() {
    var title: String? = null
    var message: String? = null
    var textCancel: String? = null
    var textAccept: String? = null
    var textCancelColor: Int = R.color.textBlack
    var textAcceptColor: Int = R.color.textBlack
    /**
     * Renaming the generated setter keeps it from clashing on the JVM with the explicit
     * setOnClickAccept, which has the same signature.
     */
    @set:JvmName("assignOnClickAccept")
    lateinit var onClickAccept: OnClickAccept

    /** The same as assigning onClickAccept; callers use both forms. */
    fun setOnClickAccept(listener: OnClickAccept) {
        onClickAccept = listener
    }
    private var isColorBlue: Boolean? = null

    interface OnClickAccept {
        fun onClickAccept()
        /**
         * The empty default lets callers implement only onClickAccept.
         */
        fun onClickCancel() {

        }
    }

    companion object {
        /**
         * Values are stored directly on the fragment's fields rather than in an arguments Bundle.
         * isColorBlue defaults to false.
         */
        fun newInstance(
            title: String?,
            message: String?,
            isColorBlue: Boolean = false
        ): DialogConfirmDelete {
            val args = DialogConfirmDelete()
            args.title = title
            args.message = message
            args.setColorBlue(isColorBlue)
            return args
        }

        fun newInstance(): DialogConfirmDelete {
            return DialogConfirmDelete()
        }
    }

    override fun getLayoutId() = R.layout.dialog_confrim_delete_fragment

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._80sdp)
    }

    override fun initView(view: View) {
        try {
            // The listener runs before the dialog is dismissed.
            requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
                onClickAccept.onClickAccept()
                dismiss()
            }

            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                // Cancel and the close icon both report through onClickCancel.
                onClickAccept.onClickCancel()
                dismiss()
            }
            requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                onClickAccept.onClickCancel()
                dismiss()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun isColorBlue(): Boolean? {
        return isColorBlue
    }

    fun setColorBlue(isColorBlue: Boolean?) {
        this.isColorBlue = isColorBlue
    }
}
