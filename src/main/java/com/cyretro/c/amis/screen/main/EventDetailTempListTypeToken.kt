package com.cyretro.c.amis.screen.main

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.newsfeed.notification.EventDetailTemp

//TypeToken list eventDetailTemp
internal class EventDetailTempListTypeToken : TypeToken<ArrayList<EventDetailTemp>>()
