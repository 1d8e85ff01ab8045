package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * A newly built instance has an empty Data list, so it can be iterated without a null check.
 */
data class ListNotificationDataEntity(
    var NumberDisplay: Int? = null,
    var Data: ArrayList<NewFeedNotificationEntity>? = ArrayList()
)
