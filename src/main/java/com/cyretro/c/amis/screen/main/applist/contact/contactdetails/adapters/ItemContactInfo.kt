/*
 * Holds one contact detail row, with an optional icon id and SMS flag.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

class ItemContactInfo(
    val title: String? = null,
    val content: String? = null,
    val icon: Int? = null,
    val contentType: ContactDetailEnum? = null,
    val isSMS: Boolean? = null,
    val field: String? = null
)
