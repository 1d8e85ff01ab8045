/*
 * Member actions in the option sheet; each value becomes an option's ID.
 */
package com.cyretro.c.amis.screen.main.applist.group.listmember

enum class EOption(val value: Int) {
    SET_AS_ADMIN(1),REMOVE_FROM_GROUP(2), REMOVE_PERMISSION_ADMIN(3)
}
