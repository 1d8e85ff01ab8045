/*
 * Fetches one page of the user's remote timekeeping records for a check-time range and status
 * through the timesheet service. It builds a filter expression, Base64-encodes it and sends it
 * with a fixed page size through the model's async call. Whatever happens, the success callback
 * receives a list: on failure or an exception, an empty list with total 0.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toBase64
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class MyTimeKeepPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IMyTimeKeepPresenter {
    /**
     * Supplies the model that getListTimeKeepRemote uses for async.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (ArrayList<TimeKeepRemoteEntity>, total: Int?) -> Unit
    ) {
        try {
            // Both bounds use the same millisecond pattern with no zone, for example
            // ...T08:30:00.000.
            val startTime =
                DateTimeUtil.convertDateToString(startDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val endTime = DateTimeUtil.convertDateToString(endDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val entityIdFormat =
                "[[\"EmployeeID\",\"=\",${AppPreferences.cacheUserCAndB?.userInfo?.employeeID}]]"
            // Three conditions are joined by "and": CheckTime >= start, CheckTime <= end and
            // Status = status. The times are quoted and the status is a bare number, so status 1
            // gives ["Status","=",1].
            val filterFormat =
                "[[\"CheckTime\",\">=\",\"$startTime\"],\"and\",[\"CheckTime\",\"<=\",\"$endTime\"],\"and\",[\"Status\",\"=\",$status]]"
            // The filter travels Base64-encoded in the request parameter, not as raw JSON.
            val filterJson = filterFormat.toBase64()
            val param =
                BaseParamCAB(filter = filterJson, pageIndex = pageIndex, pageSize = 20)
            val timesheetAPI = TimeSheetServiceRetrofit.newInstance()
            model?.async(
                this,
                timesheetAPI.getTimeKeepingRemote(param),
                object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                    // A failure looks like an empty result with total 0, so the caller cannot tell
                    // it apart from having no records.
                    override fun onFail(error: String?) {
                        success.invoke(ArrayList(), 0)
                    }

                    override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                        // A null response gives an empty list and a null total.
                        success.invoke(response?.pageData ?: arrayListOf(), response?.total)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            success.invoke(ArrayList(), 0)
        }
    }
}
