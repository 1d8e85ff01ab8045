/*
 * Drives the approver's list of timekeeping update requests: it fetches pages of requests from the
 * timesheet service, builds the status and year choices for the filter popups, and runs two checks
 * before an action. Every network call goes through model?.async with this presenter and a
 * callback. Results go either to the view or to a lambda the caller passes in. Both checks show
 * the loading dialog before the request and hide it again however the call ends.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CustomParamEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ApproveByMeTimekeeperPresenter(
    view: IUpdateApproveOfMe.IUpdateApproveOfMeView,
    disposable: CompositeDisposable
) : BasePresenter<IUpdateApproveOfMe.IUpdateApproveOfMeView, BaseModel>(view, disposable),
    IUpdateApproveOfMe.IUpdateApproveOfMePresenter {
    /**
     * Timesheet API client, created once per presenter and shared by all three requests below.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()


    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Requests one page of update requests filtered by year, approver flag and status code. The
     * response's page data and total go to the view, and the total becomes 0 when the response or
     * its total is null. A failure message is logged when it is not null and is always passed to
     * view.onFail, even when it is null.
     */
    override fun getListUpdateTimePicker(
        pageIndext: Int,
        year: Int,
        isApprover: Boolean,
        employeeID: Int,
        status: Int,
        isLoading: Int?,
    ) {
        try {
            // Year, isApprover and status are passed to CustomParamEntity by position, so their
            // order must match that constructor.
            val filterParam = TimeKeeperFilterParam(
                pageIndex = pageIndext,
                customParam = CustomParamEntity(
                    year, isApprover, status
                )
            )
            if (isLoading != null && isLoading == 1) {
                model?.async(
                    this,
                    service = tsApiService.getListTimeKeeperUpdate(filterParam),
                    object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                        override fun onFail(error: String?) {
                            if (error != null) Log.e("Fail", error)
                            view.onFail(error)
                        }

                        override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                            view.getListUpdateTimeKeeperSuccess(response?.pageData, response?.total ?: 0)
                        }
                    })
            } else {
                model?.async(
                    this,
                    service = tsApiService.getListTimeKeeperUpdate(filterParam),
                    object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                        override fun onFail(error: String?) {
                            if (error != null) Log.e("Fail", error)
                            view.onFail(error)
                        }

                        override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                            view.getListUpdateTimeKeeperSuccess(response?.pageData, response?.total ?: 0)
                        }
                    })
            }
        } catch (ex: java.lang.Exception) {
            // If building the filter or the request throws, the error goes to the shared handler
            // and the view gets no callback.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the four status choices, each pairing a localized label with its status code. The
     * rejected entry takes its label from R.string.rejected_ rather than from the enum's title.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                display = context.getString(ELeaveApplicationStatus.NOT_SEND.title),
                code = ELeaveApplicationStatus.NOT_SEND.code,
            ), ObjectPopup(
                display = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title),
                code = ELeaveApplicationStatus.WAITING_APPROVE.code,
            ),
            ObjectPopup(
                display = context.getString(ELeaveApplicationStatus.APPROVED.title),
                code = ELeaveApplicationStatus.APPROVED.code,
            ),
            ObjectPopup(
                display = context.getString(R.string.rejected_),
                code = ELeaveApplicationStatus.REJECTED.code,
            ),
        )
    }

    /**
     * Reads the year from the device clock; if it is Y, the codes are Y - 1, Y and Y + 1, and each
     * label is the same number as text.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(display = (currentYear - 1).toString(), code = currentYear - 1),
            ObjectPopup(display = currentYear.toString(), code = currentYear),
            ObjectPopup(display = (currentYear + 1).toString(), code = currentYear + 1),
        )
    }

    /**
     * Asks the service whether the given requests are overdue. The consumer gets the response on
     * success and null on failure, so null can mean either an error or an empty response, and the
     * error text is dropped.
     */
    override fun checkOverDue(listRequestId: String?,subSystemCode: String, consumer: (OverdueResponse?) -> Unit) {
        view.showDialogLoading()
        model?.async(
            this,
            service = tsApiService.checkOverdue(JsonObject().apply {
                addProperty("ListRequestID",listRequestId)
                addProperty("SubSystemCode",subSystemCode)            }),
            object : ICallbackResponse<OverdueResponse> {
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

    /**
     * Posts the status and application IDs with the fixed subsystem code UpdateTimekeeper. The
     * lambda gets the service's Int result, or null when the call fails or building it throws.
     */
    override fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(
                this@ApproveByMeTimekeeperPresenter,
                service = tsApiService.checkSameApprover(
                    JsonObject().apply {
                        // listId is sent as one string, not as a JSON array.
                        addProperty(
                            "ApplicationIDs",
                            listId
                        )
                        addProperty(
                            "SubSystemCode",
                            "UpdateTimekeeper"
                        )
                        addProperty(
                            "Status",
                            status
                        )
                    }
                ),
                object : ICallbackResponse<Int> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        sameApprover(null)
                    }

                    override fun onSuccess(response: Int?) {
                        view.hideDialogLoading()
                        sameApprover(response)
                    }
                }
            )
        } catch (
            ex: Exception
        ) {
            // If anything throws before the callback is registered, the caller still gets null and
            // the loading dialog shown above is closed.
            MISACommon.handleException(ex)
            sameApprover(null)
            view.hideDialogLoading()
        }
    }

}
