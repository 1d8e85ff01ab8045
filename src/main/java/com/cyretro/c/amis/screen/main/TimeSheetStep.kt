/*
 * Second step of the main chain: saves the Boolean? it receives under CAN_VIEW_HUMAN_RESOURCE,
 * null becoming false, then asks LoginModel for the time-sheet report permission with a
 * PayrollStep carrying the same flags and activity.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

//region: lấy báo cáo chấm công
class TimeSheetStep(private val canViewDashBoard: Boolean, private val canViewHumanResource: Boolean, private val canViewTimeSheet: Boolean, private val canViewPayroll: Boolean, private val activity: MainActivity) : ((Boolean?) -> Unit) {
    override fun invoke(value: Boolean?) {
        checkTimeSheet(value)
    }

    private fun checkTimeSheet(it: Boolean?) {
        AppPreferences.setBoolean("CAN_VIEW_HUMAN_RESOURCE", it ?: false)
        LoginModel().getViewPermissionReportTimeSheet(PayrollStep(canViewDashBoard, canViewHumanResource, canViewTimeSheet, canViewPayroll, activity))
    }
}
//endregion
