/*
 * Holds a user's email, full name and id, each nullable and read from the Email, FullName and
 * UserID keys.
 */
package com.cyretro.c.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("UserID") var userID: String? = null
)
