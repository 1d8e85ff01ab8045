/*
 * Mutable row model for one profile entry: a title, bottom and right values, navigation and
 * display flags.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile

data class ProfileInfo(
    var title: String? = null,
    var valueBottom: String? = null,
    var valueRight: String? = null,
    var canNavigate: Boolean = false,
    var data: Any? = null,
    var normalTvBottom: Boolean = false
)
