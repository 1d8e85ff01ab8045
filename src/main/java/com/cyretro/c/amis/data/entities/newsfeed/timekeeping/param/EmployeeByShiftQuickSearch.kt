/*
 * Gson request body holding a search text and the list of columns it is matched against.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

class EmployeeByShiftQuickSearch{
    @SerializedName("SearchValue") var searchValue:String=""
    @SerializedName("Columns") var columns=arrayListOf("EmployeeName", "JobPositionName", "EmployeeCode","Email")
}
