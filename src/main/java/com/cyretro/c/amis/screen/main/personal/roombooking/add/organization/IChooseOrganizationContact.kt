/*
 * Contract pairing the organization picker's view and presenter; neither adds anything to its base
 * interface.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.organization

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IChooseOrganizationContact {
    interface IChooseOrganizationView :
        IBaseView {

    }

    interface IChooseOrganizationPresenter :
        IBasePresenter {
    }
}
