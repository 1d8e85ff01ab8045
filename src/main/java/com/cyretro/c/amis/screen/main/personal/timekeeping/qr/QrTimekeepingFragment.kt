/*
 * Runs the QR check-in step of the timekeeping flow: the scanner feeds each decoded text to
 * handleResult, which asks the presenter to validate it and redraws the status panel as not-a-QR,
 * success or failure. Success copies the QR name and time into the shared timeNowParam; with no
 * attachment, face or manager-confirm step the check-in is sent at once, otherwise the
 * retry/success button hands over through continueConsumer. Outside isMisa mode, a shift allowing
 * a Wifi, GPS or face substitute gets a button that delegates to the overview fragment held by
 * TimeKeepingActivity. The camera starts in onResume and stops in onPause, onDestroy, on failure
 * and before leaving.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.qr

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.Result
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.isMisa
import com.cyretro.c.amis.data.entities.timekeepremote.QRSetting
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.qr.scanner.ZXingScannerView

/**
 * Màn hình chấm công bằng QR code
 */
class QrTimekeepingFragment : BaseFragment<QrTimekeepingPresenter>(), IBaseView, ZXingScannerView.ResultHandler {

    /**
     * Builds a new presenter bound to this view and sharing the base fragment's
     * compositeDisposable.
     */
    override fun getPresenter(): QrTimekeepingPresenter {
        return QrTimekeepingPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_timekeeping
    }

    /**
     * @param continueConsumer: tiếp tục hành động sau khi chấm công bằng qr
     */
    var continueConsumer: (() -> Unit)? = null
    var QRCodeSettings: ArrayList<QRSetting>? = null
    /**
     * Shared check-in request object; handleResult fills QRCodeName and QRCodeDateTime on success,
     * and the retry/success button treats a non-null QRCodeName as a completed scan.
     */
    var timeNowParam: TimeNowParam? = null
    /**
     * Read from the overview fragment in initView; its replaceTimekeeping flag and
     * replaceTimekeepingData decide whether a substitute check-in method is offered.
     */
    var workShift: WorkingShift? = null
    /**
     * Substitute method copied from the shift by initView or displayTvReplaceTimekeeping; while it
     * is null the replace button only stops the camera.
     */
    var replaceTimekeepingData: ReplaceTimekeepingData? = null
    /**
     * Each of these three flags adds one step to the counter shown by setTextRight, and if any is
     * true handleResult does not send the check-in itself.
     */
    var requireAttacthment: Boolean? = false
    var requireFace: Boolean? = false
    var isManagerConfirmTimekeeping: Boolean? = false

    companion object {
        fun newInstance(
            QRCodeSettings: ArrayList<QRSetting>?,
            timeNowParam: TimeNowParam,
            requireAttachment: Boolean,
            isManagerConfirmTimekeeping: Boolean,
            requireFace: Boolean,
            continueConsumer: () -> Unit
        ): QrTimekeepingFragment {
            // The values are assigned straight to the new instance's properties; the argument
            // Bundle is given none of them.
            return QrTimekeepingFragment().apply {
                arguments = Bundle()

                /**
                 * param truyền từ màn hình ngoài vào đây
                 * @param QRCodeSettings: list qr dùng để validate
                 * @param timeNowParam: đối tượng nhận dữ liệu chấm hộ nếu QR code valid
                 * @param requireAttacthment: true nếu chấm công có yêu cầu đính kèm
                 */
                this.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping     // có yêu cầu xác nhận của quản lý hay không
                this.requireAttacthment = requireAttachment           // có yêu cầu đính kèm hay không
                this.timeNowParam = timeNowParam                     // đối tượng chấm hộ
                this.continueConsumer = continueConsumer             // action nếu như chấm công được và không có requireAttacthment
                this.requireFace = requireFace           // có sinh trắc học hay không
                this.QRCodeSettings = QRCodeSettings
            }
        }
    }

    override fun initView(view: View) {

        try {
            // Assumes the host is TimeKeepingActivity; a failed cast or lookup is caught below and
            // passed to handleException, and the listeners after it are then never set.
            this.workShift = (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift
            setTextRight()

            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                disableView(it)
                navigator.popFragment()
            }

            // Outside isMisa mode, picks up the shift's substitute method early so the not-a-QR
            // message can name it; a shift whose substitute is QrCode leaves the field null here.
            if (!isMisa()) {
                //nếu wifi, gps, khuôn mặt đang là API để chấm hộ
                if (this.workShift?.replaceTimekeeping == true && this.workShift?.replaceTimekeepingData?.id != ReplaceTimekeepingIdEnum.QrCode.value) {
                    //tách từ replaceTimekeeping từ ca làm việc, nếu ca làm việc đang là true thì cho chấm bằng cách này
                    //lấy công cụ chấm hộ
                    this.replaceTimekeepingData = this.workShift?.replaceTimekeepingData
                }
            }


            requireView().findViewById<TextView>(R.id.tvRetryOrSuccess).setOnClickListener {
                try {
                    disableView(it)
                    // QRCodeName is filled in handleResult only on a successful scan, so null here
                    // means the last scan did not pass and the else branch restarts scanning.
                    if (this.timeNowParam?.QRCodeName != null) {
                        // With extra steps the fragment stays on the stack after continueConsumer
                        // runs; without them the scan has already checked in (handleResult), so it
                        // is only popped and the overview reloads the check-in block.
                        if (this.requireAttacthment == true || this.isManagerConfirmTimekeeping == true || this.requireFace == true) {
                            //nếu có rằng buộc đính kèm
                            this.continueConsumer?.invoke()
                            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
                            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCameraPreview()

                        } else {
                            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
                            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCameraPreview()
                            navigator.popFragment()

                        }
                    } else {
                        // Restarts scanning: this fragment is handed back as result handler, the
                        // status panel is hidden, the description shown again and the camera
                        // started, undoing the stop done in handleResult's failure branch.
                        requireView().findViewById<ZXingScannerView>(R.id.scannerView).resumeCameraPreview(this)
                        requireView().findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvDes).visibility = View.VISIBLE
                        requireView().findViewById<ZXingScannerView>(R.id.scannerView).setResultHandler(this)
                        requireView().findViewById<ZXingScannerView>(R.id.scannerView).startCamera()
                    }
                } catch (ex: java.lang.Exception) {
                    handleException(ex)
                }

            }

            requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).setOnClickListener {
                try {
                    disableView(it)
                    requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
                    requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCameraPreview()

                    // Dispatches on the substitute id to the overview fragment's timeSheetNow with
                    // the matching flag; a null id or any other value falls through with only the
                    // camera stopped.
                    when (this.replaceTimekeepingData?.id) {
                        ReplaceTimekeepingIdEnum.Wifi.value -> {
                            (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                                usingWifiAsReplace = true
                            )
                        }
                        ReplaceTimekeepingIdEnum.FaceId.value -> {
                            (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                                usingFaceAsReplace = true
                            )
                        }
                        ReplaceTimekeepingIdEnum.Gps.value -> {
                            (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                                usingGPSAsReplace = true
                            )
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    handleException(ex)
                }

            }

        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * set hiển thị lên đầu màn
     */
    private fun setTextRight() {

        try {
            requireView().findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
            // Counts the check-in steps as the scan plus one per required extra; for example
            // attachment and face both required give the label for "1/3".
            var numberStepCheckIn = 1
            if (requireAttacthment == true) {
                numberStepCheckIn++
            }
            if (this.requireFace == true) {
                numberStepCheckIn++
            }
            if (this.isManagerConfirmTimekeeping == true) {
                numberStepCheckIn++
            }
            requireView().findViewById<TextView>(R.id.tvRight).text = getString(R.string.step, "1/$numberStepCheckIn")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onDestroy() {
        try {
            // requireView throws once the view is gone; that exception is caught and passed to
            // handleException, so super.onDestroy still runs.
            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCameraPreview()
        } catch (ex: Exception) {
            handleException(ex)
        }
        super.onDestroy()
    }

    override fun onPause() {
        try {
            // Releases the camera whenever the fragment leaves the foreground; onResume starts it
            // again.
            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
            requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCameraPreview()
        } catch (ex: Exception) {
            handleException(ex)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The handler is set again on every resume so decoded results keep reaching handleResult
        // after a pause.
        requireView().findViewById<ZXingScannerView>(R.id.scannerView).setResultHandler(this)
        requireView().findViewById<ZXingScannerView>(R.id.scannerView).startCamera()
    }

    // khi quét kết quả xong
    override fun handleResult(rawResult: Result?) {
        // Shows the description while the presenter checks the code; a null scan result is sent as
        // an empty string.
        requireView().findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvDes).visibility = View.VISIBLE
        mPresenter.getQrCondition(rawResult?.text ?: "") { response ->
            requireView().findViewById<LinearLayout>(R.id.lnStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDes).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).visibility = View.GONE
            // Not-a-QR branch: the response flags the text as no QR code, or, in isMisa mode only,
            // no response came back; outside isMisa mode a null response falls through to the
            // failure branch.
            if (response?.isNotQrCode == true || (isMisa() && response == null)) {
                requireView().findViewById<LinearLayout>(R.id.lnStatus).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvDes).visibility = View.GONE
                if (isMisa()) {
                    requireView().findViewById<TextView>(R.id.tvNoPer).text = getString(R.string.Qr_code_not_exact_misa)
                } else if (this.workShift?.replaceTimekeeping == true && this.workShift?.replaceTimekeepingData?.id != ReplaceTimekeepingIdEnum.QrCode.value) {
                    // Joins the not-exact message and the substitute method's label in lower case
                    // with "hoặc", so the user is pointed to Wifi, GPS or face.
                    requireView().findViewById<TextView>(R.id.tvNoPer).text =
                        "${getString(R.string.Qr_code_not_exact)} hoặc ${
                            when (this.replaceTimekeepingData?.id) {
                                ReplaceTimekeepingIdEnum.Wifi.value -> getString(R.string.timekeeping_with_wifi).decapitalize()
                                ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps).decapitalize()
                                ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face).decapitalize()
                                else -> ""
                            }
                        }"
                } else {
                    requireView().findViewById<TextView>(R.id.tvNoPer).text = getString(R.string.Qr_code_not_exact)
                }
                requireView().findViewById<TextView>(R.id.tvRetryOrSuccess).text = getString(R.string.try_again)
                displayTvReplaceTimekeeping()
            } else if (response?.permission == true && (response.isStatic != false || response.expiredDate != false)) {
                requireView().findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_radio_check)
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.success)
                requireView().findViewById<TextView>(R.id.tvNoPer).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).visibility = View.GONE
                if (this.requireAttacthment == true || this.isManagerConfirmTimekeeping == true || this.requireFace == true) {
                    requireView().findViewById<TextView>(R.id.tvRetryOrSuccess).text = getString(R.string.continues2)
                } else {
                    requireView().findViewById<TextView>(R.id.tvRetryOrSuccess).text = getString(R.string.done)
                }
                this.timeNowParam?.apply {
                    // Copying the validated QR into the shared request is also what marks the scan
                    // as done for the retry/success button.
                    this.QRCodeName = response.qrSetting?.QRCodeName
                    this.QRCodeDateTime = response.qrSetting?.QRCodeDateTime
                }
                if (isMisa()) {
                    this.timeNowParam?.apply {
                        this.organizationUnitNames = response.qrSetting?.organizationUnitNames
                        this.organizationUnitIDs = response.qrSetting?.organizationUnitIDs
                    }
                }
                // With no extra step the check-in is sent here and its callback tells the activity
                // to reload history; with extra steps nothing is sent and the button calls
                // continueConsumer instead. A QR setting without a name sends nothing.
                if (this.timeNowParam?.QRCodeName != null && this.requireAttacthment != true && this.isManagerConfirmTimekeeping != true && this.requireFace != true) {
                    mPresenter.timeKeepingNow(this.timeNowParam) {
                        (activity as TimeKeepingActivity).needRefreshTimekeepingHistory = true
                    }
                }

            } else {
                requireView().findViewById<ImageView>(R.id.img).setImageResource(R.drawable.ic_group_46286)
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.failure)
                requireView().findViewById<TextView>(R.id.tvNoPer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRetryOrSuccess).text = getString(R.string.try_again)
                try {
                    // Stops the camera on failure; as long as no earlier scan set QRCodeName, the
                    // retry button takes its restart path.
                    requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
                    requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCameraPreview()
                } catch (ex: java.lang.Exception) {
                    handleException(ex)
                }
                displayTvReplaceTimekeeping()

                if (isMisa().not()) {

                    // Both flags explicitly false reads as an expired code, whatever the
                    // permission; any other failure reads as no permission.
                    requireView().findViewById<TextView>(R.id.tvNoPer).text = if (response?.isStatic == false && response?.expiredDate == false) {
                        getString(R.string.qr_expired)
                    } else {
                        getString(R.string.no_per_qr_code)
                    }

                    // Appends a sentence naming the substitute method, unless the shift's
                    // substitute is QrCode itself.
                    if (this.workShift?.replaceTimekeeping == true && !usingQrAsReplaceMethod()) {
                        requireView().findViewById<TextView>(R.id.tvNoPer).text = String.format(
                            "%s %s",
                            requireView().findViewById<TextView>(R.id.tvNoPer).text,
                            when (replaceTimekeepingData?.id) {
                                ReplaceTimekeepingIdEnum.Wifi.value -> "Vui lòng chấm công bằng Wifi"
                                ReplaceTimekeepingIdEnum.Gps.value -> "Vui lòng chấm công bằng GPS"
                                ReplaceTimekeepingIdEnum.FaceId.value -> "Vui lòng chấm công bằng khuôn mặt"
                                else -> ""
                            }
                        )
                    }
                } else {
                    // In isMisa mode a permitted code only reaches this branch by failing the
                    // isStatic/expiredDate test, so it is shown as timed out.
                    requireView().findViewById<TextView>(R.id.tvNoPer).text = if (response?.permission == true) {
                        //QR code hết hạn
                        getString(R.string.misa_qrcode_timeout)
                    } else {
                        getString(R.string.no_per_qr_code)
                    }
                }
            }
        }
    }


    /**
     * hiển thị button chấm công thay thế
     */
    private fun displayTvReplaceTimekeeping() {
        //bổ sung chức năng chấm hộ
        requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).visibility = View.VISIBLE
        // Outside isMisa mode with a substitute allowed by the shift, the shift's method is stored
        // for the click handler set in initView and used as the button label; in isMisa mode the
        // button stays visible with its current text.
        if (!isMisa()) {
            //nếu wifi, gps, khuôn mặt đang là API để chấm hộ
            if (this.workShift?.replaceTimekeeping == true) {
                //tách từ replaceTimekeeping từ ca làm việc, nếu ca làm việc đang là true thì cho chấm bằng cách này
                requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).visibility = View.VISIBLE
                //lấy công cụ chấm hộ
                this.replaceTimekeepingData = this.workShift?.replaceTimekeepingData
                //trường hợp chấm hộ là wifi, gps hoặc khuôn mặt
                requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).text = when (replaceTimekeepingData?.id) {
                    ReplaceTimekeepingIdEnum.Wifi.value -> getString(R.string.timekeeping_with_wifi)
                    ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps)
                    ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
                    else -> ""
                }
                // A QrCode or unknown id yields an empty label, which hides the button again; for
                // example a QR substitute shows no button even after a failed scan.
                requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).visibility = if (requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).text == "") View.GONE else View.VISIBLE

            }
        }
    }

    /**
     * có thể dùng qrcode để chấm công thay thế hay không
     */
    private fun usingQrAsReplaceMethod(): Boolean {
        // True only outside isMisa mode when the shift allows substitution and names QrCode as the
        // method; handleResult uses it to leave out the substitute hint.
        return !isMisa() && this.workShift?.replaceTimekeeping == true && this.workShift?.replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.QrCode.value
    }
}
