/*
 * Drives the approval list for late-in/early-out requests. Each request builds either a JSON body
 * or a TimeKeeperFilterParam and sends it through model.async on the timesheet API. The replies go
 * to the view's list callbacks or to a lambda the caller supplies. A loading dialog wraps only the
 * overdue and same-approver checks; list loads show none here. The status and year picker options
 * are built locally, with no network call.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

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
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class LateInEarlyOutApprovedPresenter(view: ILateInEarlyApproved.ILateInEarlyApprovedView, disposable: CompositeDisposable) :
    BasePresenter<ILateInEarlyApproved.ILateInEarlyApprovedView, BaseModel>(view,
    disposable),
    ILateInEarlyApproved.ILateInEarlyApprovedPresenter {

    /**
     * Created once per presenter, and used by all three network calls.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()


    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        // The dialog is shown before the request, and both callbacks hide it before calling
        // consumer, so the caller's code runs with the dialog gone.
        view?.showDialogLoading()
        model?.async(this, tsApiService.checkOverdue(
            JsonObject().apply {
                addProperty("ListRequestID", listRequestId)
                addProperty("SubSystemCode", SubSystemCode)
            }
        ),
            object : ICallbackResponse<OverdueResponse> {
                override fun onSuccess(response: OverdueResponse?) {
                    view?.hideDialogLoading()
                    consumer(response)
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    // A failure hands consumer null, which is the same value it gets from a
                    // successful call that returned no body.
                    consumer(null)
                }
            })
    }

    override fun checkSameApprover(
        status: Int,
        listId: String,
        sameApprover: (Int?) -> Unit
    ) {
        // The catch covers exceptions thrown while the request is being built or submitted. In
        // that case sameApprover still gets null and the dialog is hidden.
        try {
            view.showDialogLoading()
            model?.async(
                this,
                tsApiService.checkSameApprover(
                    param = JsonObject().apply {
                        // listId is sent unchanged as a single string property.
                        addProperty("ApplicationIDs", listId)
                        addProperty("SubSystemCode", "LateInEarlyOut")
                        // status is passed in by the caller and sent as a number alongside the
                        // fixed sub-system code.
                        addProperty("Status", status)

                    }
                ),
                callback = object : ICallbackResponse<Int> {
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
            MISACommon.handleException(ex)
            sameApprover.invoke(null)
            view.hideDialogLoading()
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListLateInEarlyOutApproval(
        pageIndext: Int,
        year: Int,
        isApprover: Boolean,
        employeeID: Int,
        status: Int,
        isLoading: Int?
    ) {
        try {
            Log.e("Fail", employeeID.toString())

            // Only the page index, year, approver flag and status go into the filter sent to the
            // server.
            val param = TimeKeeperFilterParam(
                pageIndex = pageIndext,
                customParam = CustomParamEntity(
                    year = year,
                    IsApprover = isApprover,
                    status = status
                )
            )
            // Only when isLoading is 1 is pageData forwarded as it is, even if null. Any other
            // value, including the default null, takes the else branch, where missing pageData is
            // reported as an error. In both branches the count falls back to 0 when total is null.
            if (isLoading == 1) {
                model?.async(
                    this,
                    tsApiService.getListLateInEarlyOut(param),
                    callback = object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                            view?.getListLateInEarlyOutApprovalSuccess(response?.pageData, response?.total ?: 0)
                        }

                        override fun onFail(error: String?) {
                            view?.onFail(error)
                        }

                    }
                )
            } else {
                model?.async(
                    this,
                    tsApiService.getListLateInEarlyOut(param),
                    callback = object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {

                            if (response?.pageData != null) {
                                view?.getListLateInEarlyOutApprovalSuccess(response.pageData, response?.total ?: 0)
                            } else {
                                // If mContext is null, the view receives onFail(null) rather than
                                // the ApplicationError text.
                                view?.onFail(mContext?.getString(R.string.ApplicationError))
                            }
                        }

                        override fun onFail(error: String?) {
                            view?.onFail(error)
                        }

                    }
                )
            }

        } catch (ex: Exception) {
            // Exceptions are only handled here and reach neither view callback, so the view gets
            // no failure notice from this path.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns four entries in a fixed order. Their codes come from ELeaveApplicationStatus, and
     * the labels are resolved through the given context. The rejected entry uses
     * R.string.rejected_ instead of its enum title.
     */
    override fun getStateOptions(context: Context):ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(code = ELeaveApplicationStatus.NOT_SEND.code, display = context.getString(
                ELeaveApplicationStatus.NOT_SEND.title)),
            ObjectPopup(code = ELeaveApplicationStatus.WAITING_APPROVE.code, display = context.getString(
                ELeaveApplicationStatus.WAITING_APPROVE.title)),
            ObjectPopup(code = ELeaveApplicationStatus.APPROVED.code, display = context.getString(
                ELeaveApplicationStatus.APPROVED.title)),
            ObjectPopup(code = ELeaveApplicationStatus.REJECTED.code, display = context.getString(
                R.string.rejected_))
            )
    }

    override fun getYearOptions(): ArrayList<ObjectPopup> {
        // The year is read from the device calendar at call time. For a current year Y, the
        // options are Y-1, Y and Y+1 in that order, each with the year as both code and display
        // text.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val previousYear = currentYear - 1
        val nextYear = currentYear + 1

        return arrayListOf(
            ObjectPopup(code = previousYear, display = previousYear.toString()),
            ObjectPopup(code = currentYear, display = currentYear.toString()),
            ObjectPopup(code = nextYear, display = nextYear.toString())
        )
    }
}
