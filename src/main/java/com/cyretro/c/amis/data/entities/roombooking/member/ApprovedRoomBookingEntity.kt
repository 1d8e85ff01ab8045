package com.cyretro.c.amis.data.entities.roombooking.member

/**
 * Every field is non-null; Avatar and TransactionName are typed Any, so readers must check their
 * runtime type. Equality compares all fields.
 */
data class ApprovedRoomBookingEntity(
    val Applications: String,
    val Avatar: Any,
    val ContactEmail: String,
    val CreatedDate: String,
    val Email: String,
    val EmployeeCode: String,
    val FullName: String,
    val IsStaff: Boolean,
    val JobPositionName: String,
    val LicenseAgreementApplications: String,
    val MISACode: String,
    val MISAID: String,
    val MISAIDEmail: String,
    val Mobile: String,
    val OfficeEmail: String,
    val OrganizationUnitID: String,
    val OrganizationUnitName: String,
    val TaxCode: String,
    val TenantCode: String,
    val TenantID: String,
    val TenantName: String,
    val TransactionName: Any,
    val UserID: String,
    val UserName: String
)
