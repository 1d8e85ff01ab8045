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
import kotlinx.android.synthetic.main.dialog_complete_process.view.*

class DialogCompleteProcess : BottomSheetDialogFragment() {
    // Shown both as the dialog title and as the confirm button text.
    var textTitle:String?=null
    var responseNextStep: ResponseNextStep? = null
    // Like textTitle, this is kept only in memory, not in arguments, so a recreated fragment has
    // both null.
    var mConsumer: ((String) -> Unit)? = null


    /**
     * hàm tạo chiều cao cho bottom sheet dialog
     * @return chiều cao dialog
     */
    private fun getBottomSheetDialogDefaultHeight() :Int{
        val displayMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // The full screen height becomes the peek height so the sheet opens fully shown. It is 0
        // when context is not an Activity.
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
            // Unlike the cancel and final dialogs, touching outside still closes this sheet, and
            // mConsumer is not called.
            MISACommon.showKeyboardWithEditText(requireView().etNotes)
            requireView().tvTitleDialog.text = textTitle
            requireView().tvArgee.text = textTitle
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
                // Notes are optional. The confirm button is never disabled, so an empty or blank
                // field gives the consumer an empty string.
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
         * @param textTitle: tiêu đề dialog và nút xác nhận
         * @param mConsumer: sự kiện trả về ghi chú khi click xác nhận
         * @return đối tượng của lớp
         */
        fun newInstance(
            textTitle: String,
            mConsumer: (((String) -> Unit)?) = null
        ): DialogCompleteProcess {
            val dialogCompleteProcess = DialogCompleteProcess()
            dialogCompleteProcess.textTitle = textTitle
            dialogCompleteProcess.mConsumer = mConsumer
            return dialogCompleteProcess
        }
    }
    /**
     * hàm khởi tạo, thiết lập style cho dialog
     * @param savedInstanceState: trạng thái đã lưu
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here because the dialog is created after onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_complete_process, container, false)
    }
}
