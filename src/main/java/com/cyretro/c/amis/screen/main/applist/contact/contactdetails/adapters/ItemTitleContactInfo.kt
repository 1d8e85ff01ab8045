/*
 * Holds a section title, with a flag that defaults to false.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

class ItemTitleContactInfo(
    var title: String? = "",
    var isFirst: Boolean = false
)
