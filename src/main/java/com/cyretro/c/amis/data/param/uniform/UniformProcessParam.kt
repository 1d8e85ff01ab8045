/*
 * Request body holding an employee ID, sent as "EmployeeID", and an optional PagingRequest
 * serialized under its field name.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PagingRequest

data class UniformProcessParam(
    @SerializedName("EmployeeID") var employeeID : Int? = 0,
    var PagingRequest : PagingRequest? = null
)
