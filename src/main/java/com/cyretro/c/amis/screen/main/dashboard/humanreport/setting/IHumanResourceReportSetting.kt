/*
 * Defines the view and presenter contract for loading organizations in the human resource report
 * settings, carrying a dialog flag from the request to its result.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.setting

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface IHumanResourceReportSetting {
    interface IHumanResourceReportSettingView:IBaseView {
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?,isShowDialog: Boolean=false)
    }
    interface  IHumanResourceReportSettingPresenter: IBasePresenter{
        fun getOrganization(isShowDialog: Boolean = false)
    }
}
