package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper

/**
 * Each list starts empty, but every property is a nullable var, so code reading it must handle
 * null as well as an empty list.
 */
data class ListOverApproval (
    var Attendance: ArrayList<Attendance>? = arrayListOf(),
    var LateInEarlyOut: ArrayList<LateInEarlyOut>? = arrayListOf(),
    var OverTime: ArrayList<OverTime>? = arrayListOf(),
    var MissionAllowance: ArrayList<RecommendedWorkEntity>? = arrayListOf(),
    var UpdateTimekeeper: ArrayList<UpdateTimekeeper>? = arrayListOf(),
    var ChangeShift: ArrayList<ChangeShiftAppEmployeeModel>? = arrayListOf(),
    var TimeKeepingRemote: ArrayList<TimeKeepRemoteEntity>? = arrayListOf(),
)
