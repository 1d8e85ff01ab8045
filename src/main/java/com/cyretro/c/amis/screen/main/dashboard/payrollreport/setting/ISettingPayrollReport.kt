/*
 * Declares the contract between the settings view and presenter: the presenter's
 * getOrganizationUnit fetches organization units and returns them asynchronously through the
 * view's getOrganizationUnitSuccess, while getTimeOptions returns time-filter choices directly.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import java.util.ArrayList

interface ISettingPayrollReport {
    interface ISettingPayrollReportView : IBaseView {
        /**
         * The presenter calls this on both success and failure, so the list can be null, empty or
         * filled.
         */
        fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?)
    }
    interface ISettingPayrollReportPresenter : IBasePresenter {
        fun getOrganizationUnit()
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>
    }
}
