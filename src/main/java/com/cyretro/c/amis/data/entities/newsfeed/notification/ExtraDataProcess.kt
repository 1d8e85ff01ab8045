package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * All fields are nullable; ListUserPush is held as one string.
 */
data class ExtraDataProcess(
    var Action: String? = null,
    var InputName: String? = null,
    var ListUserPush: String? = null,
    var ProcessExecutionID: String? = null,
    var ProcessExecutionTitle: String? = null
    )
