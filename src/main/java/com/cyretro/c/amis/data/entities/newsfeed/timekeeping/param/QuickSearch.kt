package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

class QuickSearch{
    var SearchValue:String=""
    /**
     * Columns is mutable; it differs from QuickSearch2 only by omitting Email.
     */
    var Columns=arrayListOf("EmployeeName", "JobPositionName", "EmployeeCode")
}
