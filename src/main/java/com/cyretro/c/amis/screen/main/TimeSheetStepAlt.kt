/*
 * Middle step of the alternate chain: saves the Boolean? it receives under
 * CAN_VIEW_REPORT_TIME_SHEET, null becoming false, then asks LoginModel for the payroll permission
 * with a PayrollStepAlt carrying the same flags and activity.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

//region: lấy báo cáo chấm công
class TimeSheetStepAlt(private val canViewDashBoard: Boolean, private val canViewHumanResource: Boolean, private val canViewTimeSheet: Boolean, private val canViewPayroll: Boolean, private val activity: MainActivity)
    : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        checkTimeSheetAlt(value)
    }

    private fun checkTimeSheetAlt(it: Boolean?) {
        AppPreferences.setBoolean("CAN_VIEW_REPORT_TIME_SHEET", it ?: false)
        LoginModel().getOrganizationPayRollPermission(PayrollStepAlt(canViewDashBoard, canViewHumanResource, canViewTimeSheet, canViewPayroll, activity))
    }
}
//endregion
