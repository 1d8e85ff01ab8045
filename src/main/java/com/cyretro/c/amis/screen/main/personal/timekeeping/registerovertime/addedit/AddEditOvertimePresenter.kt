/*
 * Backs the screen for adding, editing, sending and deleting an overtime application, plus its
 * notes, shift list and approval process. Each request method shows the loading dialog, passes one
 * timesheet API call to model.async with a callback, and then hides the dialog. Results go either
 * to a view callback or to a consumer lambda supplied by the caller. The fields totalHour,
 * breakHour and mIsmIsSupportBiometric are shared state that the view must set before
 * addEditOvertime, which copies them onto the request when MISACommon.isMisa() is true.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * Gets its view and CompositeDisposable from the caller and hands them to BasePresenter; it
 * creates a plain BaseModel to run the asynchronous calls.
 */
class AddEditOvertimePresenter(view: IAddEditOvertime.IView, disposable: CompositeDisposable) :
    BasePresenter<IAddEditOvertime.IView, BaseModel>(view, disposable), IAddEditOvertime.IPresenter {
    /**
     * Built once per presenter and used by every request here except saveToUserOption, which goes
     * through the inherited apiService.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A null id is sent as 0. If the request fails, the view still gets an empty OverTime so it
     * can leave loading state. If the request succeeds with a null body, the dialog is hidden and
     * no view callback runs.
     */
    override fun getDetailOvertime(overtimeId: Int?) {
        try {
            view?.showDialogLoading()
            model?.async(this, tsApiService.getDetailOvertime(overtimeId ?: 0),
                object : ICallbackResponse<OverTime>{
                    override fun onSuccess(response: OverTime?) {
                        view?.hideDialogLoading()
                        if(response!=null)
                            view?.onGetDetailOvertimeSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.onGetDetailOvertimeSuccess(OverTime())
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Does not open the loading dialog itself, only hides it when the call ends. The result,
     * possibly null, goes straight to the view; on failure only the dialog closes.
     */
    override fun getDataCalculatorOverTimePart(paramOvertime: CustomParamCAB) {
        try {
            model?.async(this,tsApiService.getDataCalculatorOverTimePart(paramOvertime), object :ICallbackResponse<Double>{
                override fun onSuccess(response: Double?) {
                    view?.hideDialogLoading()
                    view?.onCalculatorOverTimePartSuccess(response)
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends a JSON body with ListRequestID and SubSystemCode. The consumer gets null on failure,
     * so null can mean either an error or an empty response. There is no try/catch here, unlike
     * the other request methods.
     */
    override fun checkOverDue(listRequestId: String?, SubSystemCode: String,consumer: (response: OverdueResponse?) -> Unit) {
        model?.async(this,tsApiService.checkOverdue(JsonObject().apply {
            addProperty("ListRequestID",listRequestId)
            addProperty("SubSystemCode",SubSystemCode)
        }), object :ICallbackResponse<OverdueResponse>{
            override fun onSuccess(response: OverdueResponse?) {
               view?.hideDialogLoading()
                consumer.invoke(response)
            }

            override fun onFail(error: String?) {
                view?.hideDialogLoading()
                consumer.invoke(null)

            }

        })
    }

    /**
     * The author and tenant fields come from the cached user and are null when no user is cached.
     * noteId and state are passed through unchanged. state is also handed back to
     * onAddEditNoteSuccess so the view gets the same value it sent.
     */
    override fun addEditNote(content: String, attendanceId: Int, state: Int, noteId: Int?, fileAttach: String?) {
        try {
            view?.showDialogLoading()
            val mUser = AppPreferences.cacheUserCAndB?.userInfo
            model?.async(this, tsApiService.insertUpdateNote(
                NoteInsertUpdateParam(
                    noteID = noteId,
                    content = content,
                    noteType = 4,
                    parentID = attendanceId,
                    state = state,
                    tenantID = mUser?.tenantID,
                    userID = mUser?.userID,
                    userName = mUser?.fullName,
                    fileAttachs = fileAttach
                )
            ), object : ICallbackResponse<Note> {
                // The success callback runs before the dialog is hidden. A failure only closes the
                // dialog and shows nothing to the user.
                override fun onSuccess(response: Note?) {
                    view?.onAddEditNoteSuccess(response, state)
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The sort value is a fixed string, and the filter is passed through as it is. In every
     * outcome the consumer is called with pageData or null, including when building the request
     * throws, so callers must treat null as "no shifts".
     */
    override fun getOvertimeWorkingShift(filter: String, consumer: (response: ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            val sortFilter = JsonObject().apply {
                addProperty("Sort","W3sic2VsZWN0b3IiOiJXb3JraW5nU2hpZnRDb2RlIiwiZGVzYyI6IGZhbHNlfV0=")
                addProperty("Filter",filter)
            }
            view?.showDialogLoading()
            model?.async(this,tsApiService.getOvertimeShift(sortFilter), object : ICallbackResponse<BaseListResponse<WorkingShiftEntity>>{
                override fun onSuccess(response: BaseListResponse<WorkingShiftEntity>?) {
                    view?.hideDialogLoading()
                    consumer.invoke(response?.pageData)
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    consumer.invoke(null)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view?.hideDialogLoading()
            consumer.invoke(null)
        }
    }

    /**
     * Like getOvertimeWorkingShift, each path ends with one consumer call. It gets the response on
     * success and null on failure or exception.
     */
    override fun getOvertimeProcessSetting(consumer: (response: ApplicationProcessApproval?) -> Unit) {
        try {
            view?.showDialogLoading()
            model?.async(this,tsApiService.getOvertimeProcess(), object :ICallbackResponse<ApplicationProcessApproval>{
                override fun onSuccess(response: ApplicationProcessApproval?) {
                    consumer.invoke(response)
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    consumer.invoke(null)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view?.hideDialogLoading()
            consumer.invoke(null)
        }
    }

    /**
     * Only success reaches the view through onDeleteOvertimeSuccess. A failure just closes the
     * loading dialog.
     */
    override fun deleteOvertime(id: Int) {
        try {
            view?.showDialogLoading()
            model?.async(this,tsApiService.deleteOvertime(id), object :ICallbackResponse<OverTime>{
                override fun onSuccess(response: OverTime?) {
                    view?.hideDialogLoading()
                    view?.onDeleteOvertimeSuccess()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Changes the caller's object before sending: it becomes an EDIT with status WAITING_APPROVE,
     * so the draft goes to approval through the same save endpoint. These changes stay on the
     * object even if the request fails.
     */
    override fun sendOvertimeDraft(overtime: OverTime) {
        overtime.state = EntityState.EDIT
        overtime.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        view?.showDialogLoading()
        model?.async(this,tsApiService.addEditOvertime(overtime), object :ICallbackResponse<OverTime>{
            override fun onSuccess(response: OverTime?) {
                view?.hideDialogLoading()
                view?.onSendOvertimeSuccess()
            }

            // An invalid approver and an over-limit send each get their own view callback. Any
            // other failure only hides the dialog.
            override fun onInvalidApproverRequest() {
                view?.hideDialogLoading()
                view?.onInvalidApproverRequest()
            }

            override fun onOverLimitSend(limit: Any?) {
                view?.hideDialogLoading()
                view?.onLimitSend(limit)
            }

            override fun onFail(error: String?) {
                view?.hideDialogLoading()
            }

        })

    }

    override fun addEditOvertime(overtime: OverTime) {
        view.showDialogLoading()
        // A new application marks every employee row as ADD. It also fills the organization, job
        // position and employee fields from the cached user, so the view does not have to supply
        // them.
        if (overtime.state == EntityState.ADD) {
            for (empOt in overtime.overTimeEmployees)
                empOt.state = EntityState.ADD
            val mUser = AppPreferences.cacheUserCAndB?.userInfo
            overtime.organizationUnitID = mUser?.organizationUnitID
            overtime.tenantID = mUser?.tenantID
            overtime.organizationUnitName = mUser?.organizationUnitName
            overtime.jobPositionID = mUser?.jobPositionID
            overtime.jobPositionName = mUser?.jobPositionName
            // The apply date is the device's current local time, down to milliseconds, with no
            // zone offset.
            overtime.applyDate = DateTimeUtil.convertDateToString(
                Calendar.getInstance().time,
                "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
            overtime.employeeCode = mUser?.employeeCode.toString()
            overtime.employeeName = mUser?.employeeName
            overtime.employeeID = mUser?.employeeID
        } else if (overtime.state == EntityState.EDIT && (overtime.status == ELeaveApplicationStatus.REJECTED.code)) {
            // A rejected application that is edited goes back to waiting for approval
            overtime.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        }
        // Copies the presenter's shared fields onto the application and onto each employee row. If
        // the view never set them, the defaults of false and null are sent.
        if (MISACommon.isMisa()) {
            overtime.totalHour = totalHour
            overtime.hasBreak = mIsmIsSupportBiometric
            overtime.breakHour = breakHour
            overtime.overTimeEmployees.forEach {
                it.hasBreak = mIsmIsSupportBiometric
                it.breakHour = breakHour
            }
        }
        // Each server outcome closes the dialog first and then calls the matching view method.
        model?.async(this,tsApiService.addEditOvertime(overtime), object :ICallbackResponse<OverTime>{
            override fun onSuccess(response: OverTime?) {
                view.hideDialogLoading()
                view.onAddEditOvertimeSuccess()
            }

            override fun onFail(error: String?) {
                view.hideDialogLoading()
            }

            // A duplicate application is shown only when MISACommon.isMisa() is true; otherwise
            // the dialog just closes.
            override fun onDuplicateApplication(item: DuplicateApplication?) {
              view.hideDialogLoading()
              if(MISACommon.isMisa()){
                  view.onDuplicateApplication(item)
              }

            }

            override fun onInvalidApproverRequest() {
                view.hideDialogLoading()
                view.onInvalidApproverRequest()
            }

            override fun onNotExistApprovalName(approvalName: String) {
                view.hideDialogLoading()
                view.onNotExistApprovalName(approvalName)
            }

            override fun onOverLimitSend(limit: Any?) {
                view.hideDialogLoading()
                view.onLimitSend(limit)
            }

        })


    }

    /**
     * Set by the view and read only in addEditOvertime when MISACommon.isMisa() is true.
     */
    var mIsmIsSupportBiometric: Boolean = false
    var totalHour: Double? = null
    var breakHour: Double?= null

    /**
     * Subtracts the edited break from the displayed value, or returns the displayed value when
     * there is no edit. For example, 2.0 and 0.5 give 1.5, while 2.0 and null give 2.0.
     */
    override fun calculateBreakTimeSheet(editBreakTimeSheet: Double?, textViewBreakTimeSheet: Double): Double {
        return if (editBreakTimeSheet != null){
            textViewBreakTimeSheet - editBreakTimeSheet
        }else {
            textViewBreakTimeSheet
        }
    }

    /**
     * Saves the application's approver id and name as the user's overtime option. It runs with no
     * callback and no loading dialog, so its result is never reported.
     */
    override fun saveToUserOption(mOvertime: OverTime) {
        try {
            val mCnB = CnBUserOptionObject()
            mCnB.overtimeEmployee =
                ChildApplication(mOvertime.approvalToID, mOvertime.approvalName)
            model?.async(this, apiService.saveCnBUserOption(mCnB))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
