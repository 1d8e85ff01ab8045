/*
 * Bottom sheet that collects an optional note and returns it when the user confirms a parallel
 * next step. newInstance stores the title and callback in fields; onCreateView stretches the
 * sheet's peek height to the screen height, and onViewCreated shows the title on both the header
 * and the confirm button before wiring clicks. Confirm passes the trimmed note to the callback and
 * dismisses; cancel and close dismiss without calling it.
 */
package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.dialog_agree_next_step_parallel.*

class DialogAgreeNextStepParallel : BottomSheetDialogFragment() {

    var mConsumer: ((String) -> Unit)? = null
    var textTitle: String? = null

    companion object {
        fun newInstance(
            textTitle: String,
            mConsumer: ((String) -> Unit)? = null
        ): DialogAgreeNextStepParallel {
            val fragment = DialogAgreeNextStepParallel()
            fragment.textTitle = textTitle
            fragment.mConsumer = mConsumer
            return fragment
        }
    }

    // Returns the display height in pixels; with a null context the metrics keep their default
    // height of zero.
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val outMetrics = DisplayMetrics()
        (this@DialogAgreeNextStepParallel.context as Activity?)?.let { act ->
            act.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        }
        return outMetrics.heightPixels
    }

    private fun initEvent() {
        try {
            tvCancel.onClick {
                MISACommon.disableView(it)
                dismissAllowingStateLoss()
            }
            ivClose.onClick {
                MISACommon.disableView(it)
                dismissAllowingStateLoss()
            }
            tvArgee.onClick {
                // The callback runs even when the trimmed note is empty; with no callback the
                // sheet just closes.
                mConsumer?.invoke(etNotes.text.toString().trim())
                dismissAllowingStateLoss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here so it is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.run {
            // A peek height equal to the screen height makes the sheet open fully expanded instead
            // of half-height.
            peekHeight = getBottomSheetDialogDefaultHeight()
        }
        return inflater.inflate(R.layout.dialog_agree_next_step_parallel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The synthetic view references exist only after the layout is inflated, so titles and
            // listeners are set here rather than in onCreateView.
            this.tvTitleDialog.text = textTitle
            this.tvArgee.text = textTitle
            this.initEvent()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
