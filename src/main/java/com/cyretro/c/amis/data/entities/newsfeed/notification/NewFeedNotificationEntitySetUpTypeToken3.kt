/*
 * Gson type token that keeps the ArrayList<NewFeedNotificationEntity> element type for
 * deserializing.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.reflect.TypeToken

class NewFeedNotificationEntitySetUpTypeToken3 : TypeToken<ArrayList<NewFeedNotificationEntity>>()
