package com.cyretro.c.amis.data.entities.roombooking.add

/**
 * Every property is required; Description is typed Any, so check its type.
 */
data class DeviceEntity(
    val CreatedBy: String,
    val CreatedDate: String,
    val Description: Any,
    val DeviceName: String,
    val ID: Int,
    val ModifiedBy: String,
    val ModifiedDate: String,
    val Quantity: Int,
    val TenantID: String
)
