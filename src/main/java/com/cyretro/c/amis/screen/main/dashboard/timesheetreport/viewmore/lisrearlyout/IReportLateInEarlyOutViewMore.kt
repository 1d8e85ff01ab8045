/*
 * Declares empty presenter and view contracts for the late-in/early-out view-more screen, adding
 * nothing beyond the base interfaces.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.lisrearlyout

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IReportLateInEarlyOutViewMore {
    interface IReportLateInEarlyOutViewMorePresenter: IBasePresenter {
    }

    interface IReportLateInEarlyOutViewMoreView: IBaseView {
    }
}
