/*
 * Shows a bottom sheet where the user edits the multi-line text value held in an InputConfig and
 * hands the result back through the consumer callback. onCreate sets the style, onCreateView sets
 * the peek height to the display height and inflates the layout, and onViewCreated wires the
 * title, field and buttons. Update passes the field's text to consumer and then dismisses the
 * sheet, while Cancel only dismisses it. Update starts enabled only if the config holds a value,
 * and after each edit it is enabled only while the field is non-empty.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.chinalwb.are.android.inner.Html
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toHtml

class EditMultipleTextBottomSheet(
    val inputConfig: InputConfig,
    val consumer: (str: String) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Fills a fresh DisplayMetrics through the host Activity's window manager; if the context or
     * any link in the chain is null, the metrics stay unfilled and the result is 0.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (getContext() as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.BottomSheetDialog
        )
    }

    /**
     * Setting peekHeight to the whole display height makes the sheet open at full height instead
     * of part-collapsed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // expand the bottom sheet
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight =
            getBottomSheetDialogDefaultHeight()

        //inflate layout
        return inflater.inflate(R.layout.bottom_sheet_edit_text_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The field is looked up again when the 500 ms delay ends, so if the view is gone by
            // then, the keyboard is not shown.
            Handler().postDelayed({
                getView()?.findViewById<AppCompatEditText>(R.id.edContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
            }, 500)
            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            // The consumer gets the raw field text as a plain string, and it runs before the
            // dismiss.
            requireView().findViewById<AppCompatTextView>(R.id.tvUpdate).onClick {
                consumer(
                    requireView().findViewById<AppCompatEditText>(R.id.edContent).text.toString()
                )
                dismissAllowingStateLoss()
            }
            // A null isRequired counts as not required; a required field gets a red asterisk
            // before the title, rendered from HTML.
            if (inputConfig.isRequired == true) {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text =
                    Html.fromHtml(
                        String.format(
                            "<font color='#CC0000'>*</font> " + getString(R.string.title_edit_multiple_process),
                        ),
                        0
                    )
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text =
                    getString(R.string.title_edit_multiple_process)
            }
            // The stored value goes through toString and then toHtml before display; a null
            // valueInput leaves the field empty.
            requireView().findViewById<AppCompatEditText>(R.id.edContent).setText(
                inputConfig.inputValue?.valueInput?.toString()?.toHtml()
            )
            // This first state depends only on whether valueInput is non-null, not on its content;
            // the watcher below takes over after the first edit.
            requireView().findViewById<AppCompatTextView>(R.id.tvUpdate).isEnabled =
                inputConfig.inputValue?.valueInput != null
            requireView().findViewById<AppCompatTextView>(R.id.tvUpdate).alpha =
                if (inputConfig.inputValue?.valueInput != null) 1f else 0.5f
            requireView().findViewById<AppCompatEditText>(R.id.edContent).addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        text: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        text: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    // Runs after every change: clearing the field disables Update and dims it to
                    // half opacity, and typing any character restores both.
                    override fun afterTextChanged(s: Editable?) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvUpdate).isEnabled =
                            s != null && s.isNotEmpty()
                        requireView().findViewById<AppCompatTextView>(R.id.tvUpdate).alpha =
                            if (s != null && s.isNotEmpty()) 1f else 0.5f

                    }

                }
            )


        } catch (exception: Exception) {
            // Only errors thrown while wiring the view reach here; the click and text callbacks
            // run later, outside this try.
            MISACommon.handleException(exception)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
