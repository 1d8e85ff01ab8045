/*
 * Gson maps the notification list response here: a count to show and the notification entries,
 * with Data starting as an empty list unless the JSON supplies it.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

data class ListNotificationDataEntity(
    @SerializedName("NumberDisplay") var numberDisplay: Int? = null,
    @SerializedName("Data") var data: ArrayList<NewFeedNotificationEntity>? = ArrayList()
)
