/*
 * Implements the timesheet presenter by sending each request through the timesheet Retrofit
 * service and the model's async helper, then passing results to the view. Each public method wraps
 * its call in try/catch, so an exception while building or starting a request goes to
 * MISACommon.handleException instead of escaping. The follow-working check reports through a
 * lambda and falls back to false on every failure path. The other methods report through view
 * callbacks, and the detail and confirm requests also close the loading dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.FollowWorking
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class TimeSheetsPresenter(view: ITimeSheetsContact.ITimeSheetsView, disposable: CompositeDisposable) :
    BasePresenter<ITimeSheetsContact.ITimeSheetsView, BaseModel>(view, disposable),
    ITimeSheetsContact.ITimeSheetsPresenter {
    /**
     * Created once per presenter and shared by all four requests.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getFollowWorking(follow: (Boolean) -> Unit) {
        // When MISACommon.isMisa() is true, no request is made and the caller gets false at once.
        if (MISACommon.isMisa()) {
            follow.invoke(false)
            return
        }
        try {
            // The request body holds only EmployeeID; if the cached user, its info or the ID is
            // null, addProperty stores a JSON null under that key.
            val jsonData = JsonObject().apply {
                addProperty(
                    "EmployeeID",
                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                )
            }
            model?.async(
                this,
                tsApiService.getFollowWorking(jsonData),
                object : ICallbackResponse<FollowWorking> {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onSuccess(response: FollowWorking?) {
                        // A null response or a null flag maps to false, so the lambda always gets
                        // a definite Boolean.
                        follow.invoke(response?.isFollowWorking ?: false)
                    }

                    override fun onFail(error: String?) {
                        follow.invoke(false)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // The caller still gets an answer when building or starting the request throws.
            follow.invoke(false)
        }
    }

    override fun getTimeSheetSummaryData(body: TimeSheetSummaryParam) {
        try {
            model?.async(this, tsApiService.getTimeSheetSummaryData(body),
                object : ICallbackResponse<ArrayList<TimeSheetSummaryEntity>> {
                    override fun onSuccess(response: ArrayList<TimeSheetSummaryEntity>?) {
                        // The list is passed on as received and may be null; summary failures use
                        // the generic onFail rather than a dedicated callback.
                        view.onSuccessTimeSheetSummaryData(response)
                    }

                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex);
        }
    }

    override fun getDetailTimeSheetData(body: TimeSheetSummaryParam) {
        try {

            // When MISACommon.isMisa() is true, the typed param goes to getTimeSheetDetail;
            // otherwise it is serialized and parsed back with Gson into a JsonObject for
            // getTimesheetDetailV2.
            model?.async(
                this,
                if (MISACommon.isMisa()) tsApiService.getTimeSheetDetail(body) else
                    tsApiService.getTimesheetDetailV2(Gson().fromJson(Gson().toJson(body),JsonObject::class.java)),
                object : ICallbackResponse<TimeSheetData> {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFinish() {
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: TimeSheetData?) {
                        view?.hideDialogLoading()
                        view.onSuccessDetailTimeSheetSummaryData(response)
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.onFailSuccessDetailTimeSheetSummaryData(error)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun updateConfirm(body: TimeSheetSummaryParam) {
        try {
            model?.async(this, tsApiService.updateConfirmTimeSheet(body),
                object : ICallbackResponse<Boolean> {
                    override fun onStart() {
                        super.onStart()
                        // Confirm opens its own loading dialog when the request starts, and closes
                        // it in onFinish as well as in the result callbacks.
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        view?.hideDialogLoading()
                        view?.onSuccessUpdateConfirm()
                    }

                    override fun onFail(error: String?) {
                        // The failure message reaches the view before the dialog closes.
                        view.onFailUpdateConfirm(error)
                        view?.hideDialogLoading()

                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
