/*
 * Approves the entries that the overdue check reported as still valid. ListValid is serialized
 * with Gson and parsed back into an ArrayList of UpdateTimekeeper, then their ids go as strings to
 * the fragment's approveApplication. A same-approver check runs first only when the parent is an
 * UpdateTimekeeperFragment with a non-null process whose isApply is set, and in that case approval
 * waits for the check to report status 5.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

class OverdueCheckAction(
    private val response: OverdueResponse,
    private val fragment: ToMeUpdateTimeKeeperFragment,
) : () -> Unit {

    /**
     * Approves the still valid items, checking for a shared approver first when the process applies.
     */
    fun checkAndApprove() {
        // Round-tripping through JSON turns ListValid into typed UpdateTimekeeper objects by way
        // of convertJsonToList.
        val gsonFormat = Gson().toJson(response.ListValid)
        val update = MISACommon.convertJsonToList<UpdateTimekeeper>(
            gsonFormat,
            object : TypeToken<ArrayList<UpdateTimekeeper>>() {}.type
        )
        // If the conversion returns null, nothing is approved and no dialog is shown.
        if (update != null) {
            if (fragment.parentFragment is UpdateTimekeeperFragment) {
                val process = (fragment.parentFragment as UpdateTimekeeperFragment).mProcess
                if (process != null && process.isApply) {
                    // The value 2 is passed through unchanged; the ids are joined with commas, so
                    // ids 7 and 9 give "7,9", while approveApplication receives them as a list.
                    fragment.mPresenter.checkSameApprover(
                        2,
                        update.map { it.updateTimekeeperID.toString() }
                            .joinToString(","), { t ->
                            if (t != null && t == 5) {
                                fragment.approveApplication(update.map { it.updateTimekeeperID.toString() })
                            } else {
                                val info = ModernDialogInfo.newInstance(
                                    null,
                                    fragment.getString(R.string.false_approve_multi_updatetimekeeper_process),
                                    null
                                )
                                info.show(fragment.mActivity.supportFragmentManager)
                            }
                        })
                } else {
                    fragment.approveApplication(update.map { it.updateTimekeeperID.toString() })
                }
            } else {
                fragment.approveApplication(update.map { it.updateTimekeeperID.toString() })
            }
        }
    }

    override fun invoke() {
        checkAndApprove()
    }
}
