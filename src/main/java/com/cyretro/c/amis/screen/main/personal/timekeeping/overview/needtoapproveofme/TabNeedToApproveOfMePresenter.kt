/*
 * Sends the timesheet screen's approve, submit and delete requests to the timesheet API and turns
 * each result into view calls. The requests cover remote timekeeping, shift changes, attendance,
 * overtime, mission allowance and late-in/early-out records. Each method builds a call on
 * tsApiService and hands it, with an anonymous ICallbackResponse, to model?.async. That callback
 * opens and closes the view's loading dialog and reports success, failure or a send limit. Some
 * methods show the dialog before the call and others in onStart. Three success paths post
 * UpdateCountRequestEvent on the default EventBus, and exceptions thrown while building or
 * starting a request go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class TabNeedToApproveOfMePresenter(
    view: ITabNeedToApproveOfMeContact.ITabPublicDetailsView,
    disposable: CompositeDisposable
) :
    BasePresenter<ITabNeedToApproveOfMeContact.ITabPublicDetailsView, BaseModel>(view, disposable),
    ITabNeedToApproveOfMeContact.ITabPublicDetailsPresenter {

    /**
     * One API client is created per presenter instance through
     * TimeSheetServiceRetrofit.newInstance(), and every request method below goes through it.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * Approves or rejects a batch of remote timekeeping entries in one request. Each entity's
     * timekeepingRemoteID is turned into a string, so ids 12 and 34 become "12" and "34". The
     * strings are passed to joinWith with ';' to form the id field of
     * ApproveRejectAttendanceParam, which is sent with the given status.
     */
    override fun approveOrReject(status: Int, list: ArrayList<TimeKeepRemoteEntity>, callBackSuccess: () -> Unit) {
        try {
            val listId = list.map { it.timekeepingRemoteID.toString() }
            val listIdString = ArrayList(listId).joinWith(";")
            val param = ApproveRejectAttendanceParam(listIdString, status)
            // The dialog is opened before the request starts, so every path below has to hide it.
            view.showDialogLoading()
            // Unlike most methods here, this one passes compositeDisposable rather than the
            // presenter as the first argument to async.
            model?.async(compositeDisposable, tsApiService.approveOrRejectTimekeepingRemote(param), object :
                ICallbackResponse<Boolean> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                }

                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    // Only an explicit true counts as success; false or a null body shows the
                    // generic ApplicationError message and skips callBackSuccess.
                    if (response == true) callBackSuccess()
                    else view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                }
            })
        } catch (e: Exception) {
            // Errors while building or starting the request are handled here, and the dialog
            // opened above is closed.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    /**
     * Changes the status of several shift-change requests at once. The integer ids are stringified
     * and joined with ';' the same way as in approveOrReject, and the response body is never read.
     */
    override fun approveRequestChangeShift(
        listId: ArrayList<Int>,
        newStatus: Int,
        successConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            val listIdString = ArrayList(listId.map { it.toString() }).joinWith(";")
            val param = ChangeShiftApproveRequestParam(listIdString, newStatus)
            model?.async(this, tsApiService.changeShiftApproveRequest(param), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    // On success the count event is broadcast before the dialog closes and
                    // successConsumer runs; failure only closes the dialog, so successConsumer
                    // runs on success alone.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    view.hideDialogLoading()
                    successConsumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }

    }

    /**
     * Supplies a plain BaseModel, whose async method every request in this presenter goes through.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun deleteAttendance(item: LeaveApplicationEntity) {
        try {
            // A missing attendance or attendanceID falls back to id 0, which is still sent to
            // deleteAttendance.
            model?.async(this, tsApiService.deleteAttendance(item.attendance?.attendanceID ?: 0),
                object : ICallbackResponse<AttendanceResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.deleteAttendanceFailed()
                    }

                    override fun onSuccess(response: AttendanceResponse?) {
                        view.hideDialogLoading()
                        // A null body is treated as a failure; on success the same item that was
                        // passed in is handed back to the view.
                        if (response != null) {
                            view.deleteAttendanceSuccess(item)
                        } else {
                            view.deleteAttendanceFailed()
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Deletes one shift-change request. consumer runs only on success, and failure just closes the
     * dialog opened before the call.
     */
    override fun deleteChangeShift(id: Int, consumer: () -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, tsApiService.deleteChangeShift(id), object : ICallbackResponse<ChangeShiftAppEmployeeModel> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ChangeShiftAppEmployeeModel?) {
                    view.hideDialogLoading()
                    consumer.invoke()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    /**
     * The id may be null and is passed through unchanged. The dialog is hidden in onSuccess or
     * onFail and again in onFinish when that fires, so hideDialogLoading can run twice for one
     * request.
     */
    override fun deleteMissionAllowance(id: Int?) {
        try {
            model?.async(this, tsApiService.deleteAloneMissionAllowance(id),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.onSuccessDeleteMissionAllowance()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Success notifies the view through onDeleteOvertimeSuccess; failure only closes the loading
     * dialog shown before the call.
     */
    override fun deleteOvertime(id: Int) {
        try {
            view.showDialogLoading()
            model?.async(this, tsApiService.deleteOvertime(id),
                object : ICallbackResponse<OverTime> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: OverTime?) {
                        view.hideDialogLoading()
                        view.onDeleteOvertimeSuccess()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Removes an update-timekeeper record by sending its id to the API's deleteLateInEarlyOut
     * call; the list returned on success is not read.
     */
    override fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?) {
        try {
            model?.async(
                this,
                tsApiService.deleteLateInEarlyOut(updateTimeKeeperID),
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.deleteUpdateTimeKeeperFailed()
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

    /**
     * Loads one attendance and passes it to consumer only when the body is non-null. Failures and
     * null bodies produce no callback, and no loading dialog is shown.
     */
    override fun detailAttendance(attendanceId: Int, consumer: (AttendanceResponse) -> Unit) {
        model?.async(
            this,
            tsApiService.getDetailAttendance(attendanceId),
            object : ICallbackResponse<AttendanceResponse> {
                override fun onSuccess(response: AttendanceResponse?) {
                    if (response != null) consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                }
            })
    }

    /**
     * Both outcomes end in getApprovalRequestSuccess, with a failure reported as null, so the view
     * receives a nullable OverApproval either way.
     */
    override fun getApprovalRequest(isTypeOfMe: Boolean) {
        model?.async(
            this,
            tsApiService.getApprovalRequest(isTypeOfMe),
            object : ICallbackResponse<OverApproval> {
                override fun onFail(error: String?) {
                    view.getApprovalRequestSuccess(null)
                }

                override fun onSuccess(response: OverApproval?) {
                    view.getApprovalRequestSuccess(response)
                }
            })
    }

    /**
     * Submits a draft attendance for approval through the approve/reject endpoint. The single id
     * becomes the id string, and the status is set to the WAITING_APPROVE code. When no
     * attendanceID is present, 0 is used.
     */
    override fun sendAttendance(item: LeaveApplicationEntity) {
        try {
            val id = item.attendance?.attendanceID ?: 0
            val param = ApproveRejectAttendanceParam(
                id.toString(),
                ELeaveApplicationStatus.WAITING_APPROVE.code
            )
            model?.async(
                compositeDisposable,
                tsApiService.approveOrRejectAttendance(param),
                object : ICallbackResponse<Boolean> {
                    // Called when the server reports a send limit; the limit value is forwarded
                    // unchanged to onLimitSendAttendance.
                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSendAttendance(limit)
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.sendAttendanceFailed()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        // The count event is posted before the view is told, and the original item
                        // is passed back to sendAttendanceSuccess.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.sendAttendanceSuccess(item)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Submits an overtime draft. The passed object is changed in place to EDIT state and
     * WAITING_APPROVE status before it is sent to addEditOvertime, so the caller's object keeps
     * these values whatever the outcome.
     */
    override fun sendOvertimeDraft(overtime: OverTime) {
        overtime.state = EntityState.EDIT
        overtime.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        view.showDialogLoading()
        model?.async(this, tsApiService.addEditOvertime(overtime), object : ICallbackResponse<OverTime> {
            // A send-limit response closes the dialog and forwards the limit to
            // onLimitSendOverTime instead of reporting success.
            override fun onOverLimitSend(limit: Any?) {
                view.hideDialogLoading()
                view.onLimitSendOverTime(limit)
            }
            override fun onFail(error: String?) {
                view.hideDialogLoading()
            }

            override fun onSuccess(response: OverTime?) {
                view.hideDialogLoading()
                view.onSendOvertimeSuccess()
            }
        })
    }

    /**
     * This overload and the one taking UpdateTimeKeeperInsertParam both end in
     * sendUpdateTimeKeeperSuccess, but this one sends to addNewLateInEarlyOut. Because both
     * parameters are nullable, a bare null argument is ambiguous in Kotlin, so callers must pass a
     * typed value.
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: AddEditLateInEarlyOutParam?) {
        try {
            model?.async(this, tsApiService.addNewLateInEarlyOut(updateTimeKeeperParam),
                object : ICallbackResponse<BaseListResponse<LateInEarlyOut>> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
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
     * Submits an updated mission allowance request. On success the view is told first and
     * UpdateCountRequestEvent is posted afterwards. A send-limit response goes to
     * onLimitSendRecommendWork.
     */
    override fun updateRequestMissionAllowance(body: UpdateRequestParam) {
        try {
            model?.async(this, tsApiService.updateRequestMissionAllowance(body), object : ICallbackResponse<Boolean> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFail(error)
                }

                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    view.onSuccessUpdateRequestMissionAllowance()
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                }

                override fun onOverLimitSend(limit: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSendRecommendWork(limit)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends an UpdateTimeKeeperInsertParam to addNewUpdateTimeKeeper. A send-limit response goes
     * to onLimitSendUpdateTimeKeeper, and other failures pass the error text to view.onFail.
     */
    override fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?) {
        try {
            model?.async(this, tsApiService.addNewUpdateTimeKeeper(updateTimeKeeperParam),
            object : ICallbackResponse<BaseListResponse<UpdateTimekeeper>> {
                override fun onOverLimitSend(limit: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSendUpdateTimeKeeper(limit)
                }
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onFail(error)
                }

                override fun onSuccess(response: BaseListResponse<UpdateTimekeeper>?) {
                    view.hideDialogLoading()
                    view.sendUpdateTimeKeeperSuccess()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
