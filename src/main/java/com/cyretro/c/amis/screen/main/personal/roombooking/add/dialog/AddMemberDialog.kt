/*
 * Shows a dialog where the user types an email address. The Done button is enabled only while the
 * text matches Android's email pattern. Tapping Done passes the text to the consumer and closes
 * the dialog. onViewCreated wires the click listeners first, then the text watcher, and both
 * cancel controls only dismiss.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog

import android.os.Bundle
import android.os.Handler
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.addTextChange
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment
import java.util.regex.Pattern

/**
 * consumer may be null, in which case Done just dismisses without reporting anything.
 */
class AddMemberDialog(val consumer: ((destination: String) -> Unit)?) : BaseDialogFragment() {
    override fun getLayout(): Int {
        return R.layout.dialog_add_member_room_booking
    }

    override fun initView(rootView: View?) {

    }

    override fun onClick(v: View?) {

    }

    override fun getDialogWidth(): Int {
        // Width is the screen width minus a fixed dimension; for example, a 1080 px screen and a
        // 150 px offset give 930 px.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getTAG(): String {
        return AddMemberDialog::class.java.getSimpleName()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            initListener()
            // Runs on each text change; until the first edit, tvDone keeps whatever enabled state
            // the layout gives it.
            requireView().findViewById<AppCompatEditText>(R.id.edtEmail).addTextChange {
                if (validateEmailAddress(it.toString())) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvDone).setEnabled(true)
                    requireView().findViewById<AppCompatTextView>(R.id.tvDone).alpha = 1f
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvDone).alpha = 0.5f
                    requireView().findViewById<AppCompatTextView>(R.id.tvDone).setEnabled(false)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    private fun initListener() {
        try {
            // Uses the nullable view so nothing happens if the view is destroyed before the 500 ms
            // pass.
            Handler().postDelayed({
                view?.findViewById<AppCompatEditText>(R.id.edtEmail)?.let { MISACommon.showKeyboardWithEditText(it) }

            }, 500)
            requireView().findViewById<AppCompatImageView>(R.id.ivCancel).onClick {

                // dismissAllowingStateLoss closes the dialog even after state has been saved,
                // instead of throwing.
                this@AddMemberDialog.dismissAllowingStateLoss()
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                this@AddMemberDialog.dismissAllowingStateLoss()
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvDone).onClick {

                // Passes the raw text untrimmed, which matched the email pattern when Done was
                // last enabled.
                consumer?.invoke(requireView().findViewById<AppCompatEditText>(R.id.edtEmail).text.toString())
                this@AddMemberDialog.dismissAllowingStateLoss()

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateEmailAddress(emailAddress: String): Boolean {
        val pattern: Pattern = Patterns.EMAIL_ADDRESS
        // matches() requires the whole string to fit the pattern, so a leading or trailing space
        // fails validation.
        return pattern.matcher(emailAddress).matches()
    }

}
