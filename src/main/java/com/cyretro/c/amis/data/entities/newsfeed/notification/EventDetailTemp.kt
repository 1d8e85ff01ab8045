package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * ID is nullable and stays null when not supplied.
 */
data class EventDetailTemp(
    var ID: Int? = null
    )
