/*
 * Starts the main permission chain: invoking it asks LoginModel for the human-resource view
 * permission, passing a TimeSheetStep that carries the four captured flags and the activity
 * onward.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.data.model.LoginModel

//region: lấy khai báo nhân sự
class HumanResourceStep(private val canViewDashBoard: Boolean, private val canViewHumanResource: Boolean, private val canViewTimeSheet: Boolean, private val canViewPayroll: Boolean, private val activity: MainActivity) : (() -> Unit) {
    override fun invoke() {
        checkHumanResource()
    }

    private fun checkHumanResource() {
        LoginModel().getViewPermissionHumanResource(TimeSheetStep(canViewDashBoard, canViewHumanResource, canViewTimeSheet, canViewPayroll, activity))
    }
}
//endregion
