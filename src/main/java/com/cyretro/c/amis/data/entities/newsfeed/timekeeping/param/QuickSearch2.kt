package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

class QuickSearch2{
    var SearchValue:String=""
    /**
     * Same columns as QuickSearch plus Email; SearchValue starts as empty string.
     */
    var Columns=arrayListOf("EmployeeName", "JobPositionName", "EmployeeCode","Email")
}
