/*
 * Contract between the timesheet report settings screen and its presenter. The presenter returns
 * time-filter options synchronously and loads organization units asynchronously, reporting them
 * through getOrganizationUnitSuccess, whose list may be null.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.setting

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

interface ISettingTimeSheetReport {
    interface ISettingTimeSheetReportView : IBaseView {
        fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?)
    }

    interface ISettingTimeSheetReportPresenter : IBasePresenter {
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>
        fun getOrganizationUnit()
    }
}
