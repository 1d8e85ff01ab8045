/*
 * Presenter contract for the room screen: it loads locations that have rooms, the events for a
 * date plus room, area and location ids, and one location's data, each delivered through a
 * callback instead of a return value.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.c.amis.data.entities.roombooking.Location
import java.util.Calendar

interface IRoomPresenter : IBasePresenter {
    fun getAllLocationHaveRoom(consumer: (ArrayList<Location>) -> Unit)

    fun getEvent(
        date: Calendar, roomId: Int, areaId: Int, locationId: Int, consumer: (ArrayList<Event>) -> Unit
    )
    fun getByLocation(locationId: Int, consumer: (GetByLocationResponse?) -> Unit)
}
