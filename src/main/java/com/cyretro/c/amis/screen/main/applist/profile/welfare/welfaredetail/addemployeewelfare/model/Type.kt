/*
 * Names the two tap behaviours a row can have: action or edit.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model

enum class Type {
    TAP_ACTION,
    TAP_EDIT
}
