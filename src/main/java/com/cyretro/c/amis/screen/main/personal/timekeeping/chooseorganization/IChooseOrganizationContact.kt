/*
 * Groups empty view and presenter interfaces for the organization list screen, extending the base
 * view and presenter contracts.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseorganization

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IChooseOrganizationContact {
    interface IChooseOrganizationView : IBaseView {
    }

    interface IChooseOrganizationPresenter : IBasePresenter {
    }
}
