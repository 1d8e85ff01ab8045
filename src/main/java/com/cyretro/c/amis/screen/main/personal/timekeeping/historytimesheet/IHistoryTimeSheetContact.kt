/*
 * Declares the contract between the history timesheet screen and its presenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift

interface IHistoryTimeSheetContact {
    interface IHistoryTimeSheetView : IBaseView {
        /**
         * Called by the presenter after it has rebuilt its day list.
         */
        fun viewDetailWorkingShift(workShift: WorkingShift?)
    }

    interface IHistoryTimeSheetPresenter : IBasePresenter {
        /**
         * Starts the fetch whose result ends in viewDetailWorkingShift.
         */
        fun getTimeKeepingRemote()
    }
}
