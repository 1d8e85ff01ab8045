/*
 * Declares the paired view and presenter contracts for the full-level organization timesheet
 * screen; neither adds members beyond its base interface.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ITimeSheetFullLevelOrganization {
    interface ITimeSheetFullLevelOrganizationView : IBaseView {

    }

    interface ITimeSheetFullLevelOrganizationPresenter : IBasePresenter {

    }
}
