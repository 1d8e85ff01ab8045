/*
 * Builds one birthday notification from the HR birthday list and then hands control to
 * presenter.getHRNotification with the same context and param, whatever the outcome of the
 * request. On a non-empty response it fills a NewFeedNotificationEntity marked viewed and not new,
 * dated 08:00 today, picks a body template by the number of people, and appends the entity to
 * presenter.listNotify.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.c.amis.listener.ICallbackResponse
import java.util.Calendar

class BirthdayListCallback(
    private val context: Context,
    private val presenter: NewFeedNotificationPresenter,
    private val param: NewFeedNotificationParam
) : ICallbackResponse<ArrayList<HRNotifyItem>?> {

    override fun onSuccess(response: ArrayList<HRNotifyItem>?) {
        if (!response.isNullOrEmpty()) {
            val entity = NewFeedNotificationEntity()
            entity.isView = true
            entity.isNew = false
            entity.birthDayItems = response
            // Clearing the time to the start of today and then setting HOUR_OF_DAY to 8 gives
            // 08:00 local time today, whenever the response actually arrives.
            val createdTime = Calendar.getInstance()
            DateTimeUtil.resetTimeInDayToStart(createdTime)
            createdTime.set(Calendar.HOUR_OF_DAY, 8)
            entity.createdDate = DateTimeUtil.convertServerTime(createdTime.time)

            entity.body = when {
                response.size == 1 -> context.getString(
                    R.string.notify_msg_1_birthday,
                    MISACommon.getGenderNameForNewFeedUser(context, response[0]?.gender),
                    response[0]?.fullName
                )

                response.size == 2 -> context.getString(
                    R.string.notify_msg_2_birthday,
                    MISACommon.getGenderNameForNewFeedUser(context, response[0]?.gender),
                    response[0]?.fullName,
                    MISACommon.getGenderNameForNewFeedUser(context, response[1]?.gender),
                    response[1]?.fullName
                )

                // With three or more people only the first two are named and the rest are passed
                // as a count, e.g. 5 items gives 5 - 2 = 3.
                response.size > 2 -> context.getString(
                    R.string.notify_msg_birthdays,
                    MISACommon.getGenderNameForNewFeedUser(context, response[0]?.gender),
                    response[0]?.fullName,
                    MISACommon.getGenderNameForNewFeedUser(context, response[1]?.gender),
                    response[1]?.fullName,
                    response.size - 2
                )

                else -> ""
            }
            presenter.listNotify.add(entity)
        }
        // This sits outside the if, so a null or empty list still moves on to the HR notification
        // fetch.
        presenter.getHRNotification(context, param)
    }

    /**
     * Errors and failures add no entity but still continue the chain, so the next fetch never
     * depends on birthdays loading.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.getHRNotification(context, param)
    }

    override fun onFail(error: String?) {
        presenter.getHRNotification(context, param)
    }

}
