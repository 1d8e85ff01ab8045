/*
 * Acts as an (Int?) -> Unit callback that, on status 5, opens a forward dialog for the rows
 * currently selected in the fragment's adapter, and on any other status shows a transfer error
 * dialog. The names list becomes a semicolon-separated transfer string, and the first timekeeper
 * decides the next step. When the dialog's completion lambda runs, it resets the parent screen,
 * reloads the lists and hides the bottom bar.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import android.view.View
import android.widget.LinearLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog

class ForwardSelectionCallback(
    private val timekeepers: List<UpdateTimekeeper>,
    private val fragment: ToMeUpdateTimeKeeperFragment,
    private val names: List<String>,
) : (Int?) -> Unit {

    /**
     * Opens the forward dialog for the selected items when the result code is 5,
     * otherwise shows an error dialog.
     */
    fun onForwardResult(approverStatus: Int?) {
        if (approverStatus != null && approverStatus == 5) {
            val nextStep =
                if (!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(timekeepers[0].isProcess)) {
                    fragment.calculateNextStep(timekeepers[0])
                } else {
                    -99
                }
            // For example, names [a, b] yields "a;b".
            val transferToEmployees: String = names.joinToString(";")
            // Only adapter rows with isSelect set are forwarded, whatever the timekeepers list
            // passed in holds.
            val selectedItems = fragment.adapter?.data?.filter { it.isSelect } as ArrayList<UpdateTimekeeper>
            val forwardDialog = ForwardUpdateTimeKeeperDialog(
                null,
                nextStep,
                transferToEmployees,
                selectedItems
            ) {
                (fragment.parentFragment as UpdateTimekeeperFragment).cancelClicked()
                fragment.mConsumer?.invoke()
                fragment.isSelectApproval(false)
                fragment.getListUpdateApproveByMe(false)
                fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                (fragment.parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(
                    false
                )
            }
            forwardDialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            val info =
                ModernDialogInfo.newInstance(
                    null,
                    fragment.getString(R.string.false_transfer_mutli_application_process),
                    null
                )
            info.show(fragment.mActivity.supportFragmentManager)
        }
    }

    override fun invoke(approverStatus: Int?) {
        onForwardResult(approverStatus)
    }
}
