/*
 * Presenter contract that loads events for a filter code and time filter, then hands the resulting
 * list to the consumer callback.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.roombooking.Event

interface ISchedulePresenter : IBasePresenter {
    fun getEvent(
        type: Int,
        timeFilterEnum: TimeFilterEnum,
        consumer: (ArrayList<Event>) -> Unit
    )
}
