/*
 * A class with no members, so its type is all it conveys.
 */
package com.cyretro.c.amis.events

class RefreshOvertimeEvent
