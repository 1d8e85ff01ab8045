/*
 * Holds one filter entry: a status number and an optional process name.
 */
package com.cyretro.c.amis.services

data class CustomParam(
    val FilterStatus: Int = 2,
    val ProcessName: String? = null,
)
