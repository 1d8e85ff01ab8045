/*
 * Final step of the alternate chain, doing the same as PayrollResultHandler: saves the payroll
 * report permission with null as false, posts ELoadDashBroad, then checks the four flags captured
 * at the chain's start against preferences.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ELoadDashBroad
import org.greenrobot.eventbus.EventBus

//region: lấy báo cáo lương
class PayrollStepAlt(private val canViewDashBoard: Boolean, private val canViewHumanResource: Boolean, private val canViewTimeSheet: Boolean, private val canViewPayroll: Boolean, private val activity: MainActivity)
    : ((Boolean?) -> Unit) {
    override fun invoke(value: Boolean?) {
        checkPayrollAlt(value)
    }

    private fun checkPayrollAlt(it: Boolean?) {
        AppPreferences.setBoolean("CAN_VIEW_REPORT_PAYROLL", it ?: false)
        EventBus.getDefault().post(ELoadDashBroad())

        // Any mismatch in either direction counts; no step of this chain writes
        // CAN_VIEW_DASH_BROAD, it is only read here.
        val hasDeniedPermission = canViewDashBoard != AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD") ||
                canViewHumanResource != AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE") ||
                canViewTimeSheet != AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET") ||
                canViewPayroll != AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")

        // Relaunches the activity's own intent at the root with the no-op translate animation for
        // both enter and exit.
        if (hasDeniedPermission) {
            activity.navigator.startActivityAtRoot(activity.intent)
            activity.overridePendingTransition(R.anim.translate_none, R.anim.translate_none)
        }

    }
}
//endregion
