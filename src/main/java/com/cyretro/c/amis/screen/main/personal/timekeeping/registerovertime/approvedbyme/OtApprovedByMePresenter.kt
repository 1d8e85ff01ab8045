/*
 * Sends overtime requests to the timesheet service and passes the results back to the screen. Each
 * request shows a loading dialog or shimmer first. It then hands the service call and this
 * presenter to the model's async helper. Both the success and failure callbacks hide that
 * indicator and pass the result on. On failure the error text is dropped and a null or empty
 * result is passed on instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class OtApprovedByMePresenter(view: IOTApprovedByMeContract.IView, disposable: CompositeDisposable) :
    BasePresenter<IOTApprovedByMeContract.IView, BaseModel>(view, disposable),
    IOTApprovedByMeContract.IPresenter {
    /**
     * Built once per presenter and shared by all three requests.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (response: OverdueResponse?) -> Unit
    ) {
        view.showDialogLoading()
        // The request body is a JSON object with the request IDs and the subsystem code chosen by
        // the caller.
        model?.async(this, tsApiService.checkOverdue(JsonObject().apply {
            addProperty("ListRequestID", listRequestId)
            addProperty("SubSystemCode", SubSystemCode)
        }), object : ICallbackResponse<OverdueResponse> {
            override fun onSuccess(response: OverdueResponse?) {
                view.hideDialogLoading()
                consumer.invoke(response)
            }

            override fun onFail(error: String?) {
                view.hideDialogLoading()
                // A failure reaches the consumer as null, just as a success with no body does, so
                // the caller cannot tell the two apart.
                consumer.invoke(null)
            }

        })
    }

    override fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, tsApiService.checkSameApprover(JsonObject().apply {
                addProperty("ApplicationIDs", listId)
                // Unlike checkOverDue, the subsystem code is fixed to "OverTime" here.
                addProperty("SubSystemCode", "OverTime")
                addProperty("Status", status)
            }), object : ICallbackResponse<Int> {
                override fun onSuccess(response: Int?) {
                    view.hideDialogLoading()
                    sameApprover.invoke(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    sameApprover.invoke(null)
                }
            })
        } catch (ex: Exception) {
            // Covers errors thrown while building or starting the call. It still reports null and
            // hides the dialog shown before the call, so the caller gets an answer either way.
            MISACommon.handleException(ex)
            sameApprover.invoke(null)
            view.hideDialogLoading()
        }
    }

    override fun getOvertimeList(
        pageIndex: Int,
        year: Int,
        isApprover: Boolean,
        status: Int
    ) {
        try {
            view.showShimmer()
            // The year, approver flag and status go inside CustomParam, while the page index sits
            // on the outer filter.
            val param = AttendanceFilterParam(
                pageIndex = pageIndex,
                customParam = CustomParam(
                    year = year,
                    IsApprover = isApprover,
                    status = status
                )
            )
            model?.async(
                this,
                tsApiService.getOvertime(param),
                object :
                    ICallbackResponse<BaseListResponse<OverTime>> {
                    override fun onSuccess(response: BaseListResponse<OverTime>?) {
                        // A missing total becomes 0, so the view always gets a number.
                        view.onGetListOverTimeSuccess(response?.pageData, response?.total ?: 0)
                        view.hideShimmer()
                    }

                    override fun onFail(error: String?) {
                        // Failure goes through the same success method with an empty result, so
                        // the view has one path for both cases.
                        view.onGetListOverTimeSuccess(null, 0)
                        view.hideShimmer()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
