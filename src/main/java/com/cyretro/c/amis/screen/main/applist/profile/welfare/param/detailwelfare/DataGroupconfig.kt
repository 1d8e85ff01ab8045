/*
 * Describes one relative linked to an employee as Gson reads it, with name, birthday, gender,
 * relationship, mobile number, tenant and audit fields.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor and keys
 * missing from the JSON stay null; Birthday is typed Any?, so Gson keeps whatever JSON form
 * arrives, such as a string or a number.
 */
data class DataGroupconfig(
    @SerializedName("Birthday") val birthday: Any? = null,
    @SerializedName("CreatedBy") val createdBy: String? = null,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("EditVersion") val editVersion: String? = null,
    @SerializedName("EmployeeRelationshipID") val employeeRelationshipID: Int? = null,
    @SerializedName("FullName") val fullName: String? = null,
    @SerializedName("GenderID") val genderID: Int? = null,
    @SerializedName("GenderName") val genderName: String? = null,
    @SerializedName("Mobile") val mobile: String? = null,
    @SerializedName("ModifiedBy") val modifiedBy: String? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    @SerializedName("RelationshipID") val relationshipID: Int? = null,
    @SerializedName("RelationshipName") val relationshipName: String? = null,
    @SerializedName("TenantID") val tenantID: String? = null
)
