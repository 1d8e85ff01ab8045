/*
 * Middle step of the main chain: stores the Boolean? it receives under the time-sheet report key,
 * null becoming false, then asks LoginModel for the payroll permission with a PayrollResultHandler
 * carrying the same flags and activity.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

//region: lấy báo cáo lương
class PayrollStep(private val canViewDashBoard: Boolean, private val canViewHumanResource: Boolean, private val canViewTimeSheet: Boolean, private val canViewPayroll: Boolean, private val activity: MainActivity) : ((Boolean?) -> Unit) {
    override fun invoke(value: Boolean?) {
        checkPayroll(value)
    }

    private fun checkPayroll(it: Boolean?) {
        AppPreferences.setBoolean("CAN_VIEW_REPORT_TIME_SHEET", it ?: false)
        LoginModel().getOrganizationPayRollPermission(PayrollResultHandler(canViewDashBoard, canViewHumanResource, canViewTimeSheet, canViewPayroll, activity))
    }
}
//endregion
