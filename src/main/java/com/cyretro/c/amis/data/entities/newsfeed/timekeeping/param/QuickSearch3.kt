package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

class QuickSearch3{
    var SearchValue:String=""
    /**
     * Searches FullName where QuickSearch and QuickSearch2 use EmployeeName.
     */
    var Columns=arrayListOf("FullName", "JobPositionName", "EmployeeCode","Email")
}
