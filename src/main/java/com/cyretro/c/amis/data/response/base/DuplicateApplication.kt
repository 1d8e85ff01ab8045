package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * An application that overlaps the one being saved, as the server reports it.
 */
data class DuplicateApplication(
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null
)
