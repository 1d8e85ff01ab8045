package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Every field defaults to null, so a partial response still constructs.
 */
data class UserInfoCAndBResponse(
    var UserInfo: UserInfoCAndB? = null,
    var UserOptions: UserOptionsCAndB? = null,
    var OrganizationUnit: ArrayList<OrganizationUnitCAndB>? = null
)
