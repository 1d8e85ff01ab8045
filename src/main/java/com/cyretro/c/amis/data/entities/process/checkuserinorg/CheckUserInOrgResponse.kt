package com.cyretro.c.amis.data.entities.process.checkuserinorg

/**
 * Result is typed Any?, so readers must check its runtime type before use.
 */
data class CheckUserInOrgResponse (
    var SortOrder:Int? = null,
    var Result: Any? = null
)
