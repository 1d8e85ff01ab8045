/*
 * Defines the timekeeping list screen's view and presenter contract: the view supplies timesheet
 * configuration, and the presenter builds list items and loads request counts.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.listtimekeeping

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig

interface IListTimeKeeping {
    interface IListTimeKeepingView : IBaseView {
        fun getTimeSheetConfig(): ArrayList<TimeSheetConfig>?
    }

    interface IListTimeKeepingPresenter: IBasePresenter{
        fun initDataTimeKeeping(isCheckTimeKeepingRemote :Boolean):ArrayList<ListTimeKeepingTypeObject>
        /**
         * Counts come back through the callback, with a Boolean flag, rather than as a return
         * value.
         */
        fun getCountRequest(consumer: (ArrayList<CountRequest>, Boolean) -> Unit)

    }
}
