package com.cyretro.c.amis.data.entities.timesheet

/**
 * Equality includes selected, so toggling selection makes two otherwise identical entries unequal.
 */
data class WorkAddressData(
    var BusinessLocationID: Int? = null,
    var BusinessLocationName: String? = null,
    var Status: Int? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: Any? = null,
    var State: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var selected: Boolean = false
)
