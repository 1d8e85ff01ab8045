/*
 * Header row data; every field defaults to null or false, and both flags are mutable.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.adapters

class ContactDetailHeader(val employeeCode: String? = null, val organizationUnitName: String? = null,  val mobile: String? = null, var isHasNewFeedApp: Boolean = false, var isUserLogin: Boolean = false)
