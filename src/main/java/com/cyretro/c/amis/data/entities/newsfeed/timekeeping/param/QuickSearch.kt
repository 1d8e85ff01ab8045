package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

class QuickSearch{
    @SerializedName("SearchValue") var searchValue:String=""
    /**
     * Columns is mutable; it differs from EmployeeByShiftQuickSearch only by omitting Email.
     */
    @SerializedName("Columns") var columns=arrayListOf("EmployeeName", "JobPositionName", "EmployeeCode")
}
