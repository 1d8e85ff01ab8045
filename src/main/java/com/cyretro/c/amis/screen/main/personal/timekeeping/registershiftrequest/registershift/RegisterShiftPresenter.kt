/*
 * Loads shift-registration data from the timesheet API and saves a merged list of working shifts
 * for the signed-in employee. Both fetches send their request through model.async and pass the
 * response, or null on failure, to the caller's consumer. Saving starts from the per-day
 * selections in CacheRegisterShift and adds any shift from the JSON list whose day the cache does
 * not cover. It then rewrites +07:00 shift days as Z-suffixed strings and posts one
 * RegisterShiftDetail. The loading dialog shown at the start of a save is hidden on every exit
 * path, and the consumer runs whether the save succeeds or fails.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RegisterShiftPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IRegisterShiftPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Created once per presenter and shared by all three requests.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun getDetail(id: Int, consumer: (data: RegisterShiftDetail?) -> Unit) {
        try {
            val data = JsonObject()
            // The request body holds only the id, under the key "RegisterShiftID".
            data.addProperty("RegisterShiftID", id)
            model?.async(
                this,
                tsApiService.getRegisterShiftDetail(data),
                object : ICallbackResponse<RegisterShiftDetail> {
                    override fun onSuccess(response: RegisterShiftDetail?) {
                        consumer.invoke(response)
                    }

                    // The error text is dropped, so callers must treat a null detail as failure.
                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }

                })

        } catch (e: Exception) {
            // If building the request throws, the exception is only passed to handleException and
            // the consumer is not called on this path.
            MISACommon.handleException(e)
        }
    }

    override fun getRegisterShiftById(id: Int, consumer: (data: RegisterShift?) -> Unit) {
        try {
            model?.async(this, tsApiService.getRegisterShift(id), object : ICallbackResponse<RegisterShift> {
                override fun onSuccess(response: RegisterShift?) {
                    consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

            })
        } catch (e: Exception) {
            // The consumer also receives null when building the request throws, so the caller is
            // not left waiting.
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }

    /**
     * Compares the calendar day of localDay, moved back 7 hours, with the day of the remote UTC
     * timestamp; a null remoteDay is parsed as an empty string.
     */
    private fun isSameDay(localDay: Date, remoteDay: String?): Boolean {
        return try {
            val remoteDate = DateTimeUtil.convertStringToDate(
                remoteDay ?: "",
                format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            )
            // Shift the local day back by 7 hours (UTC+7) before comparing with the UTC remote day
            val localZone = localDay.time - 7 * 60 * 60 * 1000

            val local = Calendar.getInstance().apply { timeInMillis = localZone }
            // If the parse returns null, the remote side falls back to the current time.
            val remote = Calendar.getInstance().apply { time = remoteDate ?: Date() }

            // Only day, month and year are compared, so the time of day never affects the match.
            local.get(Calendar.DAY_OF_MONTH) == remote.get(Calendar.DAY_OF_MONTH)
                    && local.get(Calendar.MONTH) == remote.get(Calendar.MONTH)
                    && local.get(Calendar.YEAR) == remote.get(Calendar.YEAR)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // On any exception the days count as different, so the server shift is kept.
            false
        }
    }

    override fun saveRegisterShift(
        registerShiftDetailId: Int?,
        registerShiftId: Int?,
        listWorkingShift: String,
        consumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Malformed JSON gives an empty list, and the save goes ahead with cached selections
            // only.
            val shiftRemote: ArrayList<WorkingShift> = try {
                val type = object : TypeToken<ArrayList<WorkingShift>>() {}.type
                MISACommon.convertJsonToList(listWorkingShift, type)!!
            } catch (e: Exception) {
                MISACommon.handleException(e)
                arrayListOf()
            }
            val userInfo = AppPreferences.getCacheUserCAndB()?.userInfo
            val data = RegisterShiftDetail()
            data.state = 2
            // A null employeeCode becomes the string "null" through toString.
            data.employeeCode = userInfo?.employeeCode.toString()
            data.employeeID = userInfo?.employeeID
            data.employeeName = userInfo?.employeeName
            data.organizationUnitID = userInfo?.organizationUnitID
            data.registerShiftID = registerShiftId
            data.registerShiftDetailID = registerShiftDetailId


            val tempList = arrayListOf<WorkingShift>()
            val cache = CacheRegisterShift.getCache()
            for (item in cache) {
                if (item.listSelectedWorkingShift.isNullOrEmpty()) {
                    tempList.addAll(item.listSelectedWorkingShift ?: arrayListOf())
                } else {
                    // Clearing employees changes the cached shift objects themselves before they
                    // are serialized.
                    item.listSelectedWorkingShift?.forEach { it.employees.clear() }
                    tempList.addAll(item.listSelectedWorkingShift!!)
                }
            }

            for (iRemote in shiftRemote) {
                // A cached day replaces every server shift on that day, even when that day's
                // cached selection is empty.
                if (cache.any { isSameDay(it.date, iRemote.shiftDay) })
                    continue
                else
                    tempList.add(iRemote)
            }

            // Convert shift days given in UTC+7 to UTC
            for (item in tempList) {
                // Only shift days containing "+07:00" are rewritten; all others are sent
                // unchanged.
                if (item.shiftDay?.contains("+07:00") == true) {
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault())
                    val calendar = Calendar.getInstance()
                    // A parse exception reaches the outer catch, which ends the save without
                    // sending a request.
                    val date = format.parse(item.shiftDay ?: "") ?: Date()
                    calendar.timeInMillis = date.time - 7 * 60 * 60 * 1000
                    val s = DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    item.shiftDay = s
                }
            }
            data.registerShiftData = Gson().toJson(tempList)
            // Status is 1 when no shifts remain to register and 2 otherwise.
            data.status = if (tempList.isEmpty()) 1 else 2


            model?.async(this, tsApiService.saveRegisterShift(data), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    consumer.invoke()
                }

                // The view treats a failed save the same as a success, and the error text is not
                // shown.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke()
                }

            })
        } catch (e: Exception) {
            // Any exception before the request hides the dialog and still calls the consumer.
            view.hideDialogLoading()
            consumer.invoke()
            MISACommon.handleException(e)
        }
    }
}
