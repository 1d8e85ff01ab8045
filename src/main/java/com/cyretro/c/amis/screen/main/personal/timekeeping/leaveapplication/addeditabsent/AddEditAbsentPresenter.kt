/*
 * Backs the screen for creating, editing, deleting and submitting an absence request, turning each
 * view action into one timesheet API call. Each method builds a request parameter, formats dates
 * into the strings the API expects, and passes the call to model.async. The callback then maps
 * each outcome to a view method or to a lambda the caller supplied. Most methods show the loading
 * dialog before the request and hide it in the callback branches, while deleteAttendance and
 * sendAttendance show it from onStart. If building a request throws, the exception goes to
 * MISACommon.handleException, and several lambda-based methods then report a null or default value
 * so the caller still gets an answer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CalculateDayOffResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CalculateRoundingResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.ENoteOption
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceInfoParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.CalculateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * The only state is the view and disposable handed to BasePresenter plus the service below, so
 * each screen instance needs its own presenter.
 */
class AddEditAbsentPresenter(
    view: IAddEditAbsentContract.IAddEditAttendanceView,
    disposable: CompositeDisposable
) :
    BasePresenter<IAddEditAbsentContract.IAddEditAttendanceView, BaseModel>(view, disposable),
    IAddEditAbsentContract.IAddEditAttendancePresenter {

    /**
     * Created once per presenter, and every request in this class goes through it except
     * saveToUserOption, which uses the base class's apiService.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    /**
     * Supplies the model on which every model?.async call runs; because those calls use a safe
     * call, a null model would skip the request without any callback.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Sends employee, start date, type and the isAttendance flag; the date uses a millisecond
     * timestamp pattern, so 8:30 am becomes a value ending in T08:30:00.000.
     */
    override fun getInfoAttendance(
        employeeId: Int,
        fromDate: Date,
        attendanceTypeId: Int,
        isAttendance: Boolean
    ) {
        try {
            model?.async(
                this,
                tsApiService.getInfoAttendance(
                    AttendanceInfoParam(
                        employeeId, DateTimeUtil.convertDateToString(
                            fromDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ), attendanceTypeId, isAttendance
                    )
                ),
                object : ICallbackResponse<AttendanceInfo> {
                    override fun onSuccess(entity: AttendanceInfo?) {
                        view.onGetInfoAttendanceSuccess(entity)
                    }

                    // Failure is reported through the success handler with null, so the view has a
                    // single entry point and must treat null as no data.
                    override fun onFail(error: String?) {
                        view.onGetInfoAttendanceSuccess(null)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Saves a new or edited absence request and maps every business-rule outcome the callback can
     * report to its own view handler.
     */
    override fun addEditAttendance(attendance: Attendance) {
        try {
            view.showDialogLoading()
            // Overwritten with the device's current time on each send, so an edited request
            // carries the time of its latest submission, not its first.
            attendance.requestDate =
                DateTimeUtil.convertDateToString(Calendar.getInstance().time, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            // Set here rather than by the view so every request sent through this presenter is
            // flagged the same way.
            attendance.isEmployeeApp = true
            model?.async(
                this,
                tsApiService.addEditAttendance(attendance),
                object : ICallbackResponse<AttendanceResponse> {
                    // Each business-rule branch below hides the loader first and then forwards its
                    // payload, so the dialog closes whichever outcome is reported.
                    override fun onOverLimitSend(data: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(data)
                    }

                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    override fun onWarningDuplicateAttendace(error: String?) {
                        super.onWarningDuplicateAttendace(error)
                        view.hideDialogLoading()
                        view.warningDuplicateAttendance(error)
                    }

                    // Success notifies the view before closing the loader, and no data from the
                    // AttendanceResponse is passed on.
                    override fun onSuccess(entity: AttendanceResponse?) {
                        view.onAddEditAttendanceSuccess()
                        view.hideDialogLoading()
                    }

                    // A plain failure only closes the loader; the error text is not forwarded to
                    // the view from here.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onNotExistApprovalName(errorMessage: String) {
                        view.hideDialogLoading()
                        view.onNotExistApprovalName(errorMessage)
                    }

                    override fun outOfAttendanceLeaveDay(errorMessage: String?) {
                        view.hideDialogLoading()
                        view.outOfAttendanceLeaveDay(errorMessage)
                    }

                    // The duplicate details reach the view only when isMisa() is true; otherwise
                    // the loader closes and nothing else happens.
                    override fun onDuplicateApplication(errorMessage: DuplicateApplication?) {
                        view.hideDialogLoading()
                        if (MISACommon.isMisa()) {
                            view.onDuplicateApplication(errorMessage)
                        }
                    }

                    // The integer from the additional-info callback is passed through unchanged as
                    // the over-submit-time value.
                    override fun onHandleAdditionInfo(errorMessage: Int?) {
                        view.hideDialogLoading()
                        view.onOverSubmitTimeRequest(errorMessage)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tenant ID, user ID and full name come from the cached user; if no user is cached, all three
     * are sent as null. noteState is handed back to the view along with the saved Note, so the
     * view can tell which action finished.
     */
    override fun addEditNote(
        content: String,
        attendanceId: Int,
        noteState: Int,
        noteId: Int?,
        fileAttach: String?
    ) {
        try {
            view.showDialogLoading()
            val objectInfo = AppPreferences.cacheUserCAndB?.userInfo
            model?.async(
                this, tsApiService.insertUpdateNote(
                    NoteInsertUpdateParam(
                        noteId, content, 1, attendanceId, noteState,
                        objectInfo?.tenantID, objectInfo?.userID,
                        objectInfo?.fullName, fileAttach
                    )
                ),
                object : ICallbackResponse<Note> {
                    override fun onSuccess(entity: Note?) {
                        view.onAddEditNoteSuccess(entity, noteState)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the two popup entries for a note, edit and delete, keyed by their ENoteOption codes
     * and titled from string resources; no request is made.
     */
    override fun getNoteOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(null, null, ENoteOption.EDIT.code, false, context.getString(ENoteOption.EDIT.title),),
            ObjectPopup(null, null, ENoteOption.DELETE.code, false, context.getString(ENoteOption.DELETE.title))
        )
    }

    /**
     * consumer receives the setting on success, and null both when the request fails and when
     * starting it throws, so callers get a result on every path shown.
     */
    override fun getAttendanceProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, tsApiService.getAttendanceProcess(),
                object : ICallbackResponse<ApplicationProcessApproval?> {
                    override fun onSuccess(response: ApplicationProcessApproval?) {
                        consumer(response)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer(null)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            consumer(null)
        }
    }


    /**
     * Requests shifts for today only, with the same date as both bounds. The result is reduced to
     * three values: the first shift's start, the last shift's end, and whether that last shift
     * crosses midnight.
     */
    override fun getListWorkingShift(consumer: (String?, String?, Boolean) -> Unit) {
        try {
            val calendar = Calendar.getInstance()
            model?.async(
                this, tsApiService.getListWorkShift(
                    WorkingShiftParam(
                        DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd"),
                        DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd"),
                        0,
                        1
                    )
                ),
                object : ICallbackResponse<ArrayList<WorkingShiftEntity>?> {
                    override fun onSuccess(response: ArrayList<WorkingShiftEntity>?) {
                        // The server's list order is used as is, without sorting: shifts
                        // 08:00:00–12:00:00 and 13:00:00–17:00:00 yield 08:00:00, 17:00:00, false,
                        // and an empty or null list yields null, null, false.
                        if (response.isNullOrEmpty()) {
                            consumer(null, null, false)
                        } else {
                            consumer(
                                response[0].startTime, response[response.size - 1].endTime,
                                isOverDayShift(
                                    response[response.size - 1].startTime,
                                    response[response.size - 1].endTime
                                )
                            )
                        }
                    }

                    // A failure and a thrown exception both report the same values as an empty
                    // list, so the caller cannot rely on them to tell these cases apart.
                    override fun onFail(error: String?) {
                        consumer(null, null, false)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            consumer.invoke(null, null, false)
        }
    }

    // True when the shift ends before it starts, i.e. it runs past midnight
    fun isOverDayShift(startTime: String?, endTime: String?): Boolean {
        // Both strings are parsed with a time-only pattern, so they fall on the same day and are
        // compared by time of day: 22:00:00 to 06:00:00 gives true, while equal times give false.
        val calStart = Calendar.getInstance()
        calStart.time = SimpleDateFormat("HH:mm:ss").parse(startTime)
        val calEnd = Calendar.getInstance()
        calEnd.time = SimpleDateFormat("HH:mm:ss").parse(endTime)
        return calEnd.before(calStart)
    }

    /**
     * The view gets onDeleteAttendance on both success and failure, with null on failure, and the
     * loader is shown from onStart instead of before the call.
     */
    override fun deleteAttendance(attendanceID: Int) {
        try {
            model?.async(this, tsApiService.deleteAttendance(attendanceID),
                object : ICallbackResponse<AttendanceResponse?> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: AttendanceResponse?) {
                        view.hideDialogLoading()
                        view.onDeleteAttendance(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onDeleteAttendance(null)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * When isMisa() is false, the request carries a fixed encoded customFilter; when it is true,
     * the default AttendanceTypeParam is sent unchanged.
     */
    override fun getAttendanceType() {
        try {
            val param = AttendanceTypeParam()
            if (!MISACommon.isMisa()) {
                param.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
            }
            view.showDialogLoading()
            model?.async(this, tsApiService.getAttendanceType(param),
                object : ICallbackResponse<BaseListResponse<AttendanceType>?> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    // Only the list's page data reaches the view, and it is null when the response
                    // itself is null.
                    override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                        view.onGetAttendanceTypeSuccess(response?.pageData)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Computes leave for a date range and returns two values through onGetDayOffSuccess: a day
     * count and an hour count.
     */
    override fun calculateDayOff(
            attendanceTypeDicKey: Int?,
            attendanceTypeId: Int?,
            fromDate: Date,
            toDate: Date,
            employeeId: Int,
            onGetDayOffSuccess: (Double?, Double?) -> Unit
        ) {
            try {
                view.showDialogLoading()
                val param = CalculateParam(
                    DateTimeUtil.convertDateToString(fromDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                    DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                    employeeId
                )
                // attendanceTypeID is added only when isMisa() is true and the dictionary key
                // equals 7; in every other case the parameter holds just the two dates and the
                // employee.
                if (MISACommon.isMisa()) {
                    if (attendanceTypeDicKey == 7) {
                        param.attendanceTypeID = attendanceTypeId
                    }
                }
                model?.async(
                    this,
                    tsApiService.calculate(param),
                    object : ICallbackResponse<CalculateDayOffResponse?> {
                        override fun onSuccess(response: CalculateDayOffResponse?) {
                            view.hideDialogLoading()
                            // Under isMisa(), or when rounding is null, the raw leaveDay is
                            // passed; otherwise the rounded figure is. For example, leaveDay 1.3
                            // with rounding 1.5 gives 1.5 when isMisa() is false and 1.3 when it
                            // is true. The hour count is passed unchanged.
                            onGetDayOffSuccess.invoke(
                                if (MISACommon.isMisa() || response?.rounding == null) response?.leaveDay else response.rounding,
                                response?.numberOfHourLeave
                            )
                        }

                        // On failure the lambda is not invoked, so the caller keeps whatever
                        // values it already had.
                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                    })
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

    /**
     * Sends the leave day and the cached user's organization unit as a JSON body. A null leaveDay
     * is sent as 0.0, and with no cached user OrganizationUnitID is written as JSON null.
     */
    override fun calculateRounding(leaveDay: Double?, consumer: (CalculateRoundingResponse?) -> Unit) {
        try {
            view.showDialogLoading()
            val jsonObject = JsonObject()
            jsonObject.addProperty("LeaveDay", leaveDay ?: 0.0)
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            jsonObject.addProperty("OrganizationUnitID", userInfo?.organizationUnitID)
            model?.async(
                this,
                tsApiService.roundingCalculator(jsonObject),
                object : ICallbackResponse<CalculateRoundingResponse?> {
                    // consumer runs after the loader closes, and it gets null on failure or
                    // exception, the same as a null response.
                    override fun onSuccess(response: CalculateRoundingResponse?) {
                        view.hideDialogLoading()
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            consumer.invoke(null)
        }
    }

    /**
     * On success with a null body, consumer is not called. On failure or exception it receives a
     * newly constructed AttendanceResponse instead of null.
     */
    override fun detailAttendance(attendanceId:Int,consumer: (AttendanceResponse) -> Unit) {
        try {
            model?.async(
                this,
                tsApiService.getDetailAttendance(attendanceId),
                object : ICallbackResponse<AttendanceResponse?> {
                    override fun onSuccess(entity: AttendanceResponse?) {
                        entity?.let {
                            consumer.invoke(it)
                        }
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(AttendanceResponse())
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            consumer.invoke(AttendanceResponse())
        }
    }

    /**
     * Sends the request IDs and subsystem code as an inline JsonObject. consumer gets the response
     * on success and null on failure, error or network error, each after the loader is hidden.
     */
    override fun checkOverDue(listRequestId: String?, SubSystemCode: String, consumer: (OverdueResponse?) -> Unit) {
        view.showDialogLoading()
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
                consumer.invoke(null)
            }

            // super runs first so the base callback's own handling still happens before the loader
            // is hidden and consumer is told there is no result.
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                view.hideDialogLoading()
                consumer.invoke(null)
            }

            override fun onErrorNetwork() {
                super.onErrorNetwork()
                view.hideDialogLoading()
                consumer.invoke(null)
            }

        })
    }

    /**
     * Copies the approver, relationship and substitute fields of this request into a
     * ChildApplication and saves it as the attendanceEmployee user option. The call has no
     * callback and does not touch the loader.
     */
    override fun saveToUserOption(mAttendance: Attendance) {
        try {
            val param = CnBUserOptionObject()
            val attendanceEmployee = ChildApplication(
                approvalToID = mAttendance.approvalToID,
                approvalName = mAttendance.approvalName,
                relationShipIDs = mAttendance.relationShipIDs,
                relationShipNames = mAttendance.relationShipNames,
                substituteName = mAttendance.substituteName,
                substituteID = mAttendance.substituteID,
            )
            param.attendanceEmployee = attendanceEmployee

            model?.async(
                this,
                apiService.saveCnBUserOption(param)
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Submits an existing request by setting its status to the waiting-approve code through the
     * approve/reject endpoint. The ID is sent as a string, and a null attendanceID becomes "0".
     */
    override fun sendAttendance(attendance: Attendance) {
        try {
            val requestId = attendance.attendanceID ?: 0
            val param = ApproveRejectAttendanceParam(requestId.toString(), ELeaveApplicationStatus.WAITING_APPROVE.code)
            model?.async(compositeDisposable,
                tsApiService.approveOrRejectAttendance(
                    param
                ), object : ICallbackResponse<Boolean?> {
                    override fun onSuccess(response: Boolean?) {
                        // Posts UpdateCountRequestEvent on the default EventBus so its subscribers
                        // are notified, then closes the loader and reuses the add/edit success
                        // handler on the view.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.onAddEditAttendanceSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // These branches mirror the matching ones in addEditAttendance, so the view
                    // reacts to a rejected submission the same way it does to a rejected save.
                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    override fun onOverLimitSend(data: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(data)
                    }

                    override fun outOfAttendanceLeaveDay(errorMessage: String?) {
                        view.hideDialogLoading()
                        view.outOfAttendanceLeaveDay(errorMessage)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Uses the same date formatting and parameter shape as calculateDayOff. A null response and a
     * failure both reach overBalance as 0.0.
     */
    override fun getOverBalance(fromDate: Date, toDate: Date, employeeId: Int, overBalance: (Double) -> Unit) {
        try {
            view.showDialogLoading()
            val param = CalculateParam(
                DateTimeUtil.convertDateToString(fromDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                employeeId
            )
            model?.async(
                this,
                tsApiService.getOverBalance(param),
                object : ICallbackResponse<Double?> {
                    override fun onSuccess(response: Double?) {
                        view.hideDialogLoading()
                        overBalance.invoke(response ?: 0.0)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        overBalance.invoke(0.0)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
