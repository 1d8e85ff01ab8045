/*
 * Integer codes for the two kinds of SMS message: congratulations and thanks.
 */
package com.cyretro.c.amis.data.entities.gift

object SMSType {
    const val CONGRATULATIONS = 1
    const val THANKS = 2
}
