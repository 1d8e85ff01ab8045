/*
 * Declares the calls between a notification detail screen and its presenter. The presenter side
 * takes requests: a list by time filter, a mention search, sending a post, and loading one item by
 * id. The view side has callbacks that accept the resulting lists or item, plus a toggle for the
 * shimmer loading placeholder.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import java.util.ArrayList

interface INewFeedNotificationDetailContract {
    interface INewFeedNotificationDetailView : IBaseView {
        fun setShimmerLoading(isVisible: Boolean)
        fun getListNotificationSuccess(listItem: ArrayList<HRNotifyItem>?)
        fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean)
        fun sendBirthdayMessageDone(entity: HRNotifyItem?)
        fun loadNotificationHrNotifySuccess(response: ArrayList<HRNotifyItem>?)
    }

    interface INewFeedNotificationDetailPresenter : IBasePresenter {

        /**
         * Returns the built list directly instead of going through a view callback; both the input
         * and the result may be null.
         */
        fun buildListItemDisplayFromHRMNotify(notifyHRItem: HRNotifyItem?): ArrayList<HRNotifyItem>?

        fun getListNotificationDetail(isShowShimmer: Boolean, timeFilter: TimeFilterEnum)

        fun getMentionUsers(keyWord: String, itemLoaded: Int, userID: String, isRefreshData: Boolean, listTemp: ArrayList<MentionUser>?)

        fun sendComment(entity: HRNotifyItem, type: ETypeSendPost)

        fun loadNotificationHrNotify(hrNotifyID: String)

        /**
         * The complete lambda defaults to null, so callers may leave it out.
         */
        fun getEmotionGroup(activity: BaseActivity<*>, complete: (() -> Unit)? = null)

    }
}
