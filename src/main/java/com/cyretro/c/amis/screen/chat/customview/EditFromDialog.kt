/*
 * Shows a single-field text input dialog. newInstance sets the title and initial content, and
 * onViewCreated copies them into the views. It also wires close, cancel, clear-text and save; save
 * hands the current text to consumer and dismisses. A TextWatcher keeps the clear icon and the
 * save button in step with whether the field is empty.
 */
package com.cyretro.c.amis.screen.chat.customview

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment

/**
 * Describe: Dialog nhập thông tin
 */
class EditFromDialog : BaseDialogFragment() {
    /**
     * Receives the entered text on save. If it is null, save only dismisses.
     */
    var consumer: ((String) -> Unit)? = null
    /**
     * title and content must be set before the view is created, because they are read only once,
     * in onViewCreated.
     */
    var title: String = ""
    var content: String = ""



    /**
     * Enables or disables save and dims it to 0.6 alpha when disabled. The default argument
     * disables it.
     */
    private fun enableSave(isEnable : Boolean = false) {

        try {
            requireView().findViewById<TextView>(R.id.tvSave).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvSave).alpha = if (isEnable) 1f else 0.6f

        } catch (ex : Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_edit_folder
    }

    override fun getDialogWidth(): Int {
        // Example: on a 1080px-wide screen, if _50sdp resolves to 150px, the dialog is 930px wide.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getTAG(): String {
        return EditFromDialog::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The initial setText below runs before the watcher is added, so the watcher never
            // fires for it. As a result the clear icon stays hidden even when content is
            // non-empty, until the user edits.
            requireView().findViewById<ImageView>(R.id.ivClearText).gone()
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            requireView().findViewById<EditText>(R.id.edt).hint = getString(R.string.hint_text_input_name_group)
            requireView().findViewById<EditText>(R.id.edt).setText(content)
            // Save starts enabled only when the initial content is non-empty.
            enableSave(content.count() > 0)

            //Click nút huỷ
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }

            //Click nút lưu
            requireView().findViewById<TextView>(R.id.tvSave).onClick {
                // The raw field text is passed untrimmed, so text made only of spaces counts as
                // non-empty.
                consumer?.let {
                    it(requireView().findViewById<EditText>(R.id.edt).text.toString())
                }
                dismissAllowingStateLoss()

            }

            requireView().findViewById<ImageView>(R.id.ivClearText).onClick {
                requireView().findViewById<EditText>(R.id.edt).setText("")
            }

            // This styling runs after enableSave, and the alpha set there still controls how
            // dimmed the button looks.
            requireView().findViewById<TextView>(R.id.tvSave)
                .setBackgroundResource(R.drawable.selector_button_login)
            requireView().findViewById<TextView>(R.id.tvSave).setTextColor(Color.WHITE)

            requireView().findViewById<EditText>(R.id.edt).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Runs after every change, including the clear tap. Emptying the field hides the
                // clear icon and disables save; any character restores both.
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<ImageView>(R.id.ivClearText).isVisible =
                        s != null && s.count() != 0
                    enableSave(s != null && s.count() > 0)
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(rootView: View?) {

    }

    override fun onClick(v: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Null arguments become empty strings. The values live in instance fields, not in the
         * fragment's arguments.
         */
        fun newInstance(title: String? = null, content: String? = null): EditFromDialog {
            return EditFromDialog().apply {
                this.title = title?: ""
                this.content = content?: ""
            }
        }
    }

}
