/*
 * Pairs a presenter that fetches every organization unit with a view that gets the resulting list,
 * which may be null, through one callback.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IOrganizationContract {
    interface IOrganizationPresenter : IBasePresenter {
        fun getAllOU()
    }

    interface IOrganizationView : IBaseView {
        fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?)
    }
}
