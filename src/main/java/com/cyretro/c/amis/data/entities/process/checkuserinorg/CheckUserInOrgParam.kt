package com.cyretro.c.amis.data.entities.process.checkuserinorg

/**
 * The list can be null or empty, so callers must check for both.
 */
data class CheckUserInOrgParam(

    var ListCheckUserInOrg: ArrayList<ListCheckUserInOrg>? = null,
)
