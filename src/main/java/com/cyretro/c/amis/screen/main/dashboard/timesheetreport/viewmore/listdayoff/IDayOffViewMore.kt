/*
 * Groups empty presenter and view contracts for the day-off view-more screen, extending only the
 * base interfaces.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IDayOffViewMore {
    interface IDayOffViewMorePresenter: IBasePresenter {
    }

    interface IDayOffViewMoreView: IBaseView {
    }
}
