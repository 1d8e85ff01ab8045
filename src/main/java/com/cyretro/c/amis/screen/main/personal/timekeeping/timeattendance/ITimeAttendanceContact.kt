/*
 * Declares the view and presenter contracts for the time attendance screen. The presenter builds
 * the option lists for the setting and kip filter popups, requests timekeeping manager data and
 * saves timekeeping and user settings. The view gets the results of the data request and the
 * timekeeping save through paired success and fail callbacks, and each fail callback carries a
 * nullable error string.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.c.amis.data.entities.timesheet.SaveSettingTimeKeepingParam
import com.cyretro.c.amis.data.entities.timesheet.SaveTimeKeepingParam

interface ITimeAttendanceContact {
    interface ITimeAttendanceView : IBaseView {
        fun getTimeKeepingManagerSuccess(response: GetTimeKeepingManagerResponse?)
        fun getTimeKeepingManagerFail(error : String?)
        fun saveTimekeepingSuccess()
        fun saveTimekeepingFail(error : String?)
    }

    interface ITimeAttendancePresenter : IBasePresenter{
        fun getListTimeAttendanceSetting(context: Context): ArrayList<ObjectPopup>
        fun getListKip(context: Context): ArrayList<ObjectPopup>
        fun getTimeKeepingManager(param : GetTimeKeepingManagerParam)
        fun saveTimekeeping(param : SaveTimeKeepingParam)
        fun saveSettingUserOption(param: SaveSettingTimeKeepingParam)
    }
}
