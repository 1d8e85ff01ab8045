/*
 * Shows a confirmation dialog with a title, an HTML-formatted message, a confirm button, a cancel
 * button and a close icon. The newInstance factories put the texts and flags into the arguments
 * bundle and the two callbacks into fields. initView then reads the bundle back into the fields,
 * binds the views and attaches the click listeners. The confirm and cancel buttons each run their
 * callback, if one is set, before dismissing, while the close icon only dismisses.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog

import android.view.View
import androidx.core.os.bundleOf
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon

/**
 * Confirmation dialog. newInstance keeps the texts and flags in the fragment arguments, so a dialog
 * that the system re-creates still shows them; the callbacks are held in fields only, and are null
 * then.
 */
class DialogConfirm : BaseDialogFragment() {

    /**
     * initView overwrites these from the arguments, so values assigned before showing are
     * replaced; with no arguments, title, message and textButtonConfirm become null.
     */
    var title: String? = ""
    var message: String? = ""
    var textButtonConfirm: String? = ""
    var textCancel = ""
    var consumerCancel: (() -> Unit)? = null
    var consumer: (() -> Unit)? = null
    /**
     * Only the second newInstance sets this to true, and it hides the close icon.
     */
    var isProcess: Boolean=false
    var isTextConfirmRed = false
    override fun getLayoutWidth(): Int {
        // The dialog width is the screen width less the _50sdp dimension, which leaves a margin on
        // the sides.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            title = arguments?.getString(TITLE)
            message = arguments?.getString(MESSAGE)
            textButtonConfirm = arguments?.getString(TEXT_BUTTON_CONFIRM)
            // A missing cancel text falls back to empty, which keeps the layout's own cancel
            // label.
            textCancel = arguments?.getString(TEXT_CANCEL) ?: ""
            isProcess = arguments?.getBoolean(IS_PROCESS) ?: false
            isTextConfirmRed = arguments?.getBoolean(IS_TEXT_CONFIRM_RED) ?: false
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title
            requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text =
                Html.fromHtml(message)

            // Without a confirm text or the red flag, tvAgree keeps the label and background from
            // the layout.
            if (!textButtonConfirm.isNullOrEmpty() || isTextConfirmRed) {
                requireView().findViewById<AppCompatTextView>(R.id.tvAgree).text = textButtonConfirm
                // The match is exact, so only these three labels or the flag switch the button to
                // the red background.
                if (textButtonConfirm == "delete" || textButtonConfirm == "Xóa"
                    || textButtonConfirm =="Rời khỏi nhóm"
                    || isTextConfirmRed
                ) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvAgree)
                        .setBackgroundResource(R.drawable.selector_button_red)
                }
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivCancel).visibility=if(isProcess) View.GONE else View.VISIBLE
            if (textCancel.isNotEmpty()){
                requireView().findViewById<AppCompatTextView>(R.id.tvCancel).text=textCancel
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
                dismissAllowingStateLoss()
            }
            // Runs consumerCancel, if set, then dismisses; dismissAllowingStateLoss also works
            // after the host's state has been saved.
            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener {
                consumerCancel?.invoke()
                dismissAllowingStateLoss()

            }

            requireView().findViewById<AppCompatTextView>(R.id.tvAgree).setOnClickListener {
                // This is null after the system re-creates the dialog, so the button then only
                // dismisses.
                consumer?.invoke()
                dismissAllowingStateLoss()
            }

        } catch (e: Exception) {
            // An exception while binding is passed on here, and the views bound so far stay as
            // they are.
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm
    }

    companion object {
        private const val TITLE = "TITLE"
        private const val MESSAGE = "MESSAGE"
        private const val TEXT_BUTTON_CONFIRM = "TEXT_BUTTON_CONFIRM"
        private const val TEXT_CANCEL = "TEXT_CANCEL"
        private const val IS_PROCESS = "IS_PROCESS"
        private const val IS_TEXT_CONFIRM_RED = "IS_TEXT_CONFIRM_RED"

        /**
         * This factory stores no cancel text and no IS_PROCESS key. The close icon therefore stays
         * visible, and the cancel button keeps its layout label and has no callback.
         */
        fun newInstance(
            title: String? = "",
            message: String? = "",
            textButtonConfirm: String = "",
            consumer: (() -> Unit)? = null,
            isTextConfirmRed :Boolean =false
        ): DialogConfirm {
            val dialogConfirm = DialogConfirm()
            dialogConfirm.arguments = bundleOf(
                TITLE to title,
                MESSAGE to message,
                TEXT_BUTTON_CONFIRM to textButtonConfirm,
                IS_TEXT_CONFIRM_RED to isTextConfirmRed
            )
            dialogConfirm.consumer = consumer
            return dialogConfirm
        }

        /**
         * Always stores IS_PROCESS as true, so dialogs built here hide the close icon and leave
         * only the two buttons to close them.
         */
        fun newInstance(
            title: String? = "",
            message: String? = "",
            textButtonConfirm: String = "",
            textCancel: String = "",
            consumer: (() -> Unit)? = null,
            consumerCancel: (() -> Unit)? = null,
            isTextConfirmRed: Boolean = false
        ): DialogConfirm {
            val dialogConfirm = DialogConfirm()
            dialogConfirm.arguments = bundleOf(
                TITLE to title,
                MESSAGE to message,
                TEXT_BUTTON_CONFIRM to textButtonConfirm,
                TEXT_CANCEL to textCancel,
                IS_PROCESS to true,
                IS_TEXT_CONFIRM_RED to isTextConfirmRed
            )
            dialogConfirm.consumerCancel = consumerCancel
            dialogConfirm.consumer = consumer
            return dialogConfirm
        }
    }
}
