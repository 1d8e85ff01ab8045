/*
 * Loads the events of one resource for a chosen time filter. getEvent builds a local callback
 * whose runCallback formats the two calendars it receives into date strings, wraps them with the
 * resource id in a GetEventParam and starts the API call through the model. The result reaches the
 * caller's consumer through EventListCallback. runCallback is handed as a function reference to
 * DateTimeUtil.getTimeFilterByEnum, together with the chosen filter and TimeFilterEnum.DEFAULT.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.param.roombookingparam.GetEventParam
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class SchedulePresenter(view: IBaseView,compositeDisposable: CompositeDisposable): BasePresenter<IBaseView, BaseModel>(view,compositeDisposable), ISchedulePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }
    override fun getEvent(
        id: Int,
        timeFilterEnum: TimeFilterEnum,
        consumer: (ArrayList<Event>) -> Unit
    ) {
        // Exceptions thrown while building or starting the request are handled here, and the
        // consumer gets an empty list so the caller still receives an answer.
        try {
            // Loads the events of the resource between the two calendars of the chosen time filter
            class ScheduleCallback{

                fun runCallback(startCalendar:Calendar?,endCalendar:Calendar?) {
                    // A null calendar is passed through to the converter; if the conversion yields
                    // null, that date is sent as an empty string.
                    val param = GetEventParam(
                       fromDate = DateTimeUtil.convertDateToString(
                            startCalendar?.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ) ?: "",
                        toDate = DateTimeUtil.convertDateToString(endCalendar?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: "",
                        resourceId = id,
                    )
                    // The call is made only when model is non-null; otherwise no request starts
                    // and the consumer is not invoked.
                    model?.async(
                        this@SchedulePresenter,
                        apiService.getEvent(param),
                        EventListCallback(consumer)
                    )
                }
            }
            val scheduleCallback = ScheduleCallback()
            DateTimeUtil.getTimeFilterByEnum(
                timeFilterEnum,TimeFilterEnum.DEFAULT,  scheduleCallback::runCallback
            )
        }catch (e:Exception){
            MISACommon.handleException(e)
            consumer.invoke(ArrayList())
        }
    }
}
