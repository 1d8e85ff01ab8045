/*
 * Checks a setting flag, then loads shift plans between two dates, reporting both results through
 * callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.ShiftPlan
import java.util.Calendar

interface IShiftPlanPresenter : IBasePresenter {
    fun getSetting(consumer: (status: Boolean?) -> Unit)
    fun getData(fromDate: Calendar, toDate: Calendar, consumer: (data: ArrayList<ShiftPlan>?) -> Unit)
}
