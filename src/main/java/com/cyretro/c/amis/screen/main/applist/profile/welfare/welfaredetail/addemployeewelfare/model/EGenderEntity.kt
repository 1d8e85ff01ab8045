/*
 * Maps each gender to its integer code: male is 1, female is 2.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model

enum class EGenderEntity(val code: Int) {
    MALE(1),
    FEMALE(2)
}
