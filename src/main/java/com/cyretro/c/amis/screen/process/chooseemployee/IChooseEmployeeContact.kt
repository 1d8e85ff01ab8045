/*
 * Contract between the choose-employee view and presenter. The presenter's getAllOU fetches
 * organization units, and the view receives them, possibly null, through onSuccessAllOU.
 */
package com.cyretro.c.amis.screen.process.chooseemployee

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IChooseEmployeeContact {
    interface IChooseEmployeeView : IBaseView {
        fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?)
    }

    interface IChooseEmployeePresenter : IBasePresenter {
        fun getAllOU()
    }
}
