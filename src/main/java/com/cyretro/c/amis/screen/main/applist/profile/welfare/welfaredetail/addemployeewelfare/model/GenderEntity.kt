/*
 * Holds one selectable gender option: a display name, a numeric id and a nullable chosen flag.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model

data class GenderEntity(
    var name: String? = null,
    var iD: Int = 0,
    var isChoose: Boolean? = false
)
