/*
 * Marker view and presenter contracts for the criterion picker, with no members beyond the base
 * interfaces.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewby

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ICriteriaViewMore {
    interface ICriteriaViewMoreView:IBaseView
    interface ICriteriaViewMorePresenter:IBasePresenter
}
