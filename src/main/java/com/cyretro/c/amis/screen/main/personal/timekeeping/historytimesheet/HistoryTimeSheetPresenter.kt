/*
 * Fetches the current employee's remote timekeeping records and arranges them into one group per
 * day for the last seven days. getTimeKeepingRemote requests the first page of records filtered by
 * employee ID and sorts the result. It then calls processTime and only afterwards the view's
 * viewDetailWorkingShift, so the view reads listData only after it has been filled.
 * timeKeepRemoteList, timeKeepRemoteEntity and listData are shared state that the view reads or
 * sets directly.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.historytimesheet

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toBase64
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.joda.time.DateTime

class HistoryTimeSheetPresenter(
    view: IHistoryTimeSheetContact.IHistoryTimeSheetView,
    disposable: CompositeDisposable
) : BasePresenter<IHistoryTimeSheetContact.IHistoryTimeSheetView, BaseModel>(view, disposable), IHistoryTimeSheetContact.IHistoryTimeSheetPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null
    var timeKeepRemoteList: ArrayList<TimeKeepRemoteEntity>? = null
    var listData = ArrayList<HistoryTimeKeepRemoteData>()
    var time = ArrayList<String>()

    /**
     * Each day entry keeps both its DateTime and its dd/MM/yyyy string, and records are matched
     * against the string.
     */
    private fun processTime() {
        try {
            val date = DateTime.now()

            // One entry for each of the last 7 days, starting today
            for (i in 0 until 7) {
                val datetime = date.minusDays(i)
                listData.add(HistoryTimeKeepRemoteData(dateTime = datetime, date = DateTimeUtil.convertDateToString(datetime.toDate(), "dd/MM/yyyy")))
            }

            for (item in listData) {
                // If timeKeepRemoteList is null the filter is skipped and the day's data becomes
                // null. A record with a null checkTime, or whose converted value is not contained
                // in the day string, is left out of that day.
                val listTimeKeepRemote = timeKeepRemoteList?.filterTo(ArrayList()) {
                    it.checkTime?.toDate("dd/MM/yyyy")?.let { checkDate -> item.date?.contains(checkDate) } == true
                }
                item.data = listTimeKeepRemote
                // The title pattern produces the full weekday name followed by the day and the
                // month.
                item.title = DateTimeUtil.convertDateToString(item.dateTime?.toDate(), "EEEE, dd/MM")
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getTimeKeepingRemote() {
        try {
            // The filter is a JSON-style condition array on EmployeeID, Base64-encoded before it
            // is sent.
            val filter =
                "[[\"EmployeeID\",\"=\",${AppPreferences.cacheUserCAndB?.userInfo?.employeeID}]]".toBase64()

            // Only the first page of at most 100 records is requested, so records beyond that are
            // never fetched.
            val baseParamCAB = BaseParamCAB(filter = filter, pageIndex = 1, pageSize = 100)

            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, api.getTimeKeepingRemote(baseParamCAB), object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                    timeKeepRemoteList = response?.pageData
                    if (timeKeepRemoteList.isNullOrEmpty().not()) {
                        // The size check only skips sorting a list with a single element; after
                        // sorting, the first element is the one with the greatest checkTime.
                        if (timeKeepRemoteList?.isNotEmpty() == true && (timeKeepRemoteList?.size ?: 0) > 1) {
                            timeKeepRemoteList?.sortByDescending { it.checkTime }
                        }
                        timeKeepRemoteEntity = timeKeepRemoteList?.firstOrNull()
                    }

                    // processTime runs even when the response is empty, so the seven day groups
                    // are still built, with empty or null data, before the view is told to
                    // refresh.
                    processTime()
                    view.viewDetailWorkingShift(response?.customData?.workingShift)
                }

                override fun onFail(message: String?) {
                    // On failure only the loading dialog is hidden; neither processTime nor the
                    // view callback runs, so the list keeps its previous content.
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
