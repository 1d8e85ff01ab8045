/*
 * Lets the user choose one of three timekeeping verification methods. A row is shown only for a
 * method that appears in listSettingTimeKeeping. Tapping a row passes that method's code to
 * onClick and closes the dialog, while the close button just dismisses it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.extensions.onClick

class SelectTimeKeepingDialog(
    val listSettingTimeKeeping: List<WorkingShift>? = null,
    val onClick: ((Int) -> Unit)? = null
) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_timekeeping
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - (resources.getDimensionPixelOffset(R.dimen._50sdp))
    }

    override fun initView(view: View) {
        try {
            // If the list is null or empty, visibility is left alone, so all three rows keep the
            // visibility set in the layout.
            if (!listSettingTimeKeeping.isNullOrEmpty()) {
                // A row is visible when any shift's timeKeepingApplicationType matches its code.
                // For example, shifts with types 1 and 3 show the no-verify and face-ID rows and
                // hide the QR row.
                requireView().findViewById<LinearLayout>(R.id.lnNoVerify).visibility =
                    if (listSettingTimeKeeping.any {
                            it?.timeKeepingApplicationType == TimeKeepingTypeEnum.NO_VERIFY.code
                        }) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnVerifyQRCode).visibility =
                    if (listSettingTimeKeeping.any {
                            it?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_QRCODE.code
                        }) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnVerifyFaceID).visibility =
                    if (listSettingTimeKeeping.any {
                            it?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_FACE_ID.code
                        }) View.VISIBLE else View.GONE
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<LinearLayout>(R.id.lnNoVerify).onClick {
                // The callback runs before dismissal and receives 1, 2 or 3. If onClick is null,
                // the tap only closes the dialog.
                onClick?.invoke(TimeKeepingTypeEnum.NO_VERIFY.code)
                dismissAllowingStateLoss()

            }
            requireView().findViewById<LinearLayout>(R.id.lnVerifyQRCode).onClick {
                onClick?.invoke(TimeKeepingTypeEnum.VERIFY_QRCODE.code)
                dismissAllowingStateLoss()

            }

            requireView().findViewById<LinearLayout>(R.id.lnVerifyFaceID).onClick {
                onClick?.invoke(TimeKeepingTypeEnum.VERIFY_FACE_ID.code)
                dismissAllowingStateLoss()

            }

        } catch (e: Exception) {
            // Binding errors are passed to the shared handler, so the dialog still opens.
            MISACommon.handleException(e)
        }
    }
}
