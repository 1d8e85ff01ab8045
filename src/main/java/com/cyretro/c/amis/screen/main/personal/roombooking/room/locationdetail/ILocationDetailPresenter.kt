/*
 * Declares the contract for fetching one location's data, delivered to a callback that may receive
 * null, and for saving favorite room ids passed as one string.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.roombooking.GetByLocationResponse

interface ILocationDetailPresenter : IBasePresenter {
    fun getByLocation(locationId: Int, consumer: (response: GetByLocationResponse?) -> Unit)
    fun addFavoriteRoom(listRoomId: String, locationId: Int)
}
