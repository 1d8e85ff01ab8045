/*
 * Declares the main screen's view and presenter contract: the view receives the app list as a
 * string, and the presenter exposes loads for organization, contacts, user data, SMS templates,
 * apps and marking notifications viewed.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity

interface IMainContract {
    interface IMainView : IBaseView {
        fun getListAppSuccess(listAppOld: String)
    }

    interface IMainPresenter : IBasePresenter {

        fun getOrganizationOU(isShowDialog: Boolean = false)

        fun getOrganization()

        fun getAllOU()

        fun getContactUserInfo()

        fun getUserInfoCAndB()

        fun getUserDetail()

        fun getSmsTemplate()

        fun getCnBUserOption()

        fun updateViewNotify(notifyItem: NewFeedNotificationEntity)

        fun getListApp()

        fun getAppData()

    }

}
