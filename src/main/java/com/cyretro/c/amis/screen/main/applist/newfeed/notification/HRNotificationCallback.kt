/*
 * Handles the HR notification response and then always calls presenter.getNotifications with the
 * same param and false, keeping the fetch chain moving. A non-empty response is turned into notify
 * items and discipline items, each merged into the presenter through mergeList in that order. On
 * error or failure it sets presenter.isDelayRefresh to true before continuing.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.c.amis.listener.ICallbackResponse

class HRNotificationCallback(
    private val presenter: NewFeedNotificationPresenter,
    private val context: Context,
    private val param: NewFeedNotificationParam
) : ICallbackResponse<ArrayList<HRNotifyItem>?> {

    override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
        if (!response.isNullOrEmpty()) {
            val mergedList = presenter.mergeNotify(context, response)
            presenter.mergeList(mergedList)

            //Thêm thông báo kỉ luật
            val incidentDisciplineList = presenter.incidentDisciplineList(context, response)
            presenter.mergeList(incidentDisciplineList)
        }
        // Outside the if, so a null or empty response still leads to the general notification
        // fetch.
        presenter.getNotifications(context, param, false)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.isDelayRefresh = true
        presenter.getNotifications(context, param, false)
    }

    override fun onFail(error: String?) {
        presenter.isDelayRefresh = true
        presenter.getNotifications(context, param, false)
    }

}
