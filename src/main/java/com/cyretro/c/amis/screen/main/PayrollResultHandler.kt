/*
 * Last step of the main permission chain: stores the payroll report permission, posts
 * ELoadDashBroad, then compares the four flags captured when the chain began against the stored
 * preferences, restarting the main activity at its root with no transition animation if any of
 * them differs.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ELoadDashBroad
import org.greenrobot.eventbus.EventBus

//region: Kết quả báo cáo lương
class PayrollResultHandler(private val canViewDashBoard: Boolean, private val canViewHumanResource: Boolean, private val canViewTimeSheet: Boolean, private val canViewPayroll: Boolean, private val activity: MainActivity) : (Boolean?) -> Unit {

    override fun invoke(value: Boolean?) {
        applyPermissions(value)
    }

    private fun applyPermissions(it: Boolean?) {
        // Null is stored as false.
        AppPreferences.setBoolean("CAN_VIEW_REPORT_PAYROLL", it ?: false)
        EventBus.getDefault().post(ELoadDashBroad())

        // True on a change in either direction: payroll captured as true but now stored false
        // restarts, and so does false turning true.
        val hasDeniedPermission = canViewDashBoard != AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD") ||
                canViewHumanResource != AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE") ||
                canViewTimeSheet != AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET") ||
                canViewPayroll != AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")

        if (hasDeniedPermission) {
            activity.navigator.startActivityAtRoot(activity.intent)
            activity.overridePendingTransition(R.anim.translate_none, R.anim.translate_none)
        }

    }
}
//endregion
