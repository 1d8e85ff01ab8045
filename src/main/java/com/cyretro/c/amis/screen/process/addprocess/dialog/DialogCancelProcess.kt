package com.cyretro.c.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.dialog_cancel_process.*
import kotlinx.android.synthetic.main.dialog_cancel_process.view.*

class DialogCancelProcess : BottomSheetDialogFragment() {
    // Set by newInstance, not stored in arguments, so a fragment the system recreates falls back
    // to these defaults.
    var isCancel: Boolean = true
    var mConsumer: ((String) -> Unit)? = null
    /**
     * hàm hủy view
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * hàm khởi tạo, thiết lập style cho dialog
     * @param savedInstanceState: trạng thái đã lưu
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here because the dialog is only created after onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    /**
     * hàm tạo view
     * @param inflater: đối tượng inflater
     * @param container: đối tượng viewgroup
     * @param savedInstanceState: lưu trạng thái nếu cần thiết
     * @return đối tượng view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_cancel_process, container, false)
    }

    /**
     * hàm load dữ liệu
     * @param view: đối tượng view
     * @param savedInstanceState: lưu trạng thái nếu cần thiết
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            MISACommon.showKeyboardWithEditText(requireView().etReason)
            // Tapping outside does not close the sheet; the back key and the close buttons still
            // do.
            dialog?.setCanceledOnTouchOutside(false)
            // True shows the cancel-process texts and false shows the reject texts, both on the
            // same layout.
            if(isCancel){
                tvTitleDialog.text = getString(R.string.cancel_process)
                tvTitle.text = getString(R.string.cancel_process2)
                tvYes.text = getString(R.string.cancel_process)
            }
            else{
                tvTitleDialog.text = getString(R.string.reject)
                tvTitle.text = getString(R.string.confirm_cancel_process)
                tvYes.text = getString(R.string.reject)
            }
            initEvent()
            // Sets the starting button state, since the watcher added in initEvent only fires on
            // later edits.
            checkVisibleCancel()
        }
        catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lý sự kien khi click vao view
     */
    private fun initEvent() {
        try {
            tvCancel.onClick {
                // Allows dismissal even after the state is saved, where dismiss() would throw.
                this.dismissAllowingStateLoss()
            }
            ivClose.onClick {
                this.dismissAllowingStateLoss()
            }
            tvYes.onClick {
                // The reason is trimmed before it reaches the consumer, and the consumer runs
                // before the sheet is dismissed.
                mConsumer?.invoke(etReason.text.toString().trim())
                this.dismissAllowingStateLoss()
            }
            requireView().etReason.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkVisibleCancel()
                }

            })
        }
        catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }
    /**
     * Phương thức kiểm tra ẩn hiện nút đồng ý
     *
     */
    private fun checkVisibleCancel(){
        try {
            // Only an empty field disables the button. Spaces alone enable it, and the consumer
            // then receives an empty string after trim.
            if (requireView().etReason.text.isNullOrEmpty()) {
                tvYes.isClickable = false
                tvYes.isEnabled = false
                tvYes.alpha = 0.5f
            }
            else {
                tvYes.isClickable = true
                tvYes.isEnabled = true
                tvYes.alpha = 1.0f
            }
        }
        catch(ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * lấy chiều cao bottom sheet
     *
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // The full screen height is used as the peek height so the sheet opens fully shown. It
        // stays 0 when context is not an Activity, because the metrics are then never filled.
        return displayMetrics.heightPixels
    }
    companion object {
        /**
         * hàm khởi tạo dialog
         * @param isCancel: loại button hiển thị
         * @param mConsumer: sự kiện xác nhận
         * @return đối tượng dialog
         */
        fun newInstance(
            isCancel: Boolean = true,
            mConsumer: (((String) -> Unit)?) = null
        ): DialogCancelProcess {
            val dialogCancelProcess = DialogCancelProcess()
            dialogCancelProcess.isCancel = isCancel
            dialogCancelProcess.mConsumer = mConsumer
            return dialogCancelProcess
        }
    }
}
