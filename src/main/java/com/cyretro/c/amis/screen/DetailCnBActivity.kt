/*
 * Opens the screen selected by the ENewFeedTypeNavigateNotification in the launching intent. It
 * either stacks a fragment into R.id.flRoot or starts PaySlipActivity and finishes. initView does
 * all the work in a fixed order: it loads the stored timesheet config, reads the navigation type,
 * record id and application code from the intent, then branches once on the type. Detail branches
 * for the five application types first check that the config enables that type (skipped when
 * MISACommon.isMisa() is true), map the intent's action string to a Boolean through a getOfMe
 * helper, and open the detail fragment in EntityState.VIEW. A back-stack listener finishes the
 * activity once the last stacked fragment is popped.
 */
package com.cyretro.c.amis.screen

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.newsfeed.notification.ENewFeedTypeNavigateNotification
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ETypeApplication
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.payslip.PaySlipActivity
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.RegisterShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.TimeSheetsFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment

import io.reactivex.disposables.CompositeDisposable

import java.util.Date

/**
 * Holds no logic of its own beyond initView; the presenter is empty, so every decision is made
 * from intent extras and AppPreferences at start-up.
 */
class DetailCnBActivity : BaseActivity<BaseEmptyPresenter>() {

    /**
     * Set only by the REGISTER_SHIFT_REQUEST and NAVIGATE_OVERTIME branches, in a different date
     * pattern for each; stays null if the from_date extra is missing or not a Date.
     */
    private var mFromDate: String? = null
    private var mToDate: String? = null

    /**
     * Raw Record_ID extra; most detail branches parse it with toInt(), so a null id yields a null
     * entity id, while a non-numeric string throws and lands in a catch block.
     */
    var recordId: String? = null

    /**
     * Assigned only in initView from the ENUM_C_B extra; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var typeNavigate: ENewFeedTypeNavigateNotification

    /**
     * Gives the display name inserted into the no-permission toast for the five gated application
     * types; any other ApplicationEnum value yields an empty string.
     */
    private fun getApplicationName(updateTimeKeeper: ApplicationEnum): String {
        return when (updateTimeKeeper) {
            ApplicationEnum.Attendance -> getString(R.string.leaveApplication)
            ApplicationEnum.OverTime -> getString(R.string.register_ot_application)
            ApplicationEnum.LateInEarlyOut -> getString(R.string.late_in_early_out_title)
            ApplicationEnum.MissionAllowance -> getString(R.string.recommended_work_application)
            ApplicationEnum.UpdateTimeKeeper -> getString(R.string.time_sheet_request_application)
            else -> ""
        }
    }

    /**
     * Parsed from the TIMESHEET_CONFIG preference; each gate searches it for an entry whose
     * configKey equals the ApplicationEnum value and requires its configValue to be exactly
     * "true".
     */
    var listConfig: java.util.ArrayList<TimeSheetConfig>? = null

    /**
     * Replaced in initView by the TypeApplicationEnum extra (0 when absent) and read only by the
     * NAVIGATE_ME_APPROVE branch.
     */
    private var typeApplicationEnum = 99

    /**
     * Turns the notification action into the dependOnAction flag passed to
     * AddEditLateInEarlyOutFragment. Only the created-for-approver action gives true; the five
     * employee-side actions listed give false. A null or unlisted action gives null.
     */
    private fun getOfMeStatusLateInEarlyOut (action: String?): Boolean? {
        try {
            return when (action) {
                "Timesheet_LateInEarlyOut_Created_Approver" -> true
                "Timesheet_LateInEarlyOut_Update_Employee" -> false
                "Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf" -> false
                "Employee_LateInEarlyOut_Approved_EmployeeSelf" -> false
                "Aprrover_LateInEarlyOut_Update_Employee" -> false
                "Employee_LateInEarlyOut_Reject_EmployeeSelf" -> false
                else -> null
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        // Reached only if the when expression throws; the caller then gets null, the same as for
        // an unknown action.
        return null
    }

    /**
     * Same mapping for mission allowance, but with the opposite polarity: here the
     * created-for-approver action gives false and the employee-side actions give true. For
     * example, "Timesheet_MissionAllowance_Update_Employee" yields true.
     */
    private fun getOfMeStatusRecommendWork(action: String?): Boolean? {
        try {
            return when (action) {
                "Timesheet_MissionAllowance_Created_Approver" -> false
                "Timesheet_MissionAllowance_Update_Employee" -> true
                "Employee_MissionAllowance_ChangeApprover_EmployeeSelf" -> true
                "Employee_MissionAllowance_Approved_EmployeeSelf" -> true
                "Aprrover_MissionAllowance_Update_Employee" -> true
                "Employee_MissionAllowance_Reject_EmployeeSelf" -> true
                else -> null
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return null
    }

    /**
     * Overtime mapping: both approver-facing actions ("Created_Approver" and plain "Update") give
     * false; the five employee-side actions give true; anything else gives null.
     */
    private fun getOfMeStatusRegisterOvertime(action: String?): Boolean? {
        try {
            return when (action) {
                "Timesheet_OverTime_Created_Approver" -> false
                "Timesheet_OverTime_Update" -> false
                "Timesheet_OverTime_Update_Employee" -> true
                "Aprrover_OverTime_Update_Employee" -> true
                "Employee_OverTime_Approved_EmployeeSelf" -> true
                "Employee_OverTime_Reject_EmployeeSelf" -> true
                "Employee_OverTime_ChangeApprover_EmployeeSelf" -> true
                else -> null
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return null
    }

    /**
     * Update-timekeeper mapping: the two creation actions, including the one created by HR, give
     * true; the five other listed actions give false.
     */
    private fun getOfMeStatusUpdateTimeKeeper(action: String?): Boolean? {
        try {
            return when (action) {
                "Timesheet_UpdateTimeKeeper_Created" -> true
                "Aprrover_UpdateTimeKeeper_Update_Employee" -> false
                "Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf" -> false
                "Employee_UpdateTimeKeeper_Approved_EmployeeSelf" -> false
                "Timesheet_UpdateTimeKeeper_Update_Employee" -> false
                "Employee_UpdateTimeKeeper_Reject_EmployeeSelf" -> false
                "Employee_UpdateTimeKeeper_Created_HR" -> true
                else -> null
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return null
    }

    //Action of Approver: Đồng ý/ Từ chối/Hủy duyệt => type false => dependOnAction = "Employee_Attendance_Reject_EmployeeSelf"...

    //Action of Employee: Sửa đơn/ Hủy đơn/ Gửi lại đơn/Đổi người duyệt => type true => dependOnAction = Timesheet_Attencance_Created_Approver...
    private fun getOfmeStatusBaseOnAction(action: String?): Boolean? {
        try {
            // Used only by the NAVIGATE_ATTENDANCE branch, yet its table also lists actions from
            // the other application families, so an attendance notification that carries one of
            // those strings still gets a non-null flag.
            return when (action) {
                "Timesheet_Attendance_Update" -> true

                "HR_Created_Attendance_Approver" -> true
                "Timesheet_Attendance_Substitute" -> true

                "Timesheet_UpdateTimeKeeper_Update" -> true
                "Timesheet_ChangeShift_Update" -> true

                "Timesheet_UpdateTimeKeeper_Update_Employee" -> true
                "Timesheet_ChangeShift_Update_Employee" -> true
                "Timesheet_OverTime_Update_Employee" -> true

                "Timesheet_MissionAllowance_Update_Employee" -> true

                "Timesheet_MissionAllowance_Update" -> true
                "Timesheet_LateInEarlyOut_Update" -> true
                "Timesheet_LateInEarlyOut_Update_Employee" -> true

                "Timesheet_Attendance_Created_Approver" -> true

                "HR_Created_MissionAllowance_Approver" -> true
                "HR_Created_MissionAllowance_EmployeeMission" -> true

                "HR_Created_ChangeShift" -> true
                "HR_Created_ChangeShift_ShiftChanger" -> true
                "HR_Created_UpdateTimeKeeper" -> true
                "HR_Created_LateInEarlyOut_Approver" -> true

                "HR_Created_OverTime_Approver" -> true
                "Timesheet_Attendance_Update_Employee" -> false

                "Employee_Attendance_ChangeApprover_EmployeeSelf" -> false
                "Employee_Attendance_Reject_EmployeeSelf" -> false
                "Employee_Attendance_Approved_EmployeeSelf" -> false

                "Aprrover_Attendance_Update_Employee" -> false

                else -> null
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return null
    }

    /**
     * Uses add rather than replace, so earlier fragments stay underneath. Because each call also
     * pushes a back-stack entry, popping that entry is what lets the listener in initView see a
     * count of zero and finish the activity. commitAllowingStateLoss does not throw when it runs
     * after the state has been saved, but in that case the transaction can be lost on restore.
     */
    fun addFragment(f: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .add(R.id.flRoot, f)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * The config must be loaded before the when, because every gate reads listConfig. The outer
     * try means that any exception stops the rest of the method, including registration of the
     * back-stack listener.
     */
    override fun initView() {
        try {

            // When the preference is absent, an empty string is parsed. If listConfig ends up
            // null, each gate's lookup falls back to "", which is not "true", so access is denied
            // unless isMisa() is true.
            val data = AppPreferences.getString("TIMESHEET_CONFIG", "")?: ""
            // The anonymous TypeToken subclass keeps the generic ArrayList<TimeSheetConfig> type
            // at runtime, which the JSON converter needs because generics are erased.
            val type = object : TypeToken<ArrayList<TimeSheetConfig>?>() {}.type
            listConfig = MISACommon.convertJsonToList(data, type)

            // If the extra is missing or of another type, the cast throws and the outer catch ends
            // initView with no fragment added.
            typeNavigate = intent.getSerializableExtra(MISAConstant.ENUM_C_B) as ENewFeedTypeNavigateNotification
            // Every navigation type except room-booking detail sizes the viewStatusBar view to the
            // status bar height; the light full status bar is applied in all cases.
            if(this.typeNavigate != ENewFeedTypeNavigateNotification.NAVIGATE_ROOM_BOOKING_DETAIL)
                MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
            MISACommon.setFullStatusBarLight(this)

            recordId = intent.getStringExtra(MISAConstant.Record_ID)
            // Defaults to 0 when the sender did not include the extra.
            typeApplicationEnum = intent.getIntExtra("TypeApplicationEnum", 0)
            when (typeNavigate) {
                ENewFeedTypeNavigateNotification.REGISTER_SHIFT_REQUEST -> {
                    // The dates and addFragment share one try, so a missing or non-Date from_date
                    // or to_date means no RegisterShiftFragment is added.
                    try {
                        // Shift requests format their dates with milliseconds and a zone offset,
                        // unlike the dd/MM/yyyy HH:mm format used for overtime below.
                        mFromDate = DateTimeUtil.convertDateToString(
                            (intent.getSerializableExtra(MISAConstant.from_date) as Date), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        )
                        mToDate = DateTimeUtil.convertDateToString(
                            (intent.getSerializableExtra(MISAConstant.to_date) as Date), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        )

                        // A null recordId gives a null registerShiftID; the trailing empty lambda
                        // is the fragment's callback and does nothing here.
                        addFragment(RegisterShiftFragment.newInstance(RegisterShift(fromDate = mFromDate,toDate = mToDate,registerShiftID = recordId?.toInt()),
                            {}

                        ))
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }

                }
                // run gives return@run a target, so a denied gate leaves only this branch and
                // execution still continues to the listener registration below.
                ENewFeedTypeNavigateNotification.NAVIGATE_OVERTIME -> run {
                    if(!MISACommon.isMisa())
                    {
                        // Example: a config entry with configKey equal to
                        // ApplicationEnum.OverTime.value and configValue "true" lets the branch
                        // continue; "false", "True" or a missing entry gives "" or a non-matching
                        // value and is denied.
                        val isOt = listConfig?.firstOrNull{ it -> it.configKey == ApplicationEnum.OverTime.value }?.configValue ?: ""
                        if(isOt != "true")
                        {
                            // Shows the formatted no-permission message and closes the activity
                            // before any fragment is added.
                            MISACommon.showToastError(this, String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.OverTime)))
                            finish()
                            return@run
                        }
                    }

                    //register overtime
                    try {
                        // This try covers only the dates; if they fail, the detail fragment is
                        // still added below with null fromDate and toDate.
                        mFromDate = DateTimeUtil.convertDateToString(
                            (intent.getSerializableExtra(MISAConstant.from_date) as Date), "dd/MM/yyyy HH:mm"
                        )
                        mToDate = DateTimeUtil.convertDateToString(
                            (intent.getSerializableExtra(MISAConstant.to_date) as Date), "dd/MM/yyyy HH:mm"
                        )
                    } catch (e: java.lang.Exception) {
                        MISACommon.handleException(e)
                    }
                    // All five detail branches read the action from the OVERTIME_ACTION key,
                    // whatever the application type.
                    val dependOnAction =
                        getOfMeStatusRegisterOvertime(intent.getStringExtra(MISAConstant.OVERTIME_ACTION))
                    // The detail opens read-only (EntityState.VIEW), with only the id and dates
                    // filled in on the entity; the trailing null is the fragment's last argument.
                    addFragment(
                        AddEditOvertime.newInstance(
                            dependOnAction, EntityState.VIEW, OverTime(
                                fromDate = mFromDate,
                                toDate = mToDate,
                                overTimeID = recordId?.toInt()
                            ),
                            null
                        )
                    )
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_LATE_IN_EARLY_OUT -> run {
                    if(!MISACommon.isMisa())
                    {
                        // Same config gate as overtime, keyed by
                        // ApplicationEnum.LateInEarlyOut.value.
                        val isLateInEaryOut = listConfig?.firstOrNull{ it -> it.configKey == ApplicationEnum.LateInEarlyOut.value }?.configValue ?: ""
                        if(isLateInEaryOut != "true")
                        {
                            MISACommon.showToastError(this, String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.LateInEarlyOut)))
                            finish()
                            return@run
                        }
                    }

                    val dependOnAction =
                        getOfMeStatusLateInEarlyOut(intent.getStringExtra(MISAConstant.OVERTIME_ACTION))
                    // Only lateInEarlyOutID is set on the entity; both trailing arguments are
                    // null.
                    addFragment(
                        AddEditLateInEarlyOutFragment.newInstance(
                            dependOnAction, EntityState.VIEW, LateInEarlyOut(
                                lateInEarlyOutID = recordId?.toInt()
                            ), null, null
                        )
                    )
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MISSION_ALLOWANCE -> run {
                    if(!MISACommon.isMisa())
                    {
                        // Same config gate, keyed by ApplicationEnum.MissionAllowance.value.
                        val isMissionAllowance = listConfig?.firstOrNull{ it -> it.configKey == ApplicationEnum.MissionAllowance.value }?.configValue ?: ""
                        if(isMissionAllowance != "true")
                        {
                            MISACommon.showToastError(this, String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.MissionAllowance)))
                            finish()
                            return@run
                        }
                    }
                    val dependOnAction =
                        getOfMeStatusRecommendWork(intent.getStringExtra(MISAConstant.OVERTIME_ACTION))

                    // This factory takes the entity state first and dependOnAction third, unlike
                    // the other detail factories, which take dependOnAction first.
                    addFragment(
                        AddEditRecommendedWorkFragment.newInstance(
                            EntityState.VIEW, RecommendedWorkEntity(
                                missionAllowanceID = recordId?.toInt()
                            ), dependOnAction, null
                        )
                    )
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_ATTENDANCE -> run {
                    if(!MISACommon.isMisa())
                    {
                        // Same config gate, keyed by ApplicationEnum.Attendance.value.
                        val isAtendance = listConfig?.firstOrNull{ it -> it.configKey == ApplicationEnum.Attendance.value }?.configValue ?: ""
                        if(isAtendance != "true")
                        {
                            MISACommon.showToastError(this, String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.Attendance)))
                            finish()
                            return@run
                        }
                    }

                    val dependOnAction =
                        getOfmeStatusBaseOnAction(intent.getStringExtra(MISAConstant.OVERTIME_ACTION))
                    // The record id is nested inside an Attendance within the
                    // LeaveApplicationEntity; the empty lambda is the fragment's callback.
                    addFragment(
                        AddEditAbsentFragment.newInstance(
                            dependOnAction, EntityState.VIEW, LeaveApplicationEntity(
                                attendance = Attendance(
                                    attendanceID = recordId?.toInt()
                                )
                            ), {}
                        )
                    )
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_SALARY -> {
                    //payroll
                    val month = intent.getStringExtra(MISAConstant.month)
                    val year = intent.getStringExtra(MISAConstant.year)
                    val recordid = intent.getStringExtra(MISAConstant.Record_ID)
                    val period = intent.getStringExtra(MISAConstant.period)
                    // The extras above must be read first: from this line on, intent in this
                    // branch refers to the new local Intent and no longer to the activity's own
                    // intent.
                    val intent = Intent(this, PaySlipActivity::class.java)
                    intent.putExtra(MISAConstant.month, month)
                    intent.putExtra(MISAConstant.year, year)
                    // Record_ID and period are forwarded only when present, while month and year
                    // are always put, possibly as null.
                    if (recordid != null)
                        intent.putExtra(MISAConstant.Record_ID, recordid)

                    if (period != null)
                        intent.putExtra(MISAConstant.period, period)

                    // Finishing right after startActivity keeps this activity off the back stack,
                    // so going back from the payslip skips it.
                    startActivity(intent)
                    finish()
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_SALARY_FEEDBACK -> {
                    //payroll_feedback
                    val month = intent.getStringExtra(MISAConstant.month)
                    // Same forwarding as the salary branch, but it also sets TO_FEED_BACK to true
                    // and forwards neither Record_ID nor period.
                    val year = intent.getStringExtra(MISAConstant.year)
                    val intent = Intent(this, PaySlipActivity::class.java)
                    intent.putExtra(MISAConstant.month, month)
                    intent.putExtra(MISAConstant.year, year)
                    intent.putExtra(MISAConstant.TO_FEED_BACK, true)
                    startActivity(intent)
                    finish()
                }
                // A null recordId becomes "0" and therefore 0; a non-numeric id throws into the
                // outer catch.
                ENewFeedTypeNavigateNotification.NAVIGATE_TIMEKEEPER_SUMMARY -> {
                    //timekeeper_summary
                    addFragment(TimeSheetsFragment((recordId ?: "0").toInt()))
                }
                // Follows the same gate-then-detail pattern as overtime, keyed by
                // ApplicationEnum.UpdateTimeKeeper.value.
                ENewFeedTypeNavigateNotification.NAVIGATE_UPDATE_TIMEKEEPER -> run {
                    //register timekeeper
                    if(!MISACommon.isMisa())
                    {
                        val isUpdateTimeKeeper = listConfig?.firstOrNull{ it -> it.configKey == ApplicationEnum.UpdateTimeKeeper.value }?.configValue ?: ""
                        if(isUpdateTimeKeeper != "true")
                        {
                            MISACommon.showToastError(this, String.format(getString(R.string.no_permission_acnb_application), getApplicationName(ApplicationEnum.UpdateTimeKeeper)))
                            finish()
                            return@run
                        }
                    }
                    val dependOnAction =
                        getOfMeStatusUpdateTimeKeeper(intent.getStringExtra(MISAConstant.OVERTIME_ACTION))
                    // Only updateTimekeeperID is set on the entity; both trailing arguments are
                    // null.
                    addFragment(
                        AddUpdateTimeKeeperFragment.newInstance(
                            dependOnAction, EntityState.VIEW, UpdateTimekeeper(
                                updateTimekeeperID = recordId?.toInt()
                            ), null, null
                        )
                    )

                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TIME_SHEET_REMOTE_APPROVED_OR_REJECT -> {
                    //time sheet remote approved

                    val timeKeeperId = intent.getStringExtra(MISAConstant.ID)
                    // This branch reads the ID extra rather than Record_ID; an absent value gives
                    // 0, while a non-numeric one throws into the outer catch.
                    val id = timeKeeperId?.toInt()?: 0
                    addFragment(
                        DetailAttachmentFragment.newInstance(
                            true,
                            false,
                            TimeKeepRemoteEntity(timekeepingRemoteID = id)
                        )
                    )
                }
                // The parsed recordId is passed directly as the change-shift id, so a null
                // recordId passes null.
                ENewFeedTypeNavigateNotification.NAVIGATE_CHANGE_SHIFT -> {
                    //Đổi ca khác ngày

                    addFragment(
                        AddEditChangeShiftFragment.newInstance(
                            EntityState.VIEW, recordId?.toInt(), true, null, null
                        )
                    )
                }
                // Only this type skips the status bar sizing done at the top of initView.
                ENewFeedTypeNavigateNotification.NAVIGATE_ROOM_BOOKING_DETAIL -> {
                    // Event id and repeat flag arrive as strings and are parsed here; if the
                    // sender stored them as ints, getStringExtra returns null, so both become
                    // null.
                    var eventId = intent.getStringExtra(MISAConstant.ROOM_BOOKING_EventId)
                        ?.toInt()

                    var isRepeat = intent.getStringExtra(MISAConstant.ROOM_BOOKING_isRepeat)?.toInt()

                    // The booking id is read as an int extra, unlike the two values above, and
                    // defaults to 0.
                    val bookingRoom = intent.getIntExtra(MISAConstant.ROOM_BOOKING_id, 0)
                    val event = Event(id = bookingRoom,
                        eventID = eventId,
                        isRepeat = isRepeat)
                    addFragment(ScheduleDetailFragment(event))
                    //detail booking room
                }
                // Each list branch writes its tab index to preferences before adding the list
                // fragment: 0 for the MY_ variants and 1 for the TO_ME_ variants, with each pair
                // sharing one key.
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_CHANGESHIFT -> {
                    AppPreferences.setInt("CHANGE_SHIFT_TAB_POSITION",0)
                    addFragment(ChangeShiftFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_CHANGESHIFT -> {
                    AppPreferences.setInt("CHANGE_SHIFT_TAB_POSITION",1)
                    addFragment(ChangeShiftFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_ATTENDANCE -> {
                    AppPreferences.setInt("ABSENT_TAB_POSITION",0)
                    addFragment(LeaveApplicationFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_ATTENDANCE -> {
                    AppPreferences.setInt("ABSENT_TAB_POSITION",1)
                    addFragment(LeaveApplicationFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_OVERTIME -> {
                    AppPreferences.setInt("REGISTER_OT_TAB_POSITION",0)
                    addFragment(RegisterOvertimeFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_OVERTIME -> {
                    AppPreferences.setInt("REGISTER_OT_TAB_POSITION",1)
                    addFragment(RegisterOvertimeFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_LATEIN_EARLYOUT -> {
                    AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION",1)
                    addFragment(RegisterLateInEarlyOutFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_LATEIN_EARLYOUT -> {
                    AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION",0)
                    addFragment(RegisterLateInEarlyOutFragment())
                }
                // The mission-allowance list uses the key CACHE_TAB_RECOMMENDED_WORK rather than a
                // *_TAB_POSITION key; MY_ and TO_ME_ write 0 and 1 to it as in the other pairs.
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_MISSION_ALLOWANCE -> {
                    AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK",0)
                    addFragment(RecommendedWorkFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_MISSION_ALLOWANCE -> {
                    AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK",1)
                    addFragment(RecommendedWorkFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_TO_ME_UPDATE_TIMEKEEPER -> {
                    AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION",1)
                    addFragment(UpdateTimekeeperFragment())
                }
                ENewFeedTypeNavigateNotification.NAVIGATE_MY_UPDATE_TIMEKEEPER -> {
                    AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION",0)
                    addFragment(UpdateTimekeeperFragment())
                }
                // Acts only when isMisa() is true; otherwise this branch adds nothing, and no
                // back-stack change occurs that could trigger the finish listener.
                ENewFeedTypeNavigateNotification.NAVIGATE_ME_APPROVE -> {
                    if(MISACommon.isMisa()){
                        // Each recognised application code opens its list on tab 1, using the same
                        // keys as the TO_ME_ branches above.
                        when (typeApplicationEnum) {
                            ETypeApplication.LEAVE_APPLICATION.code -> {
                                AppPreferences.setInt("ABSENT_TAB_POSITION",1)
                                addFragment(LeaveApplicationFragment())
                            }
                            ETypeApplication.LATE_IN_EARLY_OUT.code -> {
                                AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION",1)
                                addFragment(RegisterLateInEarlyOutFragment())
                            }
                            ETypeApplication.RECOMMEND_WORK.code -> {
                                AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK",1)
                                addFragment(RecommendedWorkFragment())
                            }
                            ETypeApplication.OVER_TIME.code -> {
                                AppPreferences.setInt("REGISTER_OT_TAB_POSITION",1)
                                addFragment(RegisterOvertimeFragment())
                            }
                            ETypeApplication.UPDATE_TIME_KEEPER.code -> {
                                AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION",1)
                                addFragment(UpdateTimekeeperFragment())
                            }
                            else -> {
                                AppPreferences.setInt("ABSENT_TAB_POSITION",1)
                                addFragment(LeaveApplicationFragment())
                            }
                        }
                    }
                }
                else -> {}
            }

            // Registered after the first addFragment call, so it reacts only to later changes;
            // popping the last stacked fragment brings the count to 0 and closes the activity.
            supportFragmentManager.addOnBackStackChangedListener {
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A new CompositeDisposable is created for the empty presenter each time it is requested.
     */
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

    /**
     * The layout must contain R.id.flRoot, which addFragment uses, and R.id.viewStatusBar, which
     * initView looks up.
     */
    override fun getLayoutID(): Int = R.layout.activity_alone

}
