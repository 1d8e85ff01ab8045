/*
 * Shows one process history entry in a bottom sheet, built from the ExtraDataObject passed to the
 * constructor. onCreate applies the no-title BottomSheetDialog style. onCreateView sets the peek
 * height to the screen height and inflates the layout. onViewCreated then fills two labels and two
 * WebViews. Whether addValue and removeValue are blank decides which fields appear, giving four
 * layouts: both present, only added, only removed, or a plain old-to-new edit. Any exception
 * during binding goes to MISACommon.handleException and does not escape the method.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.chinalwb.are.android.inner.Html
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ExtraDataObject
import com.cyretro.c.amis.extensions.getHtmlData
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

/**
 * Show BottomSheet View History
 */
class HistoryLogProcessBottomSheet(val extra: ExtraDataObject?) : BottomSheetDialogFragment() {

    /**
     * Reads the display height in pixels through the hosting Activity's window manager; when
     * context is null the safe calls skip getMetrics and the fresh DisplayMetrics yields 0.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (this.context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the no-title flag and
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialog)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val dialog = dialog as? BottomSheetDialog
        // A peek height equal to the full screen height makes the sheet open at its tallest rather
        // than partly collapsed; the safe cast leaves the height unchanged when the dialog is not
        // a BottomSheetDialog.
        dialog?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.bottom_sheet_history_log_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Dismissing with state loss allowed lets the close tap still work after the host has
            // saved its state.
            requireView().findViewById<ImageView>(R.id.icClose).onClick {
                dismissAllowingStateLoss()
            }
            // Both values present: the labels become the 'more' and 'delete' strings, the added
            // value goes to the upper WebView and the removed value to the lower one, each wrapped
            // in bold tags.
            if (!extra?.addValue.isNullOrEmptyOrBlankValue() && !extra?.removeValue.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).text =
                    getString(R.string.more)
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text =
                    getString(R.string.delete)
                // A null result from getHtmlData skips loading and leaves that WebView empty.
                extra?.addValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewOldValue)
                        .loadDataWithBaseURL(null, "<b>$it</b>", "text/html", "UTF-8", null)
                }
                extra?.removeValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewNewValue)
                        .loadDataWithBaseURL(null, "<b>$it</b>", "text/html", "UTF-8", null)
                }
            } else if (!extra?.addValue.isNullOrEmptyOrBlankValue() && extra?.removeValue.isNullOrEmptyOrBlankValue()) {
                // Only an added value: the upper label is hidden, the field name fills the upper
                // WebView and the added value fills the lower one.
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).gone()
                extra?.inputName?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewOldValue)
                        .loadDataWithBaseURL(null, "<b>$it</b>", "text/html", "UTF-8", null)
                }
                extra?.addValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewNewValue)
                        .loadDataWithBaseURL(null, "<b>$it</b>", "text/html", "UTF-8", null)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text =
                    getString(R.string.more)
            } else if (extra?.addValue.isNullOrEmptyOrBlankValue() && !extra?.removeValue.isNullOrEmptyOrBlankValue()) {
                // Mirrors the previous branch for a removed value, labelled with the 'delete'
                // string.
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).gone()
                extra?.inputName?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewOldValue)
                        .loadDataWithBaseURL(null, "<b>$it</b>", "text/html", "UTF-8", null)
                }
                extra?.removeValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewNewValue)
                        .loadDataWithBaseURL(null, "<b>$it</b>", "text/html", "UTF-8", null)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text =
                    getString(R.string.delete)
            } else {
                // Neither value present, so the entry is a plain edit: old and new values load
                // without the bold wrapper, and the upper label is shown and set to the bold field
                // name followed by the edit text.
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).visible()
                extra?.oldValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewOldValue)
                        .loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
                }
                extra?.newValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewNewValue)
                        .loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
                }
                requireView().findViewById<TextView>(R.id.tvEditFrom).text =
                    Html.fromHtml(
                        "<b>${extra?.inputName}</b> <br><br> ${getString(R.string.edit_log_process)}",
                        // compact mode: single line break between block elements
                        63,
                    )
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text =
                    getString(R.string.from_log_process)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Adds nothing to the base behaviour; views are looked up through requireView each time, so no
     * references need clearing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
