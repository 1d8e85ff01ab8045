/*
 * Receives an approver status for a multi-selection and either reports that forwarding is not
 * possible or opens the forward dialog. The dialog gets a next step derived from the first item,
 * the semicolon-joined ids and the adapter's selected items. Its callback clears selection,
 * reloads this list, hides the bottom bar and reloads the parent's forward list.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog

class ShowForwardDialogAction(
    private val lateInEarlyOuts: List<LateInEarlyOut?>,
    private val fragment: ToMeLateInEarlyOutFragment,
    private val ids: List<String>
) : (Int?) -> Unit {
    override fun invoke(approverStatus: Int?) {
        showForwardOrError(approverStatus)
    }

    fun showForwardOrError(approverStatus: Int?) {
        // Only status 5 continues; null or any other value shows the error dialog.
        if (approverStatus != 5) {
            val dialog = ModernDialogInfo.newInstance(
                null, fragment.getString(R.string.false_transfer_mutli_application_process),
                null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            // nextStep is -99 when isMisa() is true or when the first item's isProcess is not 1,
            // 1.0 or true. Otherwise the fragment calculates it from that item, using a new
            // LateInEarlyOut if the first item is null.
            val nextStep = if (!MISACommon.isMisa()) {
                if (arrayListOf(1, 1.0, true).contains(lateInEarlyOuts[0]?.isProcess)) {
                    fragment.calculateNextStep(lateInEarlyOuts[0] ?: LateInEarlyOut())
                } else -99
            } else -99

            val tmpIds = ids.joinToString(";")
            val dialog = ForwardLateInEarlyOutDialog(
                null, nextStep, tmpIds,
                fragment.adapter?.data?.filter { it.isSelect } as ArrayList<LateInEarlyOut>
            ) {
                fragment.mConsumer?.invoke()
                fragment.isSelectApproval(false)
                fragment.getListUpdateApproveByMe(false)
                fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                (fragment.parentFragment as RegisterLateInEarlyOutFragment).forwardApplicationFragment.getData(
                    false
                )
            }
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
