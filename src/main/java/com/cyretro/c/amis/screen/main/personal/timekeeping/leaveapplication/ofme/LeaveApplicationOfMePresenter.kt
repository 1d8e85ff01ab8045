/*
 * Loads the current user's leave applications page by page for a chosen year and status, and turns
 * each Attendance into a LeaveApplicationEntity for the view. It also keeps the server's total for
 * each status so that status options can be labelled with counts. Each request runs through
 * model?.async with an ICallbackResponse whose callbacks report back to the view. Send and delete
 * change one item and show a loading dialog while they run, and a successful send posts
 * UpdateCountRequestEvent on EventBus.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.content.Context
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceStatisticParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class LeaveApplicationOfMePresenter(
    view: ILeaveApplicationOfMeContract.ILeaveApplicationOfMeView, disposable: CompositeDisposable
) : BasePresenter<ILeaveApplicationOfMeContract.ILeaveApplicationOfMeView, BaseModel>
    (view, disposable),
    ILeaveApplicationOfMeContract.ILeaveApplicationOfMePresenter {

    /**
     * Per-status totals start at 0 and are only filled by setItemCount after a list for that
     * status has loaded, so a status that has not been fetched yet is shown as 0.
     */
    private var notSendCount = 0
    private var waitingApproveCount = 0
    private var approvedCount = 0
    private var rejectCount = 0
    private var allCount = 0

    /**
     * Each presenter instance builds its own timesheet API client, and every request below goes
     * through it.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun createModel(): BaseModel = BaseModel()

    override fun getAttendance(pageIndex: Int, employeeID: Int?, currentYearFilter: Int, status: Int) {
        val param = AttendanceFilterParam(
            pageIndex = pageIndex,
            customParam = CustomParam(
                currentYearFilter,
                false,
                status = status
            )
        )
        // If model is null, the safe call skips the request and the view gets no callback.
        model?.async(this, tsApiService.getAttendance(param),
            object : ICallbackResponse<BaseListResponse<Attendance>?> {
                override fun onFail(error: String?) {
                    // On failure the view receives null rather than an empty list, so it can tell
                    // a failed load from an empty result.
                    view.getAttendanceSuccess(null)
                }

                override fun onSuccess(result: BaseListResponse<Attendance>?) {
                    // The total is recorded before the list is converted, so option labels built
                    // in the view's callback already show the new count.
                    setItemCount(result, status)
                    view.getAttendanceSuccess(convertItemDisplay(result?.pageData))
                }
            })
    }

    override fun getAttendanceStatistic() {
        val curYear = Calendar.getInstance().get(Calendar.YEAR)
        // When no user is cached, employeeID falls back to 0 and the request is still sent.
        val param = AttendanceStatisticParam(year = curYear, employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0)
        model?.async(this, tsApiService.getAttendanceStatistic(param),
            object : ICallbackResponse<AttendanceStatistic?> {
                // Failures are ignored, and so are null results below, so the view keeps whatever
                // statistic it last showed.
                override fun onFail(error: String?) {
                }

                override fun onSuccess(result: AttendanceStatistic?) {
                    if (result != null) {
                        view.getAttendanceStatisticSuccess(result)
                    }
                }
            })
    }

    /**
     * Returns an empty list for a null or empty page. Any exception while converting drops the
     * whole page, not just the bad item.
     */
    private fun convertItemDisplay(listAttendance: ArrayList<Attendance>?): ArrayList<LeaveApplicationEntity> {
        try {
            if (!listAttendance.isNullOrEmpty()) {
                val listData = arrayListOf<LeaveApplicationEntity>()
                listAttendance.forEach { attendance ->
                    listData.add(
                        LeaveApplicationEntity(
                            approvalName = attendance.approvalName,
                            attendanceTypeName = attendance.attendanceTypeName,
                            requestDate = attendance.requestDate,
                            fromDate = DateTimeUtil.convertStringToDate(attendance.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                            toDate = DateTimeUtil.convertStringToDate(attendance.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                            leaveDay = attendance.leaveDay,
                            reason = attendance.reason,
                            status = attendance.status,
                            attendance = attendance
                        )
                    )
                }
                return listData
            } else
                return arrayListOf()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return arrayListOf()
        }
    }

    /**
     * Builds the four fixed statuses in order: not sent, waiting, approved, rejected.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val listObject = arrayListOf(
            ObjectPopup(
                code = ELeaveApplicationStatus.NOT_SEND.code,
                display = context.getString(ELeaveApplicationStatus.NOT_SEND.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                display = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.APPROVED.code,
                display = context.getString(ELeaveApplicationStatus.APPROVED.title)
            ),
            ObjectPopup(
                code = ELeaveApplicationStatus.REJECTED.code,
                display = context.getString(ELeaveApplicationStatus.REJECTED.title)
            )
        )
        // When this check is true, ALL is inserted at index 0, so it becomes the first of five
        // options.
        if (MISACommon.isMisa()) {
            listObject.add(
                0,
                ObjectPopup(
                    code = ELeaveApplicationStatus.ALL.code,
                    display = context.getString(ELeaveApplicationStatus.ALL.title)
                )
            )
        }
        return listObject
    }

    /**
     * Builds a label such as "<title> (7)" from the count stored for that status.
     */
    override fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String {
        try {
            var count = 0
            // The NOT_SEND title is the default, so any status outside the listed branches is
            // labelled as not sent, with count 0.
            var title = ELeaveApplicationStatus.NOT_SEND.title
            when (status) {
                ELeaveApplicationStatus.NOT_SEND -> {
                    count = notSendCount
                    title = ELeaveApplicationStatus.NOT_SEND.title
                }
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    count = waitingApproveCount
                    title = ELeaveApplicationStatus.WAITING_APPROVE.title
                }
                ELeaveApplicationStatus.APPROVED -> {
                    count = approvedCount
                    title = ELeaveApplicationStatus.APPROVED.title
                }
                ELeaveApplicationStatus.REJECTED -> {
                    count = rejectCount
                    title = ELeaveApplicationStatus.REJECTED.title
                }
                ELeaveApplicationStatus.ALL -> {
                    count = allCount
                    title = ELeaveApplicationStatus.ALL.title
                }
                else -> {}
            }
            // The count is the server total for the status, not the number of rows loaded so far.
            return String.format("%s (%d)", context.getString(title), count)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return ""
        }
    }

    /**
     * Maps the integer status back to its enum and stores the response total, or 0 when the
     * response or its total is null. A status that matches no branch changes none of the counts.
     */
    private fun setItemCount(response: BaseListResponse<Attendance>?, status: Int) {
        try {
            var count = response?.total ?: 0
            when (ELeaveApplicationStatus.enumOf(status)) {
                ELeaveApplicationStatus.NOT_SEND -> {
                    notSendCount = count
                }
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    waitingApproveCount = count
                }
                ELeaveApplicationStatus.APPROVED -> {
                    approvedCount = count
                }
                ELeaveApplicationStatus.REJECTED -> {
                    rejectCount = count
                }
                ELeaveApplicationStatus.ALL -> {
                    allCount = count
                }
                else -> {}
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Offers the previous, current and next calendar year, with each code equal to its year. For a
     * current year Y the list is Y-1, Y, Y+1.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val curYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(
                code = curYear - 1,
                display = "${curYear - 1}"
            ),
            ObjectPopup(
                code = curYear,
                display = "$curYear"
            ),
            ObjectPopup(
                code = curYear + 1,
                display = "${curYear + 1}"
            )
        )
    }

    override fun sendAttendance(item: LeaveApplicationEntity) {
        try {
            // The status and state are changed on the shared attendance object before the request
            // is sent. Nothing here reverts them if the request fails.
            item.attendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
            item.attendance?.state = EntityState.EDIT
            // A null attendance throws at the non-null assertion. The catch below handles it, and
            // no request is made.
            model?.async(this, tsApiService.addEditAttendance(item.attendance!!),
                object : ICallbackResponse<AttendanceResponse?> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        // onFinish hides the dialog as well. The other callbacks hide it
                        // themselves too, so hideDialogLoading may run more than once for a single
                        // request.
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.sendAttendanceFailed()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(result: AttendanceResponse?) {
                        // Subscribers to UpdateCountRequestEvent are told to refresh counts before
                        // the view is told about the sent item.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.sendAttendanceSuccess(item)
                    }

                    // A send limit reported by the server goes to the view as-is, without being
                    // interpreted here.
                    override fun onOverLimitSend(limit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(limit)
                    }

                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()

                    }
                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun deleteAttendance(item: LeaveApplicationEntity) {
        try {
            // A missing item or attendance ID is sent as ID 0.
            model?.async(this, tsApiService.deleteAttendance(item?.attendance?.attendanceID
                ?: 0),
                object : ICallbackResponse<AttendanceResponse?> {
                    // There is no onFinish override here, so each outcome callback below must hide
                    // the dialog on its own.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.deleteAttendanceFailed()
                    }

                    override fun onSuccess(result: AttendanceResponse?) {
                        view.hideDialogLoading()
                        // A successful call with a null body is treated as a failed delete.
                        result?.let {
                            view.deleteAttendanceSuccess(item)
                        }?: run{
                            view.deleteAttendanceFailed()
                        }
                    }
                })
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private var mProcess: ApplicationProcessApproval? = null

    /**
     * A successful result, including null, replaces the stored process setting. A failure leaves
     * the previous value in place.
     */
    override fun getAttendanceProcessSetting() {
        try {
            model?.async(this, tsApiService.getAttendanceProcess(),
                object : ICallbackResponse<ApplicationProcessApproval?> {
                    override fun onFail(error: String?) {}
                    override fun onSuccess(result: ApplicationProcessApproval?) {
                        mProcess = result
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
