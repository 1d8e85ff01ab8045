package com.cyretro.c.amis.data.entities.timesheet

/**
 * OptionTimekeeping defaults to null, so a no-argument instance carries no option.
 */
data class SaveSettingTimeKeepingParam(
        var OptionTimekeeping :Int? = null,
)
