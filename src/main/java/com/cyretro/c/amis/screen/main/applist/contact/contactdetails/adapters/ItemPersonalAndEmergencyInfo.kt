/*
 * Holds a titled content row; it is open, so it can be subclassed.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

open class ItemPersonalAndEmergencyInfo(
    val title: String? = null,
    val content: String? = null,
    val contentType: ContactDetailEnum? = null
)
