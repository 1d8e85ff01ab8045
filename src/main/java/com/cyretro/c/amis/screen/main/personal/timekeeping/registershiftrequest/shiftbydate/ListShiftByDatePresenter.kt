/*
 * Fetches the working shifts of one register shift on one date from the timesheet service and
 * passes them to a caller-supplied callback. getWorkingShift builds a JSON body from the id and
 * the date, runs the request through the model's async helper, and hides the loading dialog on
 * success and on failure alike. When the request completes, the consumer receives a non-null list,
 * which is empty on failure or on a null response. convertStringToDate is a separate helper that
 * parses date text with a fixed seven-hour shift.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ListShiftByDatePresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IListShiftByDatePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getWorkingShift(
        date: Date,
        registerShiftId: String,
        consumer: (ArrayList<WorkingShift>) -> Unit
    ) {
        try {
            // The date is written as UTC with a literal 'Z', so midnight on a UTC+7 device goes
            // out as 17:00 of the previous day.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")

            val params = JsonObject()
            params.addProperty("RegisterShiftID", registerShiftId)
            params.addProperty("RegisterDate", sdf.format(date))

            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(
                this,
                api.getWorkingShift(params),
                object : ICallbackResponse<ArrayList<WorkingShift>> {
                    override fun onSuccess(response: ArrayList<WorkingShift>?) {
                        view.hideDialogLoading()
                        // A null body becomes an empty list, so the consumer never receives null.
                        consumer.invoke(response ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // On failure the consumer gets an empty list, which looks the same as a
                        // date with no shifts.
                        consumer.invoke(arrayListOf())
                    }
                })
        } catch (e: Exception) {
            // If building the request throws, the loading dialog is not hidden here and the
            // consumer is never called.
            MISACommon.handleException(e)
        }
    }


    /**
     * A null or empty source returns the current time. A null format throws at the !! and, like
     * any parse error, is caught and returns null.
     */
    fun convertStringToDate(source: String?, format: String?): Date? {
        return try {
            val sdf = SimpleDateFormat(format!!, Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh")
            if (source == null || source.isEmpty()) {
                Calendar.getInstance().time
            } else {
                val date: Date = sdf.parse(source)
                val c = Calendar.getInstance()
                // Adds 7 × 60 × 60 × 1000 = 25,200,000 ms, moving the parsed instant forward seven
                // hours on top of the Asia/Ho_Chi_Minh parsing zone.
                c.timeInMillis = date.time + 7 * 60 * 60 * 1000
                c.getTime()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

}
