/*
 * Carries one mutable isShow flag, false when constructed without an argument.
 */
package com.cyretro.c.amis.events

class ShowCalendarKeeping(var isShow: Boolean = false)
