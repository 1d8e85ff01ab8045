/*
 * Captures the generic type ArrayList<OverTime> so JSON can be parsed into a typed list, as
 * ApproveValidListAction does.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.overtime.OverTime

internal class OverTimeListTypeToken : TypeToken<ArrayList<OverTime>>()
