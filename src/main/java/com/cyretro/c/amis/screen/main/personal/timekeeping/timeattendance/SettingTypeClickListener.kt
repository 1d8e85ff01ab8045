/*
 * Handles a pick in the setting-type popup. Picking the code that is already active does nothing.
 * Otherwise the code is stored on the fragment, saved through the presenter, and actionSetting is
 * then run.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.timesheet.SaveSettingTimeKeepingParam

class SettingTypeClickListener(private val fragment: TimeAttendanceFragment) : FilterSettingTimeAttendancePopup.OnClickItem {
    override fun onClickItem(entity: ObjectPopup) {
        if (fragment.settingType == entity.code) {
            return
        }
        fragment.settingType = entity.code!!
        fragment.mPresenter.saveSettingUserOption(SaveSettingTimeKeepingParam(fragment.settingType))
        fragment.actionSetting()
    }
}
