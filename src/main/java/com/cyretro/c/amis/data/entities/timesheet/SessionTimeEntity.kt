package com.cyretro.c.amis.data.entities.timesheet

/**
 * Both fields default to null; Time is plain text, so no format is checked here.
 */
data class SessionTimeEntity(
        var Title :String? = null,
        var Time: String? = null,
)
