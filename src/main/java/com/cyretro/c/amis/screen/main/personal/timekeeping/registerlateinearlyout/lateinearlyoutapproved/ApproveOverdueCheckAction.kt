/*
 * Approves the valid late-in/early-out items that an overdue check returned. The valid entries are
 * converted into LateInEarlyOut objects. If an approval process applies, the presenter first
 * checks the approver across those items, and approval goes ahead only when it reports status 5.
 * Otherwise the items go straight to the fragment's approveApplication.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class ApproveOverdueCheckAction(
    private val overdueResponse: OverdueResponse,
    private val approval: ApplicationProcessApproval?,
    private val fragment: ToMeLateInEarlyOutFragment
) : () -> Unit {
    override fun invoke() {
        approveOverdueCheck()
    }

    fun approveOverdueCheck() {
        val gson = Gson()
        // ListValid is serialised and then read back as ArrayList<LateInEarlyOut> so that its
        // elements take that type. A null result from the conversion skips everything below.
        val json = gson.toJson(overdueResponse.ListValid)
        val type = object : TypeToken<ArrayList<LateInEarlyOut>>() {}.type
        val list = MISACommon.convertJsonToList<LateInEarlyOut>(json, type)
        list?.let {
            if (approval?.isApply == true) {
                // For the check, the ids are joined with commas, so 12 and 15 become "12,15".
                // approveApplication instead receives them as a list of strings.
                val listId = it.map { m -> m.lateInEarlyOutID }.joinToString(",")
                fragment.mPresenter.checkSameApprover(
                    2,
                    listId
                ) { checkState ->
                    if (checkState != 5) {
                        val dialog = ModernDialogInfo.newInstance(
                            null,
                            fragment.getString(R.string.false_approve_multi_lateinearlyout_process), null
                        )
                        dialog.show(fragment.mActivity.supportFragmentManager)
                    } else {
                        val listIDs = ArrayList(it.map { m -> m.lateInEarlyOutID.toString() })
                        fragment.approveApplication(listIDs)
                    }
                }
            } else {
                val listIDs = ArrayList(it.map { m -> m.lateInEarlyOutID.toString() })
                fragment.approveApplication(listIDs)
            }
        }
    }
}
