/*
 * Fetches room-booking data from the API: locations that have rooms, the details for one location,
 * and the events of a room on a given day. Each method hands an API call and a callback to
 * model?.async and reports the outcome only through the consumer lambda. Failures reach the
 * consumer as an empty list or null, whether they come from the callback's onFail or from an
 * exception while building the request. If model is null, the safe call skips the request and the
 * consumer is not invoked.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.param.roombookingparam.GetEventParam
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar

class RoomPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IRoomPresenter {

    /**
     * Supplies a plain BaseModel, whose async method runs all three requests below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllLocationHaveRoom(consumer: (ArrayList<Location>) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getAllLocation(),
                object : ICallbackResponse<ArrayList<Location?>> {
                    override fun onSuccess(response: ArrayList<Location?>?) {
                        // Null entries are dropped and a null body becomes an empty list, so the
                        // consumer always gets a non-null list of non-null items; for example [A,
                        // null, B] arrives as [A, B].
                        consumer.invoke(response?.filterNotNullTo(ArrayList()) ?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        // The error text is discarded, so callers cannot tell a failed call apart
                        // from a location list that is truly empty.
                        consumer.invoke(ArrayList())
                    }
                })
        } catch (e: Exception) {
            consumer.invoke(ArrayList())
            MISACommon.handleException(e)
        }
    }

    override fun getByLocation(locationId: Int, consumer: (GetByLocationResponse?) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getByLocation(locationId),
                object : ICallbackResponse<GetByLocationResponse> {
                    override fun onSuccess(response: GetByLocationResponse?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        // A failure and a successful null body both reach the consumer as null.
                        consumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            // The consumer is called before the exception is handled, so callers still get their
            // empty result.
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }

    override fun getEvent(
        date: Calendar,
        roomId: Int,
        areaId: Int,
        locationId: Int,
        consumer: (ArrayList<Event>) -> Unit
    ) {
        try {
            // Query window covers the given day from 00:00 to 23:59
            val startDate = Calendar.getInstance()
            // Copies into a new Calendar so the caller's date is never modified; only the
            // time-of-day fields are set below, other fields keep date's values.
            startDate.time = date.time
            startDate.set(Calendar.HOUR_OF_DAY, 0)
            startDate.set(Calendar.MINUTE, 0)
            startDate.set(Calendar.SECOND, 0)
            startDate.set(Calendar.MILLISECOND, 0)
            val endDate = Calendar.getInstance()
            endDate.time = date.time
            // The end of the window is the last millisecond of the same day, 23:59:59.999, so the
            // start and end times share one calendar date.
            endDate.set(Calendar.HOUR_OF_DAY, 23)
            endDate.set(Calendar.MINUTE, 59)
            endDate.set(Calendar.SECOND, 59)
            endDate.set(Calendar.MILLISECOND, 999)
            // The 'Z' in the pattern is quoted literal text, not a zone offset. The local times
            // are printed with a Z suffix, and a null formatted string is sent as an empty string
            // through orEmpty.
            model?.async(
                this,
                apiService.getEvent(
                    GetEventParam(
                        type = 3,
                        parentID = 1,
                        endDate = DateTimeUtil.convertDateToString(
                            endDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ).orEmpty(),
                        startDate = DateTimeUtil.convertDateToString(
                            startDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ).orEmpty(),
                        areaID = areaId,
                        locationID = locationId,
                        roomID = roomId
                    )
                ),
                object : ICallbackResponse<ArrayList<Event?>> {
                    override fun onSuccess(response: ArrayList<Event?>?) {
                        // This uses the same null-filtering as the location list, so an empty list
                        // may mean there are no events or that the request failed.
                        consumer.invoke(response?.filterNotNullTo(ArrayList()) ?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(ArrayList())
                    }
                })
        } catch (e: Exception) {
            consumer.invoke(ArrayList())
            MISACommon.handleException(e)
        }
    }
}
