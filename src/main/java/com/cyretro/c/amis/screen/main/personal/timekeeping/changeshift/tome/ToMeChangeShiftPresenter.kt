/*
 * Loads the paged shift-change requests shown on this screen and runs two approval checks against
 * the timesheet service. Each method builds a request body, passes the service call to the model's
 * async helper along with this presenter, and reports the outcome through a callback supplied by
 * the caller. Failures become an empty list, a zero or a null. The two check methods show the
 * view's loading dialog before the call and hide it in both callback branches. The paging method
 * shows no dialog.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.CustomParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ToMeChangeShiftPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(
        view,
        compositeDisposable
    ), IToMeChangeShiftPresenter {

    /**
     * Created once per presenter and shared by all three requests.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The consumer gets one page of rows plus the server's total count. Any failure also produces
     * an empty list and 0, so callers cannot tell an error apart from an empty page.
     */
    override fun getToMeChangeShift(pageIndex: Int, year: Int, mine: Boolean, status: Int, consumer : (ArrayList <ChangeShiftAppEmployeeModel>, Int) -> Unit) {
        try {
            val getData = GetChangeShiftParam(pageIndex = pageIndex)

            // Only in this branch does the mine flag reach the server; otherwise 0 is sent in its
            // place and the argument is ignored.
            if (MISACommon.isMisa()) {
                getData.customParam = CustomParam(year, mine, status)
            } else {
                getData.customParam = CustomParam(year, 0, status)
            }
            model?.async(this, tsApiService.getChangeShiftPaging(getData), object :
                ICallbackResponse<BaseListResponse<ChangeShiftAppEmployeeModel>> {
                override fun onFail(error: String?) {
                    consumer(ArrayList(), 0)
                }

                override fun onSuccess(response: BaseListResponse<ChangeShiftAppEmployeeModel>?) {
                    // A null response or null pageData falls back to an empty list with total 0.
                    val data = response?.pageData ?: ArrayList()
                    val total = response?.total ?: 0
                    consumer(data,total)
                }

            })
        } catch (e: java.lang.Exception) {
            // Catches only exceptions thrown while building or starting the request; server errors
            // arrive through onFail instead.
            MISACommon.handleException(e)
            consumer(ArrayList(), 0)
        }
    }

    /**
     * listId is sent as a single string property, as given. The callback receives the server's
     * integer, or null on failure or exception.
     */
    override fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            val jsonObject = JsonObject()
            jsonObject.addProperty("ApplicationIDs", listId)
            jsonObject.addProperty("Status", status)
            jsonObject.addProperty("SubSystemCode", "ChangeShift")
            model?.async(this,
                tsApiService.checkSameApprover(jsonObject),
                object : ICallbackResponse<Int> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        sameApprover(null)
                    }

                    override fun onSuccess(response: Int?) {
                        view.hideDialogLoading()
                        sameApprover(response)
                    }
                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
            // Here the callback runs before the dialog is hidden, the reverse of the onFail order.
            sameApprover(null)
            view.hideDialogLoading()
        }
    }

    /**
     * Unlike the other methods, this one has no try block, so an exception thrown before the
     * callback is registered reaches the caller.
     */
    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        view.showDialogLoading()
        val jsonObject = JsonObject()
        // A null listRequestId is added by Gson as a JSON null.
        jsonObject.addProperty("ListRequestID", listRequestId)
        jsonObject.addProperty("SubSystemCode", SubSystemCode)
        model?.async(this, tsApiService.checkOverdue(jsonObject), object : ICallbackResponse<OverdueResponse> {
            override fun onFail(error: String?) {
                view.hideDialogLoading()
                consumer(null)
            }

            override fun onSuccess(response: OverdueResponse?) {
                view.hideDialogLoading()
                consumer(response)
            }
        })
    }
}
