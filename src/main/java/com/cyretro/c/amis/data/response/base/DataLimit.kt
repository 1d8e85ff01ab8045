package com.cyretro.c.amis.data.response.base

/**
 * LimitApprove and LimitSent are Double while counts are Int; all default to null.
 */
data class DataLimit (
    var LimitValue :Int? = null,
    var UpdateTimekeeperID:Int? = null,
    var EmployeeID :Int? = null,
    var FullName : String? = null,
    var ExplanationDate : String? = null,
    var FromDate : String? = null,
    var ToDate : String? = null,
    var TotalApprovaled : Int? = null,
    var LimitApprove : Double? = null,
    var TotalRequest : Int? = null,
    var LimitSent : Double? = null
        )
