/*
 * Fetches shift plans and the shift-plan setting from the timesheet service, and passes each
 * result to a callback supplied by the caller. Both methods build a call on tsApiService and run
 * it through the model's async helper, with this presenter as the owner. Failed responses and
 * thrown exceptions both report null to the consumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ShiftPlan
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ShiftPlanPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IShiftPlanPresenter {
    /**
     * Created once per presenter and shared by both requests.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Changes the caller's fromDate and toDate in place before sending, so the caller sees the
     * widened times afterwards.
     */
    override fun getData(fromDate: Calendar, toDate: Calendar, consumer: (ArrayList<ShiftPlan>?) -> Unit) {
        try {
            // Stretch the range to cover whole days
            fromDate[Calendar.HOUR_OF_DAY] = 0
            fromDate[Calendar.MINUTE] = 0
            fromDate[Calendar.SECOND] = 0
            fromDate[Calendar.MILLISECOND] = 0

            // For example, a toDate at 14:30 becomes 23:59:59.999 on the same day, so the range
            // ends at that day's last millisecond.
            toDate[Calendar.HOUR_OF_DAY] = 23
            toDate[Calendar.MINUTE] = 59
            toDate[Calendar.SECOND] = 59
            toDate[Calendar.MILLISECOND] = 999

            val jsonObject = JsonObject()
            // Both bounds are sent as local-time text with no zone suffix.
            jsonObject.addProperty("FromDate", DateTimeUtil.convertDateToString(fromDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS"))
            jsonObject.addProperty("ToDate", DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS"))

            // If model is null, the request is never made and consumer is never called.
            model?.async(this, tsApiService.getShiftPlan(jsonObject), object : ICallbackResponse<ArrayList<ShiftPlan>> {
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

                override fun onSuccess(t: ArrayList<ShiftPlan>?) {
                    // A null body becomes an empty list, so a null reaching the consumer always
                    // means failure, never an empty plan.
                    consumer.invoke((t ?: arrayListOf()))
                }
            })

        } catch (e: Exception) {
            // An exception while building or starting the request reports null, the same as a
            // failed response.
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }

    override fun getSetting(consumer: (Boolean?) -> Unit) {
        try {
            model?.async(this, tsApiService.getSettingShiftPlan(), object : ICallbackResponse<Boolean> {
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

                override fun onSuccess(t: Boolean?) {
                    // Unlike getData, the value is passed on unchanged, so null here can mean
                    // either a failure or an empty body.
                    consumer.invoke(t)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer.invoke(null)
        }
    }


}
