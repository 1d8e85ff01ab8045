/*
 * Presenter contract for loading organizations; the callback receives the list, possibly null,
 * together with an error flag, and a dialog is not requested by default.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.setting

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IInitiativeSettingPresenter : IBasePresenter {
    fun getOrganization(
        isShowDialog: Boolean = false, consumer: (
            list: ArrayList<OrganizationEntity>?,
            isError: Boolean
        ) -> Unit
    )
}
