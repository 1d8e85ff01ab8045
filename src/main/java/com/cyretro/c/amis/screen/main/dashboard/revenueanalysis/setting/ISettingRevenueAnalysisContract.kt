/*
 * Pairs a view and a presenter for the revenue analysis settings. The presenter's getOrganization
 * requests organizations, and the view's getOrganizationSuccess receives a list that may be null.
 * Both take an isShowDialog flag that defaults to false.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

interface ISettingRevenueAnalysisContract {
    interface ISettingRevenueAnalysisView : IBaseView {

        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?,isShowDialog:Boolean = false)
    }

    interface ISettingRevenueAnalysisPresenter : IBasePresenter {

        fun getOrganization(isShowDialog: Boolean = false)
    }
}
