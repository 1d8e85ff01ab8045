/*
 * Actions that a tap on the header can report to its consumer.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

enum class ContactDetailHeaderEnum {
    MESSAGE,
    CALL,
    ADD_CONTACT,
    VIEW_NEW_FEED
}
