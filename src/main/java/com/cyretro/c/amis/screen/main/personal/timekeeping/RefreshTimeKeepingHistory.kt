/*
 * Data holder for one optional WorkingShift, null by default.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift

data class RefreshTimeKeepingHistory(
    var workShift: WorkingShift? = null
)
