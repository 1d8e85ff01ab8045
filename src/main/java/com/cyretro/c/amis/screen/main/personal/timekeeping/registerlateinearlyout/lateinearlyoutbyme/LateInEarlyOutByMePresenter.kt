/*
 * Presenter for the user's own late-in and early-out requests. It turns screen input into
 * timesheet API calls through the model's async helper, then maps each callback onto the view. The
 * list call builds a filter from page, year, approver flag and status, and checks the response
 * strictly unless isLoading is 1. Send and delete wrap their calls in the view's loading dialog.
 * Two helpers build the status and year popup options locally without calling the API.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme

import android.content.Context
import android.util.Log
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CustomParamEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class LateInEarlyOutByMePresenter(
    view: ILateInEarlyOutByMe.ILateInEarlyOutByMeView,
    disposable: CompositeDisposable
) :
    BasePresenter<ILateInEarlyOutByMe.ILateInEarlyOutByMeView, BaseModel>(view, disposable),
    ILateInEarlyOutByMe.ILateInEarlyOutByMePresenter {
    /**
     * One API client is created per presenter and shared by the list, add and delete calls.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    override fun getListLateInEarlyOut(
        pageIndext: Int,
        year: Int,
        isApprover: Boolean,
        employeeID: Int,
        status: Int,
        isLoading: Int?
    ) {
        // Exceptions thrown while building or starting a request go only to
        // MISACommon.handleException, and no view callback fires for them.
        try {
            Log.e("Fail", "$employeeID")
            // The filter carries the page index, year, isApprover and status. employeeID is not
            // put into it.
            val timeKeeperFilterParam = TimeKeeperFilterParam(
                pageIndex = pageIndext,
                customParam = CustomParamEntity(
                    year,
                    isApprover,
                    status
                )
            )
            // 1: load without validating that page data is present
            if (isLoading == 1) {
                // With isLoading equal to 1, pageData goes to the view even when it is null. The
                // total falls back to 0.
                model?.async(this, tsApiService.getListLateInEarlyOut(timeKeeperFilterParam),
                    object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onFail(error: String?) {
                            view.onFail(error)
                        }

                        override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                            view.getListLateInEarlyOutSuccess(
                                response?.pageData,
                                response?.total ?: 0
                            )
                        }
                    })
            } else {
                // Any other isLoading value, including the default null, takes this branch.
                model?.async(this, tsApiService.getListLateInEarlyOut(timeKeeperFilterParam),
                    object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                        override fun onFail(error: String?) {
                            view.onFail(error)
                        }

                        override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                            // A successful response without pageData is reported as a failure
                            // using the ApplicationError string from mContext.
                            if (response?.pageData != null) {
                                view.getListLateInEarlyOutSuccess(
                                    response?.pageData,
                                    response?.total ?: 0
                                )
                            } else {
                                view.onFail(mContext.getString(R.string.ApplicationError))
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Supplies the BaseModel whose async method runs every request in this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The base list always holds four statuses in this order: NOT_SEND, WAITING_APPROVE, APPROVED,
     * REJECTED. Each code comes from the enum and each label is resolved through the given
     * context.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val arrayState = arrayListOf(
            ObjectPopup(
                code = ELeaveApplicationStatus.NOT_SEND.code,
                display = context.getString(ELeaveApplicationStatus.NOT_SEND.title),
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                display = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title),
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.APPROVED.code,
                display = context.getString(ELeaveApplicationStatus.APPROVED.title),
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.REJECTED.code,
                display = context.getString(ELeaveApplicationStatus.REJECTED.title),
            )
        )
        // When isMisa is true, ALL is inserted at index 0, so the list grows to five entries with
        // ALL first.
        if (MISACommon.isMisa()) {
            arrayState.add(
                0, ObjectPopup(
                    code = ELeaveApplicationStatus.ALL.code,
                    display = context.getString(ELeaveApplicationStatus.ALL.title),
                )
            )
        }
        return arrayState
    }

    override fun getYearOptions(): ArrayList<ObjectPopup> {
        // The year is read from the device's default Calendar each time this runs. For a current
        // year Y, the result is Y-1, Y, Y+1, each shown as its own number.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val arrayYears = arrayListOf(
            ObjectPopup(
                code = currentYear - 1,
                display = (currentYear - 1).toString(),
            ),
            ObjectPopup(
                code = currentYear,
                display = currentYear.toString(),
            ),
            ObjectPopup(
                code = currentYear + 1,
                display = (currentYear + 1).toString(),
            )
        )
        return arrayYears
    }

    /**
     * The loading dialog is shown in onStart. Success, failure and onInvalidApproverRequest hide
     * it before notifying the view.
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: AddEditLateInEarlyOutParam?) {
        try {
            // The parameter is passed to addNewLateInEarlyOut as given, even when it is null.
            model?.async(this, tsApiService.addNewLateInEarlyOut(updateTimeKeeperParam),
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }

                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    // Only the send flow handles this callback. It hides the dialog before the
                    // view is told, so the dialog does not stay on screen.
                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view.hideDialogLoading()
                        view.sendUpdateTimeKeeperSuccess()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * On failure the error text is dropped and the view only gets deleteUpdateTimeKeeperFailed.
     * The dialog is hidden first in both outcomes.
     */
    override fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?) {
        try {
            model?.async(this, tsApiService.deleteLateInEarlyOut(updateTimeKeeperID),
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.deleteUpdateTimeKeeperFailed()
                    }

                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<LateInEarlyOut>?) {
                        view.hideDialogLoading()
                        view.deleteUpdateTimeKeeperSuccess()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
