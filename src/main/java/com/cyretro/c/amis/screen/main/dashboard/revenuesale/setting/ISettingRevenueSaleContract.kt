/*
 * Pairs a view and a presenter for the revenue-sale setting screen: either presenter call loads
 * organizations, and the result comes back through one view callback.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

interface ISettingRevenueSaleContract {
    interface ISettingRevenueSaleView : IBaseView {
        /**
         * listData is null when the load fails.
         */
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean = false)
    }

    interface ISettingRevenueSalePresenter : IBasePresenter {
        fun getOrganization(isShowDialog: Boolean = false)
        fun getOrganizationHaveBusiness(isShowDialog: Boolean = false)
    }
}
