/*
 * Contract for paging in booking requests sent to the user and submitting a batch of them for
 * approval or rejection.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.tome

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.roombooking.Event

interface IToMePresenter:IBasePresenter {
    fun getToMeBooking(pageIndex:Int,consumer:(ArrayList<Event>,Int)->Unit)
    fun approveOrRejectEvent(list:ArrayList<Event>,consumer:()->Unit)
}
