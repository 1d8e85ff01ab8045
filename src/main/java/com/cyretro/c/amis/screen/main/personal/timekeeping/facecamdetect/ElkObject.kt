/*
 * Log entry sent as the request body of IElkLog.logElk; message has no default and must always be
 * passed, even as null.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

data class ElkObject(
    var app_id: String = "YOUR_APP_ID",
    var level: String? = "INFO",
    var message: String?, var system_id: String? = "Android",
    var version: String? = "R2",
    var extra: Extra? = null
)
