package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

class ApprovalProcessQuickSearch{
    @SerializedName("SearchValue") var searchValue:String=""
    /**
     * Searches FullName where QuickSearch and EmployeeByShiftQuickSearch use EmployeeName.
     */
    @SerializedName("Columns") var columns=arrayListOf("FullName", "JobPositionName", "EmployeeCode","Email")
}
