package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

/**
 * Asks for one page of notifications: those created before lastIDGreetingCard (the createdDate
 * of the last one shown; empty for the first page), from the apps listed in appCodeFilter
 * (separated by ';'; null for all).
 */
data class NewFeedNotificationParam(
    @SerializedName("LastIDGreetingCard") var lastIDGreetingCard: String = "",
    @SerializedName("AppCodeFilter") var appCodeFilter: String? = null
)
