/*
 * Integer codes 0 to 2 for process visibility filters, starting at zero.
 */
package com.cyretro.c.amis.screen.process.enum_

object MyProcessFilterEnum {
    val PRIVATE = 0
    val SHARE_WITH = 1
    val PUBLIC = 2
}
