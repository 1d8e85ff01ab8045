package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * Every field defaults to null, so readers must null-check each one. ListUserPush is a single
 * String, not a list.
 */
data class RawDataProcess(
    var Action: String? = null,
    var InputName: String? =null,
    var ListUserPush: String? = null,
    var ProcessExecutionID: String? = null,
    var ProcessName: String? = null,
    var ProcessExecutionTitle: String? = null
) {
}
