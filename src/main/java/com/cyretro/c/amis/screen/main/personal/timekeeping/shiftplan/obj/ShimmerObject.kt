/*
 * Declares an empty class with no fields or methods.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.obj

class ShimmerObject
