/*
 * Serves the approval screen for recommended work: it builds the year and state filter options and
 * runs the timesheet API calls for listing, approval-process settings, state updates, overdue
 * checks and same-approver checks. Every network call goes through model?.async with an
 * ICallbackResponse, so results come back as callbacks rather than return values. List and update
 * results go to view methods, while the settings and check calls hand their result to a
 * caller-supplied lambda, with null meaning failure. Most calls show the view's loading dialog
 * before the request and hide it in each callback path.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.content.Context

import com.google.gson.JsonObject
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationState
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * Takes the view and a CompositeDisposable and passes both to BasePresenter; all work below
 * reports back through that view.
 */
class RecommendedWorkApprovalPresenter(view: IRecommendedWorkApprovalContact.IRecommendedWorkApprovalView,
                                       disposable: CompositeDisposable
) :
    BasePresenter<IRecommendedWorkApprovalContact.IRecommendedWorkApprovalView, BaseModel>(
        view,
        disposable
    ), IRecommendedWorkApprovalContact.IRecommendedWorkApprovalPresenter {

    /**
     * Created once per presenter and reused by every request method, so all calls share one
     * timesheet API client.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * Supplies the plain BaseModel whose async method every request below relies on.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
    /**
     * Always returns three entries in ascending order: the previous, current and next calendar
     * year. For a current year Y, this gives Y-1, Y and Y+1, each with the number as both code and
     * display text.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(code = currentYear - 1, display = (currentYear - 1).toString()),
            ObjectPopup(code = currentYear, display = currentYear.toString()),
            ObjectPopup(code = currentYear + 1, display = (currentYear + 1).toString())
        )
    }
    /**
     * Base order is waiting, approved, rejected. The rejected entry takes its label from
     * R.string.rejected_ instead of the enum's title.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val listState = arrayListOf(
            ObjectPopup(
                code = ELeaveApplicationState.WAITING_APPROVE.code,
                display = context.getString(ELeaveApplicationState.WAITING_APPROVE.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationState.APPROVED.code,
                display = context.getString(ELeaveApplicationState.APPROVED.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationState.REJECTED.code,
                display = context.getString(R.string.rejected_)
            )
        )
        // When isMisa() is true, ALL is inserted at index 0, so it appears first and the list
        // holds four entries instead of three.
        if (MISACommon.isMisa()) {
            listState.add(
                0, ObjectPopup(
                    code = ELeaveApplicationState.ALL.code,
                    display = context.getString(ELeaveApplicationState.ALL.title)
                )
            )
        }
        return listState
    }
    /**
     * Lấy list công tác bổ sung
     */
    override fun getMissionAllowance(body: BaseParamCAB) {
        try {
            // The safe call means that when model is null, no request is sent and no view callback
            // fires.
            model?.async(this, tsApiService.getMissionAllowance(body),
                object : ICallbackResponse<BaseListResponse<RecommendedWorkEntity>> {
                    override fun onSuccess(response: BaseListResponse<RecommendedWorkEntity>?) {
                        // A missing response gives a null list and a total of 0. The view
                        // therefore gets an empty count rather than an error.
                        view.onSuccessMissionAllowance(
                            response?.pageData,
                            response?.total ?: 0
                        )
                    }

                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }
                })
        } catch (ex: Exception) {
            // Exceptions thrown while the request is built are only passed to handleException; the
            // view's onFail is not called here.
            MISACommon.handleException(ex)
        }
    }
    /**
     * Lấy cấu hình quy trình duyệt:
     */
    override fun getAllowanceProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit) {
        try {
            // The consumer gets null both on failure and on exceptions, so callers cannot tell a
            // failed call from an empty response.
            view.showDialogLoading()
            model?.async(this, tsApiService.getAllowanceProcess(),
                object : ICallbackResponse<ApplicationProcessApproval> {
                    override fun onSuccess(response: ApplicationProcessApproval?) {
                        // On success the consumer runs before the dialog is hidden; on failure the
                        // dialog is hidden first.
                        consumer.invoke(response)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }
                })
        } catch (ex: Exception) {
            // The catch path mirrors onFail: it hides the dialog and hands the consumer null, so
            // the caller is always answered.
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            consumer.invoke(null)
        }
    }
    /**
     * Cập nhật trạng thái chấp thuật công việc bổ sung
     */
    override fun updateRequestMissionAllowance(body: UpdateRequestParam) {
        try {
            model?.async(this, tsApiService.updateRequestMissionAllowance(body),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // Subscribers to UpdateCountRequestEvent are notified only after a
                        // successful update, letting counters elsewhere refresh.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.onSuccessUpdateRequestMissionAllowance()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                       view.onFail(error)
                    }

                    // A send-limit response is routed to onLimitSend with the limit value,
                    // separate from the ordinary onFail path.
                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(limit)
                    }

                    // Loading is tied to the request lifecycle: onStart shows it, and onFinish
                    // hides it again after the success or fail handler has already done so.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * hàm check quá hạn
     */
    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        view.showDialogLoading()
        // The request body is a JSON object with ListRequestID and SubSystemCode, both taken
        // directly from the arguments.
        model?.async(this, tsApiService.checkOverdue(JsonObject().apply {
            addProperty("ListRequestID", listRequestId)
            addProperty("SubSystemCode", SubSystemCode)
        }),
            object : ICallbackResponse<OverdueResponse> {
                override fun onSuccess(response: OverdueResponse?) {
                    view.hideDialogLoading()
                    // The overdue result goes straight to the consumer; null stands for failure.
                    consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer.invoke(null)
                }

            })

    }
    /**
     * Unlike checkOverDue, the subsystem code is fixed to "Attendance" in the body, along with the
     * comma-free listId string and the status.
     */
    override fun checkSameApprover(
        status: Int,
        listId: String,
        sameApprover: (Int?) -> Unit
    ) {
        try {
            view.showDialogLoading()
            model?.async(this, tsApiService.checkSameApprover(JsonObject().apply {
                addProperty("ApplicationIDs", listId)
                addProperty("Status", status)
                addProperty("SubSystemCode", "Attendance")
            }),
                object : ICallbackResponse<Int> {
                    override fun onSuccess(response: Int?) {
                        view.hideDialogLoading()
                        // The Int result is passed through unchanged. Callers receive null on
                        // failure or exception, so they must handle a null count.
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
}
