/*
 * Groups the request records of several kinds into one object that Gson fills from JSON, with one
 * list per kind. Callers should null-check each list before reading it.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper

/**
 * Every parameter has a default, so Gson keeps an empty list when a key is absent, but a JSON null
 * still stores null. Properties without an annotation read the JSON key spelled like the property,
 * for example "OverTime".
 */
data class ListOverApproval (
    @SerializedName("Attendance") var attendance: ArrayList<Attendance>? = arrayListOf(),
    var LateInEarlyOut: ArrayList<LateInEarlyOut>? = arrayListOf(),
    var OverTime: ArrayList<OverTime>? = arrayListOf(),
    var MissionAllowance: ArrayList<RecommendedWorkEntity>? = arrayListOf(),
    @SerializedName("UpdateTimekeeper") var updateTimekeeper: ArrayList<UpdateTimekeeper>? = arrayListOf(),
    var ChangeShift: ArrayList<ChangeShiftAppEmployeeModel>? = arrayListOf(),
    @SerializedName("TimeKeepingRemote") var timeKeepingRemote: ArrayList<TimeKeepRemoteEntity>? = arrayListOf(),
)
