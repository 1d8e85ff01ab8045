/*
 * Wraps a nullable list of ListMilatroID strings, which is null by default.
 */
package com.cyretro.c.amis.screen.chat.entity

data class ParamUserListMilatro(
    var ListMilatroID: ArrayList<String>? = null
)
