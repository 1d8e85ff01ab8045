/*
 * Carries two nullable string values, ListUserGroupID and ListValueFilter, both null by default.
 */
package com.cyretro.c.amis.data.entities.propose

data class CustomParam(
    var ListUserGroupID: String? = null,
    var ListValueFilter: String? = null
)
