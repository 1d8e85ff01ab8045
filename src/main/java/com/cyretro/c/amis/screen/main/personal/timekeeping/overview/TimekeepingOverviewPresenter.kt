/*
 * Presenter for a personal timekeeping overview screen: it requests check-in records, timesheet
 * summaries and details, and user info from the timesheet Retrofit service, and hands each result
 * to a lambda from the caller. Each request goes through model.async with an ICallbackResponse,
 * and its onSuccess or onFail decides what the lambda gets, usually the response or null. Check-in
 * records live in shared fields: the list is sorted newest first, its first entry is cached, and
 * processTime groups the list by day into listData. timeKeepingNow posts a check-in and then
 * reloads those fields, and the employee filter reads the user info that getUserInfoCAndB caches.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.timekeepremote.CustomData
import com.cyretro.c.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toBase64
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class TimekeepingOverviewPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    ITimekeepingOverviewPresenter {
    /**
     * Holds the first entry of timeKeepRemoteList after the descending sort by checkTime.
     */
    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null
    /**
     * Holds the page from the last successful load, which processTime reads.
     */
    var timeKeepRemoteList: ArrayList<TimeKeepRemoteEntity>? = null
    /**
     * Holds the dd/MM/yyyy dates that already have a group in listData, so each day is grouped
     * only once.
     */
    var time = ArrayList<String>()
    var listData = ArrayList<HistoryTimeKeepRemoteData>()
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun getTimeKeepingRemote(
        showLoading: Boolean,
        consumer: (CustomData?) -> Unit
    ) {
        try {
            // Builds a one-condition filter array on EmployeeID and sends it base64-encoded. If
            // the cached user info has not been loaded yet, the template writes the text null in
            // place of the ID.
            val data = "[[\"EmployeeID\",\"=\",${AppPreferences.cacheUserCAndB?.userInfo?.employeeID}]]"
            val p =
                BaseParamCAB(pageIndex = 1, pageSize = 1, filter = data.toBase64())
            // The customer endpoint takes no arguments, so the paged filter p is used only when
            // isMisa is true.
            model?.async(this, if (MISACommon.isMisa()) tsApiService.getTimeKeepingRemote(p) else tsApiService.getSettingTimekeepingCustomer(), object :
                ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                override fun onStart() {
                    super.onStart()
                    if (showLoading) view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    if (showLoading) view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    if (showLoading) view.hideDialogLoading()
                    // The consumer gets null on failure, so the caller can tell it apart from a
                    // successful load.
                    consumer(null)
                }

                override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                    timeKeepRemoteList = response?.pageData
                    // When the page is null or empty, timeKeepRemoteEntity, listData and time keep
                    // whatever the previous load left.
                    if (!timeKeepRemoteList.isNullOrEmpty()) {
                        // Entries with a null checkTime sort lowest, so after the descending sort
                        // they end up last.
                        timeKeepRemoteList?.sortByDescending {
                            it?.checkTime
                        }
                        timeKeepRemoteEntity = timeKeepRemoteList?.firstOrNull()
                        // processTime rebuilds listData and time on every call, including the
                        // reload after timeKeepingNow.
                        processTime()
                    }
                    // Runs after processTime, so listData is already rebuilt when the caller
                    // reacts.
                    consumer(response?.customData)
                }
            })
        } catch (e: Exception) {
            // Unlike the timesheet methods, an exception here does not call the consumer.
            MISACommon.handleException(e)
        }
    }

    /**
     * Groups the remote timekeeping entries by day into [listData].
     */
    private fun processTime(){
        try {
            listData.clear()
            time.clear()
            timeKeepRemoteList?.forEach { entity ->
                val checkTime = entity?.checkTime?.toDate("dd/MM/yyyy")
                // Only the first entry seen for a date starts a group. An entity whose date is
                // null is never added to time, so each such entity adds its own group with an
                // empty list.
                if(!time.contains(checkTime)) {
                    val itemList = timeKeepRemoteList?.filterTo(ArrayList(),{ it ?: return@filterTo false
                        // processing filter
                        val filterTime =  it.checkTime?.toDate("dd/MM/yyyy")
                        // Both sides are dd/MM/yyyy strings of the same length, so contains
                        // matches only entries from the same day. Entries with no checkTime join
                        // no group.
                        filterTime != null && entity?.checkTime?.toDate("dd/MM/yyyy")?.contains(filterTime)==true})
                    // For example, entries at 08:00 and 17:00 on one day and one entry on the next
                    // day give two groups, the first holding two entries. Each header is formatted
                    // as a weekday name plus dd/MM.
                    listData.add(HistoryTimeKeepRemoteData(entity?.checkTime?.toDate("EEEE, dd/MM"),itemList))
                    checkTime?.let { it1 -> time.add(it1) }
                }
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * getTimeSheetSummary
     * @param body TimeSheetSummaryParam
     */
    override fun getTimeSheetSummaryData(
        body: TimeSheetSummaryParam,
        consumer: (ArrayList<TimeSheetSummaryEntity>?) -> Unit
    ) {
        try {
            model?.async(this, tsApiService.getTimeSheetSummaryData(body), object : ICallbackResponse<ArrayList<TimeSheetSummaryEntity>> {
                override fun onFail(error: String?) {
                    consumer(null)
                }

                override fun onSuccess(response: ArrayList<TimeSheetSummaryEntity>?) {
                    consumer(response)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // An exception thrown while building the request also reaches the consumer as null.
            consumer(null)
        }
    }
    override fun getDetailTimeSheetData(
        body: TimeSheetSummaryParam,
        consumer: (TimeSheetData?) -> Unit
    ) {
        try {
            model?.async(this, tsApiService.getTimeSheetDetail(body), object : ICallbackResponse<TimeSheetData> {
                override fun onFail(error: String?) {
                    consumer(null)
                }

                override fun onSuccess(response: TimeSheetData?) {
                    consumer(response)
                }

                // Overrides onFinish without calling super, unlike the loading callbacks above.
                override fun onFinish() {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }
    override fun getTimeSheetSummaryV2(consumer: (TimeSheetData?) -> Unit) {
        try {
            val params = JsonObject()
            // Sends the single flag IsShowSummary=true as the whole request body.
            params.addProperty("IsShowSummary", true)
            model?.async(this, tsApiService.getTimesheetDetailV2(params), object : ICallbackResponse<TimeSheetData> {
                override fun onFail(error: String?) {
                    consumer(null)
                }

                override fun onSuccess(timeSheetList: TimeSheetData?) {
                    consumer(timeSheetList)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    override fun getUserInfoCAndB(workingshift: (WorkingShift?) -> Unit) {
        try {
            model?.async(this,tsApiService.getUserInfoCANDB(), object : ICallbackResponse<UserInfoCAndBResponse> {
                override fun onSuccess(response: UserInfoCAndBResponse?) {
                    response?.let {
                        // getTimeKeepingRemote reads the employee ID from this cache, so this call
                        // has to succeed first for its filter to carry an ID.
                        AppPreferences.cacheUserCAndB = it
                        // The callback gets a new WorkingShift, not data taken from the response.
                        // On a null response or on failure it is never called.
                        workingshift(WorkingShift())
                    }
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun timeKeepingNow(param: TimeNowParam?, customData: (CustomData?) -> Unit) {
        try {
            // Picks the endpoint with the same isMisa switch as getTimeKeepingRemote, and the
            // response body is ignored.
            model?.async(this, if (MISACommon.isMisa()) tsApiService.timeKeepingNowMisa(param) else apiService.timeKeepingNowCustomer(param), object :
                ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    // On failure the customData callback is not called. The server's message, if
                    // there is one, is shown to the user instead.
                    error?.let { view.showMessage(it) }
                }

                override fun onSuccess(response: Any?) {
                    view.doneDialogLoading()
                    // Reloads the records with a loading dialog and passes the new customData to
                    // the caller, so the callback runs only after a successful check-in.
                    getTimeKeepingRemote(true,customData)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun updateIsTimeKeeping(){
        try{
            // The result is ignored either way. Only a synchronous exception reaches
            // handleException.
            model?.async(this, tsApiService.updateIsTimeKeeping(), object : ICallbackResponse<Any>{
                override fun onSuccess(response: Any?) {
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
