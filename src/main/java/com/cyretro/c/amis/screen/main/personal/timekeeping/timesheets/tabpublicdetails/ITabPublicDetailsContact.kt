/*
 * Declares the view and presenter contracts for the public-details timesheet tab, neither adding
 * any members to its base type.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface ITabPublicDetailsContact {
    interface ITabPublicDetailsView : IBaseView {
    }

    interface ITabPublicDetailsPresenter : IBasePresenter {
    }
}
