package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Entity kíp
 */
data class KipEntity(
    @SerializedName("Title") var title: String? = null, // tên kíp
    @SerializedName("Time") var time: String? = null, // 8:00 - 17:00
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("StartTime") var startTime: String? = null, // 11:11, giờ bắt đầu
    @SerializedName("EndTime") var endTime: String? = null, // 22:22
        @SerializedName("ListKipDetail") var listKipDetail: ArrayList<DetailKipEntity>? = null // danh sách các kíp trong 1 ngày


)
