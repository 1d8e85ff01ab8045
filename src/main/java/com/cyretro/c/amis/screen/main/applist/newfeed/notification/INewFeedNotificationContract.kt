/*
 * Declares the contract between a presenter that loads, refreshes and marks news-feed
 * notifications and a view that receives the results. The presenter takes requests and the view
 * exposes callbacks for counts, item lists and the mark-all outcome.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationParam

interface INewFeedNotificationContract {

    interface INewFeedNotificationPresenter : IBasePresenter {
        /**
         * The answer comes back through the callback rather than a return value.
         */
        fun checkHrmAppVersion(haveHrmApp: (Boolean) -> Unit)
        /**
         * Callers that omit isRefreshData pass false.
         */
        fun getNotifications(context: Context, param: NewFeedNotificationParam, isRefreshData: Boolean = false)
        fun updateViewNotify(notifyItem: NewFeedNotificationEntity)
        fun markAllAsRead(context: Context)
        fun getHRNotification(context: Context, param: NewFeedNotificationParam)
    }

    interface INewFeedNotificationView : IBaseView {
        /**
         * The argument is nullable, so implementations must handle null.
         */
        fun updateNewNotifyCount(responseNotify: ListNotificationDataEntity?)
        fun getDataSuccess(responseNotify: ArrayList<NewFeedNotificationEntity>?)
        fun markAllAsDone(isSuccess: Boolean)
    }


}
