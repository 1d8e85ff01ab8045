/*
 * Loads, deletes and submits overtime requests through the timesheet API and reports the results
 * to a view. Each public method first shows a loading indicator. It then passes a Retrofit call
 * and an anonymous callback to the model's async helper. Every callback path hides that indicator
 * before or alongside any result it gives the view. The view is nullable, so callbacks that arrive
 * after it is gone do nothing.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.mine

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter đăng ký OT của tôi
 */
class MyRegisterOTPresenter(
    view: IMyRegisterOTContract.IMyRegisterOTView,
    disposable: CompositeDisposable
) : BasePresenter<IMyRegisterOTContract.IMyRegisterOTView, BaseModel>(view, disposable),
    IMyRegisterOTContract.IMyRegisterOTPresenter {

    /**
     * Created once per presenter and shared by all three requests.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOvertimeList(pageIndex: Int, year: Int, isApprover: Boolean, status: Int) {
        try {
            view?.showShimmer()
            // Only the page index and the year, approver and status filter are set; other filter
            // fields keep their defaults.
            val param = AttendanceFilterParam(
                pageIndex = pageIndex,
                customParam = CustomParam(
                    year = year,
                    IsApprover = isApprover,
                    status = status
                )
            )
            model?.async(this, tsApiService.getOvertime(param), object :
                ICallbackResponse<BaseListResponse<OverTime>> {
                override fun onSuccess(response: BaseListResponse<OverTime>?) {
                    // Missing page data is passed on as null, and a missing total becomes 0.
                    view?.onGetListOverTimeSuccess(response?.pageData, response?.total ?: 0)
                    view?.hideShimmer()
                }

                override fun onFail(error: String?) {
                    // A failure goes through the success callback with null data and a total of 0,
                    // the same shape as an empty page.
                    view?.onGetListOverTimeSuccess(null, 0)
                    view?.hideShimmer()
                }

            })
        } catch (e: Exception) {
            // This catches only exceptions thrown while building or starting the request; failures
            // of the request itself arrive in onFail.
            MISACommon.handleException(e)
        }
    }

    /**
     * Xóa đề nghị làm thêm giờ
     */
    override fun deleteOvertime(id: Int) {
        try {

            view?.showDialogLoading()
            model?.async(this, tsApiService.deleteOvertime(id), object : ICallbackResponse<OverTime> {
                override fun onSuccess(response: OverTime?) {
                    view?.hideDialogLoading()
                    view?.onDeleteOvertimeSuccess()
                }

                // On failure only the dialog is hidden; the view gets no failure callback.
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Gửi duyệt đề nghị làm thêm giờ
     *
     * @param overtime đối tượng cần gửi duyệt
     */
    override fun sendOvertimeDraft(overtime: OverTime) {
        // The caller's object is changed in place, marked as an edit and set to
        // waiting-for-approval, so the add/edit endpoint submits the draft. These fields stay
        // changed even if the request fails.
        overtime.state = EntityState.EDIT
        overtime.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        view?.showDialogLoading()
        model?.async(this, tsApiService.addEditOvertime(overtime), object : ICallbackResponse<OverTime> {
            // Approver and send-limit rejections each get their own view callback after the dialog
            // is hidden, while a generic failure only hides it.
            override fun onInvalidApproverRequest() {
                view?.hideDialogLoading()
                view?.onInvalidApproverRequest()
            }

            override fun onOverLimitSend(limit: Any?) {
                view?.hideDialogLoading()
                view?.onLimitSend(limit)
            }

            override fun onSuccess(response: OverTime?) {
                view?.hideDialogLoading()
                view?.onSendOvertimeSuccess()
            }

            override fun onFail(error: String?) {
                view?.hideDialogLoading()
            }

        })
    }

}
