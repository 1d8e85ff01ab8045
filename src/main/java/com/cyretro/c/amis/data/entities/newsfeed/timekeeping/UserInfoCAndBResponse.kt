/*
 * Gson model of a timekeeping user-info response, grouping user details, user options and
 * organization units; each field stays null when absent.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * OrganizationUnit has no SerializedName, so Gson matches it by its own field name unless a naming
 * policy is configured.
 */
data class UserInfoCAndBResponse(
    @SerializedName("UserInfo") var userInfo: UserInfoCAndB? = null,
    @SerializedName("UserOptions") var userOptions: UserOptionsCAndB? = null,
    var OrganizationUnit: ArrayList<OrganizationUnitCAndB>? = null
)
