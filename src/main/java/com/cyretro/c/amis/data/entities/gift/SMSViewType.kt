/*
 * Integer codes that tell an add-new entry apart from an SMS data entry.
 */
package com.cyretro.c.amis.data.entities.gift

object SMSViewType {
    const val ADD_NEW_SMS_TYPE = 1
    const val SMS_DATA_TYPE = 2
}
