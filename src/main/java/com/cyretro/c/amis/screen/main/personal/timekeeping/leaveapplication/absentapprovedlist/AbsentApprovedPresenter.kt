/*
 * Loads one page of attendance applications for a chosen year and status from the timesheet API,
 * turns them into display entities and hands them to the view. Each successful load also caches
 * the server's total for the status it asked about, and getStringOptionDisplay and
 * getWaitingApprovalCount read those cached totals. A count therefore stays at zero until a load
 * for that status has succeeded. The other API methods pass their result, or null on failure, to a
 * caller-supplied callback, and most of them show and hide a loading dialog around the request.
 * The presenter also builds the status and year filter options for the popups.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class AbsentApprovedPresenter(view: IAPL.IAPLView, disposable: CompositeDisposable) : BasePresenter<IAPL.IAPLView,
        BaseModel>(view, disposable), IAPL.IAPLPresenter {

     override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * One API instance is created with the presenter and reused for every request it makes.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
    /**
     * Each of these four counters holds the total from the most recent successful load for its
     * status. They start at zero and are only changed by setItemCount.
     */
    private var waitingApproveCount: Int = 0
    private var approvedCount: Int = 0
    private var rejectCount: Int = 0
    private var allCount: Int = 0

    /**
     * A failed request calls the same view method as a success, passing null, so the view must
     * treat null as an error and not as an empty page.
     */
    override fun getAttendance(pageIndex: Int, employeeID: Int?,currentYearFilter:Int,status: Int) {
        // The year filter and status go into CustomParam together with fixed flag values, and
        // pageIndex selects which page of results comes back.
        val param = AttendanceFilterParam(
            pageIndex = pageIndex, customParam = CustomParam(currentYearFilter, true, null, status, false, false)
        )
        model?.async(this, tsApiService.getAttendance(param), object : ICallbackResponse<BaseListResponse<Attendance>> {
            override fun onSuccess(response: BaseListResponse<Attendance>?) {
                // The count is stored before the view is notified, so a label built inside
                // getAttendanceSuccess already shows the new total.
                setItemCount(response, status)
                view?.getAttendanceSuccess(convertItemDisplay(response?.pageData))
            }

            override fun onFail(error: String?) {
                view?.getAttendanceSuccess(null)
            }

        })
    }

    /**
     * Returns an empty list for a null or empty input. If any item throws during conversion, the
     * whole result is an empty list and any items already converted are discarded.
     */
    private fun convertItemDisplay(listAttendance: ArrayList<Attendance>?): ArrayList<LeaveApplicationEntity> {
        try {
            listAttendance?.let {
                if (it.isNotEmpty()) {
                    val listConvert = arrayListOf<LeaveApplicationEntity>()
                    // A null date string is passed to the parser as an empty string. The pattern
                    // expects millisecond ISO timestamps.
                    it.forEach { attendance ->
                        val fromDate = DateTimeUtil.convertStringToDate(
                            attendance.fromDate ?: "",
                            null,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        )
                        val toDate = DateTimeUtil.convertStringToDate(
                            attendance.toDate ?: "",
                            null,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        )
                        // The source Attendance is kept inside the entity alongside the copied
                        // fields.
                        listConvert.add(
                            LeaveApplicationEntity(
                                attendance.employeeID,
                                attendance.employeeName,
                                jobPositionName = attendance.jobPositionName,
                                organizationUnitName = attendance.organizationUnitName,
                                approvalName = attendance.approvalName,
                                attendanceTypeName = attendance.attendanceTypeName,
                                requestDate = attendance.requestDate,
                                fromDate = fromDate,
                                toDate = toDate,
                                leaveDay = attendance.leaveDay,
                                reason = attendance.reason,
                                status = attendance.status,
                                attendance = attendance
                            )

                        )
                    }

                    return listConvert
                }
            }
            return arrayListOf()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)

        }
        return arrayListOf()
    }

    private fun setItemCount(response: BaseListResponse<Attendance>?, status: Int) {
        try {
            // A missing response or total counts as zero. For example, a failed page still leaves
            // that status's counter at 0.
            val countItem = response?.total ?: 0
            // Only the four listed statuses update a counter. Any other code leaves all counters
            // unchanged.
            when (ELeaveApplicationStatus.enumOf(status)) {
                ELeaveApplicationStatus.WAITING_APPROVE ->
                    waitingApproveCount = countItem
                ELeaveApplicationStatus.APPROVED ->
                    approvedCount = countItem
                ELeaveApplicationStatus.REJECTED ->
                    rejectCount = countItem
                ELeaveApplicationStatus.ALL ->
                    allCount = countItem
                else -> Unit
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns 0 until a waiting-approve load has succeeded.
     */
    override fun getWaitingApprovalCount(): Int {
        return waitingApproveCount
    }

    override fun checkOverDue(
        listId: String?,
        SubSystemCode: String,
        consumer: (overdueResponse: OverdueResponse?) -> Unit
    ) {
        // The dialog is shown before the request and hidden in both callbacks, so every completed
        // request closes it.
        view?.showDialogLoading()
        // The caller's ID list and subsystem code are sent as-is, null ID included.
        model?.async(this, tsApiService.checkOverdue(JsonObject().apply {
            addProperty("ListRequestID", listId)
            addProperty("SubSystemCode", SubSystemCode)
        }), object : ICallbackResponse<OverdueResponse> {
            override fun onSuccess(response: OverdueResponse?) {
                view?.hideDialogLoading()
                consumer(response)
            }

            override fun onFail(error: String?) {
                view?.hideDialogLoading()
                consumer(null)
            }

        })
    }

    /**
     * If building or starting the request throws, the catch hides the dialog and still invokes the
     * callback with null, so the caller always gets an answer.
     */
    override fun checkSameApprover(status: Int, listId: String, sameApprover: (sameId: Int?) -> Unit) {
        try {
            view?.showDialogLoading()
            model?.async(this, tsApiService.checkSameApprover(JsonObject().apply {
              addProperty("ApplicationIDs", listId)
              addProperty("Status", status)
              // Unlike checkOverDue, the subsystem code here is fixed rather than passed in.
              addProperty("SubSystemCode", "Attendance")
            }), object : ICallbackResponse<Int> {
                override fun onSuccess(response: Int?) {
                    view?.hideDialogLoading()
                    sameApprover.invoke(response)
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    sameApprover.invoke(null)

                }

            })

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            sameApprover.invoke(null)
            view?.hideDialogLoading()
        }
    }

    /**
     * No loading dialog is shown. Failure and thrown exceptions both reach the consumer as null.
     */
    override fun getAttendanceProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit) {
        try {
            model?.async(this, tsApiService.getAttendanceProcess(), object : ICallbackResponse<ApplicationProcessApproval?> {
                override fun onSuccess(response: ApplicationProcessApproval?) {
                    consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }
            })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
            consumer.invoke(null)
        }
    }


    /**
     * The options are ordered waiting, approved, rejected. The all option is inserted at index 0
     * only when MISACommon.isMisa() is true. Rejected uses R.string.rejected_ rather than the
     * enum's title.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val listStatus = arrayListOf(
            ObjectPopup(null, null, ELeaveApplicationStatus.WAITING_APPROVE.code, false, context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)),
            ObjectPopup(null, null, ELeaveApplicationStatus.APPROVED.code, false, context.getString(ELeaveApplicationStatus.APPROVED.title)),
            ObjectPopup(null, null, ELeaveApplicationStatus.REJECTED.code, false, context.getString(R.string.rejected_)),
        )
        if (MISACommon.isMisa()){
            listStatus.add(0, ObjectPopup(null, null, ELeaveApplicationStatus.ALL.code, false, context.getString(R.string.all)))
        }
        return listStatus

    }

    override fun getYearOptions(): ArrayList<ObjectPopup> {
         // For current year Y, the options are Y-1, Y and Y+1, each labelled with the number
         // itself.
         var currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(null, null, currentYear - 1, false, "${currentYear - 1}"),
            ObjectPopup(null, null, currentYear, false, "$currentYear"),
            ObjectPopup(null, null, currentYear + 1, false, "${currentYear + 1}"),

        )
    }


    /**
     * Builds a label of the form "title (count)". For example, if approvedCount is 3, the result
     * is the approved title followed by " (3)". Statuses outside the four cases fall back to the
     * NOT_SEND title with a count of 0.
     */
    override fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String {
        try {
            var stringValue = 0
            var stringResID = ELeaveApplicationStatus.NOT_SEND.title
            when (status) {
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    stringResID = ELeaveApplicationStatus.WAITING_APPROVE.title
                    stringValue = waitingApproveCount
                }
                ELeaveApplicationStatus.APPROVED -> {
                    stringResID = ELeaveApplicationStatus.APPROVED.title
                    stringValue = approvedCount
                }
                ELeaveApplicationStatus.REJECTED -> {
                    // Rejected and all use these string resources rather than the enum titles,
                    // matching the labels in getStateOptions.
                    stringResID = R.string.rejected_

                    stringValue = rejectCount
                }
                ELeaveApplicationStatus.ALL -> {
                    stringResID = R.string.all
                    stringValue = allCount
                }
                else -> Unit
            }
            return String.format(
                "%s (%d)",
                context.getString(stringResID),
                stringValue
            )
        } catch (ex: Exception) {
            // On any exception the method returns an empty string instead of a label.
            MISACommon.handleException(ex)

        }
        return ""
    }




}
