/*
 * Shows a bottom sheet with a text field for a report message about a user. Send starts disabled
 * and is enabled only while the field is non-empty. Tapping Send passes the text to consumer, or,
 * when consumer is null, to a ReportUserAction built from the host AuthorProfileActivity; the
 * sheet then dismisses. The keyboard is opened on the field after a 400 ms delay.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.ReportUserAction

/**
 * consumer receives the field's text when Send is tapped. A sheet that the framework re-creates
 * after a rotation or a restored process has none, and reports through its profile's
 * ReportUserAction.
 */
class ReportUserBottomSheet(var consumer: ((String) -> Unit)? = null) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because DialogFragment applies the style when it builds the dialog,
        // which happens later.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.bottom_sheet_report_user, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs 400 ms later on the current thread's looper and re-reads this.view, so if the view
        // was destroyed meanwhile nothing happens.
        Handler().postDelayed({
            this.view?.let { MISACommon.showKeyboardWithEditText(it.findViewById<AppCompatEditText>(R.id.edtContent)) }
        }, 400)
        // The initial dimmed, disabled state matches what afterTextChanged sets for an empty
        // field.
        requireView().findViewById<AppCompatTextView>(R.id.tvSend).alpha = 0.6f
        requireView().findViewById<AppCompatTextView>(R.id.tvSend).isEnabled = false

        requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
            // The state-loss variant does not throw if the host's state has already been saved.
            this.dismissAllowingStateLoss()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
            (consumer ?: ReportUserAction(requireActivity() as AuthorProfileActivity))(requireView().findViewById<AppCompatEditText>(R.id.edtContent).text.toString())
            // If the host activity is not an AuthorProfileActivity, the cast above throws before
            // the dismiss is reached.
            this.dismissAllowingStateLoss()
        }
        requireView().findViewById<AppCompatEditText>(R.id.edtContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only length is checked, so text of only spaces still enables Send.
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend).alpha = 0.6f
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend).isEnabled = false
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend).alpha = 1f
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend).isEnabled = true
                }
            }

        })
    }

    override fun onDestroyView() {
        // Nothing beyond the superclass cleanup happens here.
        super.onDestroyView()

    }

}
