/*
 * Declares the view and presenter contract for the accountant settings screen: the presenter loads
 * organizations through getOrganization, and the view receives the possibly null list in
 * getOrganizationSuccess.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.setting

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

interface ISettingAccountant {
    interface ISettingAccountantView : IBaseView {
        /**
         * isShowDialog defaults to false here, matching the default on getOrganization.
         */
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean = false)
    }

    interface ISettingAccountantPresenter : IBasePresenter {
        fun getOrganization(isShowDialog: Boolean=false)
    }
}
