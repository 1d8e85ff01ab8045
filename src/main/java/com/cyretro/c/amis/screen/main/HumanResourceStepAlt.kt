/*
 * Entry to the alternate chain, given a human-resource permission result: it saves that value,
 * then asks LoginModel for the time-sheet report permission with a TimeSheetStepAlt carrying the
 * four flags and activity.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.data.model.LoginModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

//region: lấy khai báo nhân sự
class HumanResourceStepAlt(private val canViewDashBoard: Boolean, private val canViewHumanResource: Boolean, private val canViewTimeSheet: Boolean, private val canViewPayroll: Boolean, private val activity: MainActivity)
    : ((Boolean?) -> Unit) {
    override fun invoke(value: Boolean?) {
        checkHumanResourceAlt(value)
    }

    private fun checkHumanResourceAlt(it: Boolean?) {
        // Null is stored as false.
        AppPreferences.setBoolean("CAN_VIEW_HUMAN_RESOURCE", it ?: false)
        LoginModel().getViewPermissionReportTimeSheet(TimeSheetStepAlt(canViewDashBoard, canViewHumanResource, canViewTimeSheet, canViewPayroll, activity))
    }

}
//endregion
