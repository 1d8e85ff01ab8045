/*
 * Subclasses Guava's TypeToken so that the full type ArrayList<EventDetailTemp>, element type
 * included, stays available at runtime.
 */
package com.cyretro.c.amis.push

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.newsfeed.notification.EventDetailTemp

class EventDetailTempListToken : TypeToken<ArrayList<EventDetailTemp>>() {
}
