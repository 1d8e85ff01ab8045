/*
 * Nullable Gson model holding limit values, approval and request totals, an employee and a date
 * range, with the dates kept as strings.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

data class DataLimit (
    @SerializedName("LimitValue") var limitValue :Int? = null,
    @SerializedName("UpdateTimekeeperID") var updateTimekeeperID:Int? = null,
    @SerializedName("EmployeeID") var employeeID :Int? = null,
    @SerializedName("FullName") var fullName : String? = null,
    @SerializedName("ExplanationDate") var explanationDate : String? = null,
    @SerializedName("FromDate") var fromDate : String? = null,
    @SerializedName("ToDate") var toDate : String? = null,
    var TotalApprovaled : Int? = null,
    @SerializedName("LimitApprove") var limitApprove : Double? = null,
    @SerializedName("TotalRequest") var totalRequest : Int? = null,
    var LimitSent : Double? = null
        )
