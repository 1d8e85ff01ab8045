/*
 * Pairs a filter code with a mutable selection flag, defaulting to ALL, unselected.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

data class FilterTypeObject(val type: Int? = EFilterType.ALL, var isSelect: Boolean = false)
