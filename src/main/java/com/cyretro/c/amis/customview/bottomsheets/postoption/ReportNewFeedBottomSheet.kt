package com.cyretro.c.amis.customview.bottomsheets.postoption

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

/**
 * Sheet for typing a report. The consumer gets the typed text only when Send is tapped, never on
 * Cancel.
 */
class ReportNewFeedBottomSheet(
    var consumer: ((String) -> Unit) = {}
) : BottomSheetDialogFragment() {

    /*
    * Tính năng ghi đè lại dialog
    */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme comes from setStyle in onCreate, which runs before the dialog is built.
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The sheet container only exists once the dialog is shown, so sizing and expanding wait
        // for this listener.
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog

            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)

            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                // The height is set to MATCH_PARENT before expanding, so the expanded state fills
                // the window instead of wrapping the content.
                setupFullHeight(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    /*
    * Tính năng dựng kích thước cho dialog
    */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = windowHeight
        bottomSheet.layoutParams = layoutParams
    }

    /*
    * Tính năng khởi tạo theme cho bottom sheet
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog reads the theme, or the style is ignored.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_report_new_feed, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*
    * Tính năng khi khởi tạo xong view thì gọi vào
    */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Send starts dimmed to 0.6 and disabled because the field starts empty. These values must
        // match the empty branch of the text watcher.
        requireView().findViewById<AppCompatTextView>(R.id.tvSend).alpha = 0.6f
        requireView().findViewById<AppCompatTextView>(R.id.tvSend).isEnabled = false
        Handler().postDelayed(
            {
                // The view may be destroyed within the 400 ms delay, for example when the sheet is
                // dismissed quickly, so the keyboard is shown only while the view still exists.
                view?.findViewById<AppCompatEditText>(R.id.edtContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
            },
            400
        )

        requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
            // Dismissing while allowing state loss avoids a crash when the tap arrives after the
            // state is saved.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
            // The text is passed as typed, without trimming. It is never empty here because Send
            // is disabled while the field is empty.
            consumer.invoke(requireView().findViewById<AppCompatEditText>(R.id.edtContent).text.toString())
            dismissAllowingStateLoss()
        }


        requireView().findViewById<AppCompatEditText>(R.id.edtContent)
            .addTextChangedListener(object : TextWatcher {
                /**
                 * This method is called to notify you that, within [s],
                 * the [count] characters beginning at [start]
                 * have just replaced old text that had length [before].
                 * It is an error to attempt to make changes to [s] from
                 * this callback.
                 */
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                /**
                 * This method is called to notify you that, within [s],
                 * the [count] characters beginning at [start] are about
                 * to be replaced by new text with length [after].
                 * It is an error to attempt to make changes to [s] from
                 * this callback.
                 */
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                /**
                 * This method is called to notify you that, somewhere within
                 * [s], the text has been changed. It is legitimate to make
                 * further changes to [s] from this callback, but be careful
                 * not to get yourself into an infinite loop, because any
                 * changes you make will cause this method to be called again
                 * recursively. (You are not told where the change took place
                 * because other afterTextChanged() methods may already have
                 * made other changes and invalidated the offsets. But if you
                 * need to know here, you can use [Spannable.setSpan]
                 * in [.onTextChanged] to mark your place and then look up
                 * from here where the span ended up.
                 */
                override fun afterTextChanged(s: Editable?) {
                    // Only emptiness is checked, so text of only spaces still enables Send.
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
}
