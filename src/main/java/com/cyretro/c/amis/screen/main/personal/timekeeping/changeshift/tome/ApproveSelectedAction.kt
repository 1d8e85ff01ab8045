/*
 * Turns the valid entries of an overdue response into change-shift employee models and starts
 * approval for them. ListValid is serialized with Gson and parsed back as an ArrayList of the
 * model type. Then either the presenter checks approvers first, with MultiApproveStatusCallback
 * handling its result, or ApproveDialog opens directly with ReloadDataCallback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog

class ApproveSelectedAction(
    private val response: OverdueResponse,
    private val approval: ApplicationProcessApproval?,
    private val fragment: ToMeChangeShiftFragment
) : Function0<Unit> {

    override fun invoke() {
        val list = MISACommon.convertJsonToList<ChangeShiftAppEmployeeModel>(
            Gson().toJson(response.ListValid),
            (object : TypeToken<ArrayList<ChangeShiftAppEmployeeModel>>() {
            }.type)
        )
        // A null parse result stops here, with no request and no dialog.
        if (list == null) return
        // A null approval counts as not applied, so it goes to the dialog branch.
        if (!MISACommon.isMisa() && approval?.isApply == true) {
            // IDs are comma-joined, so IDs a and b give "a,b".
            val s =
                list.map { it.changeShiftID }.joinToString(",")
            fragment.mPresenter.checkSameApprover(
                2,
                s,
                MultiApproveStatusCallback(list, fragment)
            )
        } else {
            ApproveDialog(
                list,
                ReloadDataCallback(fragment)
            ).show(fragment.mActivity.supportFragmentManager)
        }
    }

}
