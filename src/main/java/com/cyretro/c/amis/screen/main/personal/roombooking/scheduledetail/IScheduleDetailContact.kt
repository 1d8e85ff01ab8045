/*
 * Pairs the detail screen's view callbacks with the presenter requests that lead to them: loading
 * an event, deleting it, and approving or rejecting it.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity

interface IScheduleDetailContact {
    interface IScheduleDetailView : IBaseView {
        fun onSuccessDetailEvent(response: RoomBookingEntity?)
        fun onSuccessDeleteEvent()
        /**
         * Reported for both approval and rejection, since both go through approveOrRejectEvent.
         */
        fun onApproveOrRejectEvent()

    }

    interface IScheduleDetailPresenter : IBasePresenter {
        fun getDetailEvent(id: Int?, event: Event)
        fun deleteEventRoomBooking(id: Int?, convertiblemaster:Int)
        fun approveOrRejectEvent(data: RoomBookingEntity)
    }
}
