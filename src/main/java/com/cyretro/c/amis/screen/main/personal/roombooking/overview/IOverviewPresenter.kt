/*
 * Declares the presenter contract for the room booking overview screen. Each call hands its result
 * to a consumer callback instead of returning it, so a caller must act on the data inside that
 * callback.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.Room

interface IOverviewPresenter : IBasePresenter {
    fun getApprovalBookingToMe(consumer: (totalItem: Int) -> Unit)
    /**
     * Besides one page of events for pageIndex, the consumer also receives totalItem, so a caller
     * can tell how many items exist across all pages.
     */
    fun getMyWaitingApprove(pageIndex: Int, consumer: (listEvent: ArrayList<Event>, totalItem: Int) -> Unit)
    fun getAllLocation(consumer: (listLocation: ArrayList<Location>) -> Unit)
    fun getMySchedule(consumer: (listEvent: ArrayList<Event>) -> Unit)
    fun getEmptyRoom(locationId: Int, currentTime: String, consumer: (listEmptyRoom: ArrayList<Room>) -> Unit)
}
