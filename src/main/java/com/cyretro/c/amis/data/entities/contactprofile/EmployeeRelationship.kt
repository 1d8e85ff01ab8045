/*
 * Holds one person related to an employee, as Gson fills it from the JSON keys named in each
 * annotation.
 */
package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * Each field is a nullable String, so a missing key leaves it null and birthday stays unparsed
 * text.
 */
data class EmployeeRelationship(
    @SerializedName("RelationshipName") var relationshipName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("Career") var career: String? = null,
    @SerializedName("WorkingPlace") var workingPlace: String? = null
)
