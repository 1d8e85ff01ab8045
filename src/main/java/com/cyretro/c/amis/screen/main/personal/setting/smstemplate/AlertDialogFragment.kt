package com.cyretro.c.amis.screen.main.personal.setting.smstemplate

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.cyretro.c.amis.common.MISACommon

class AlertDialogFragment : DialogFragment {
    //region get/set
    private var title: String? = null
    private var message: String? = null
    private var postive: String? = null
    private var negative: String? = null
    var onClickListener: OnClickListener? = null
    private var inputText:EditText?=null

    /**
     * Needed so the fragment framework can recreate the dialog; this constructor sets no fields,
     * so a dialog that the system re-creates has neither texts nor listener, and closes at once
     * (see onCreate).
     */
    constructor()

    constructor(title: String?, message: String?, postive: String?, negative: String?, onClickListener: OnClickListener?
    ) {
        this.message = message
        this.title = title
        this.onClickListener = onClickListener
        this.postive = postive
        this.negative = negative
    }
    constructor(title: String?, message: String?, postive: String?, negative: String?,editText: EditText?, onClickListener: OnClickListener?
    ) {
        this.message = message
        this.title = title
        this.onClickListener = onClickListener
        this.postive = postive
        this.inputText=editText;
        this.negative = negative
    }

    //endregion

    //region method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates after a rotation or a restored process has no
        // listener, which no Bundle can keep, so it closes and the user asks again.
        if (onClickListener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // create dialog
        val builder = AlertDialog.Builder(context)
        try {
            if (this.title != null) {
                builder.setTitle(this.title)
            }
            if (message != null) {
                // The message is parsed as HTML, so tags in it are rendered rather than shown as
                // text.
                builder.setMessage(Html.fromHtml(message))
            }
            if (postive != null) {
                // A button is added only when its label is non-null. The listener must then be
                // non-null, or the click throws.
                builder.setPositiveButton(postive) { dialog, which -> onClickListener!!.onClickPostive() }
            }
            if (negative != null) {
                builder.setNegativeButton(negative) { dialog, which -> onClickListener!!.onClickNegative() }
            }
            if (inputText != null) {
                // The EditText becomes the dialog's content view, so it must not already have a
                // parent view.
                builder.setView(inputText!!)
            }

        } catch (e: Exception) {
            // If a step fails, the dialog is still created from whatever the builder has been
            // given so far.
            MISACommon.handleException(e)
        }
        return builder.create()
    }

    //endregion
    interface OnClickListener : DialogInterface {
        /**
         * nút có
         */
        fun onClickPostive()

        /**
         * nút không
         */
        fun onClickNegative()
    }
}
