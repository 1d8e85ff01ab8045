/*
 * Kinds of contact detail field, from phone and email to dates.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

enum class ContactDetailEnum {
    PHONE,
    EMAIL,
    FACEBOOK,
    SKYPE,
    ZALO,
    DATE
}
