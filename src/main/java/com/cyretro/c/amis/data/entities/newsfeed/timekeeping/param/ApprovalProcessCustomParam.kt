/*
 * Gson-mapped body carrying an employee ID and an approval step, both null until set.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

class ApprovalProcessCustomParam {
    @SerializedName("EmployeeID") var employeeID: Int? = null
    @SerializedName("Step") var step: Int? = null
}
