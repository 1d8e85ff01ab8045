/*
 * Holds an event ID that Gson reads from the "ID" JSON key.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

data class EventDetailTemp(
    @SerializedName("ID") var id: Int? = null
    )
