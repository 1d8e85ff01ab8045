package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * PostTitle defaults to null, so this can be built with no arguments.
 */
data class ApproveOrRejectData(
    var PostTitle: String? = null,
    )
