/*
 * Integer status constants for uniform registration, starting at 1 for waiting.
 */
package com.cyretro.c.amis.data.enums

object UniformStatus {
    const val WaitingRegister = 1
    const val StopRegister = 2
    const val Registered = 2
}
