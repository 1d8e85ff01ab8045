/*
 * Text style codes held in the int property: 1 normal, 2 bold.
 */
package com.cyretro.c.amis.data.enums

enum class ETextStyle(val int: Int) {
    Normal(1),
    Bold(2)
}
