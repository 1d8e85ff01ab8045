/*
 * Holds a user's identity, contact email and organization unit as read from JSON via
 * @SerializedName.
 */
package com.cyretro.c.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class ResponsibilityPerson(
        @SerializedName("UserID") var userID: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("Email") var email: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
)
