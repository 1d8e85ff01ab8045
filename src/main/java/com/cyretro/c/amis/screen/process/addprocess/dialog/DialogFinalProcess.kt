/*
 * Shows a bottom sheet where the user types notes and either confirms or closes it. Confirming
 * hands the trimmed notes to mConsumer and then dismisses, while the cancel and close icons only
 * dismiss. newInstance sets the callback before the dialog is shown, and onCreateView sets the
 * peek height before the layout is inflated.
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
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.dialog_final_process.view.*

class DialogFinalProcess : BottomSheetDialogFragment() {
    var responseNextStep: ResponseNextStep? = null
    // Receives the trimmed notes when the agree button is clicked; if null, the click only
    // dismisses. The agree button is never disabled here, so an empty string can be passed.
    var mConsumer: ((String) -> Unit)? = null

    /**
     * hàm tạo chiều cao cho bottom sheet dialog
     * @return chiều cao dialog
     */
    private fun getBottomSheetDialogDefaultHeight() :Int{
        // If context is not an Activity, the metrics are never filled, so heightPixels stays 0 and
        // the peek height becomes 0.
        val displayMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
    /**
     * hàm load dữ liệu
     * @param view: view hiện tại
     * @param savedInstanceState: trạng thái đối tượng khi dừng lại
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            MISACommon.showKeyboardWithEditText(requireView().etNotes)
            // Touching outside the sheet does not dismiss it, so the user leaves through the
            // buttons.
            dialog?.setCanceledOnTouchOutside(false)
            initEvent()
        }
        catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lý sự kiện khi người dùng click lên view
     */
    private fun initEvent() {
        try {
            requireView().tvCancel.onClick {
                this.dismissAllowingStateLoss()
            }
            requireView().ivClose.onClick {
                this.dismissAllowingStateLoss()
            }
            requireView().tvArgee.onClick {
                // Notes are read at click time and trimmed before the callback runs, so "  done "
                // arrives as "done".
                mConsumer?.invoke(requireView().etNotes.text.toString().trim())
                this.dismissAllowingStateLoss()
            }
        }
        catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }
    /**
     * Hàm hủy view
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        /**
         * hàm khởi tạo dialog
         * @param mConsumer: sự kiện xác nhận
         * @return đối tượng của lớp
         */
        fun newInstance(
            mConsumer: (((String) -> Unit)?) = null
        ): DialogFinalProcess {
            val dialogFinalProcess = DialogFinalProcess()
            dialogFinalProcess.mConsumer = mConsumer
            return dialogFinalProcess
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }
    // The peek height is set to the full screen height so the collapsed sheet is not cut short.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_final_process, container, false)
    }
}
