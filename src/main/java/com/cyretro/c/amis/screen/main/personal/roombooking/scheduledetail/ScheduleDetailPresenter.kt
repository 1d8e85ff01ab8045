/*
 * Drives a room-booking event detail screen. Each of its three actions builds a request from
 * apiService and hands it to the model's async helper with a callback. That callback shows and
 * hides the view's loading dialog and reports the result or an error message back to the view. The
 * view and a shared CompositeDisposable come in through the constructor, and the model comes from
 * createModel.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail

import android.annotation.SuppressLint
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ScheduleDetailPresenter(view :IScheduleDetailContact.IScheduleDetailView, disposable : CompositeDisposable) :
    BasePresenter<IScheduleDetailContact.IScheduleDetailView, BaseModel>(view,disposable),
    IScheduleDetailContact.IScheduleDetailPresenter {
    /**
     * Returns a plain BaseModel, whose generic async helper runs every request in this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
    @SuppressLint("CheckResult")
    override fun getDetailEvent(id : Int?, event: Event) {
        // Exceptions thrown while building the request go to MISACommon.handleException; request
        // errors reach onFail instead.
        try {

            // This changes the caller's own event object: a repeating event whose eventID equals
            // its id is treated as non-repeating. For example, isRepeat=1 and eventID=id=7 becomes
            // 0, so it is fetched by the id argument. A null isRepeat stays null, which counts as
            // not 0 below, so it is fetched by event.id.
            event.isRepeat?.takeIf { it == 1 && event.eventID == event.id }?.apply {
                event.isRepeat = 0
            }

            // Non-repeating events (isRepeat == 0) load by schedule id, everything else by event id
            model?.async<RoomBookingEntity?>(this,
                if (event.isRepeat != 0) apiService.getDetailEventDetail(event.id) else apiService.getEventDetail(id),
                object : ICallbackResponse<RoomBookingEntity?> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // The response may be null and is passed to the view unchanged.
                    override fun onSuccess(response: RoomBookingEntity?) {
                        view.onSuccessDetailEvent(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // A null error shows no message.
                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
                    }

                }
            )
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    override fun deleteEventRoomBooking(id: Int?, type: Int) {
        try {
            model?.async<Any>(this, apiService.deleteEventRoomBooking(id,type),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // The view is notified first, and then a fixed success message from the app
                    // resources is shown.
                    override fun onSuccess(response: Any?) {
                        view.onSuccessDeleteEvent()
                        view.showMessage(AMISApplication.mInstance.getString(R.string.show_toast_delete_success_room_booking))
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // The error text from the callback is not used; a fixed failure message is
                    // shown instead.
                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.show_toast_delete_fail_room_booking))
                    }

                }
            )
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }



    @SuppressLint("CheckResult")
    override fun approveOrRejectEvent(event : RoomBookingEntity) {
        try {
            // The single entity is wrapped in a one-element list, because the endpoint takes a
            // list.
            model?.async<Any?>(this, apiService.agreeOrRefuseBookingV2(
                arrayListOf(event)
            ),
                object : ICallbackResponse<Any?> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.onApproveOrRejectEvent()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
                    }

                }
            )
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }


}
