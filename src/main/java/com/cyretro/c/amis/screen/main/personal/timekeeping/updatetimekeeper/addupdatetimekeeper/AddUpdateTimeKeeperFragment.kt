package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.util.Log
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ApproveUpdateTimeKeeperDialog

/**
 * Screen for creating or editing a timekeeping update request; it builds the insert parameter from
 * the cached user or the loaded record and sends it to the presenter.
 */
class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    private var mTypeIntent: Int? = null
    private var mUpdateTimeKeeperParam: UpdateTimeKeeperInsertParam? = null
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var mWorkingShiftName: String? = null
    private var state = EntityState.ADD
    private var listWork: ArrayList<WorkingShiftEntity>? = arrayListOf()
    private var onClickChooseImageComment: Boolean = false
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var notePage = 1
    private var listNoteImageInput = arrayListOf<FileModel>()
    private var stringValidStartTimeRange: String? = null
    private var stringValidBreakTimeRange: String? = null
    var consumer: (() -> Unit)? = null
    private var editNote: Note? = null
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    private val requestCode = 9999
    private var mProcess: ApplicationProcessApproval? = null

    lateinit var updateTimekeeper: UpdateTimekeeper
    var ofMe: Boolean? = false

    private var explanationDate: String? = null
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null
    internal var mWorkingShiftID: Int? = null


    /**
     * A state of 1 takes the employee fields from the cached user, and any other value takes them
     * from updateTimekeeper. Notes always come from updateTimekeeper, so it must be initialised
     * even for state 1. Otherwise the lateinit access throws and the request is never sent.
     */
    internal fun addEditUpdateTimekeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        try {
            // Any exception, including a destroyed view on the reason field, goes to
            // handleException and no request is made.
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            val applyDate = getDateNow()
            val approvalName = mApprovalName
            val approvalID = mApprovalID
            // In the isMisa case, check-out times are always sent as null, and only one check-in
            // time is filled below.
            val checkOutTime = if (isMisa()) null else mEndTimeSelect
            val checkOutBreakTime = if (isMisa()) null else mEndBreakTimeSelect
            // With no cached user the employee ID falls back to 0 rather than null.
            val employeeID = if (state == 1) userInfo?.employeeID ?: 0 else updateTimekeeper.employeeID
            val employeeInfo = if (state == 1) userInfo?.fullName.orEmpty() else updateTimekeeper.employeeName
            // Order of preference is the date picked on screen, then the stored record's date,
            // then today.
            val explanationDate = explanationDate ?: updateTimekeeper.explanationDate ?: getDateNow()
            val organizationUnitName = userInfo?.organizationUnitName
            val organizationUnitID = userInfo?.organizationUnitID
            val reason = view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString()
            val tenantID = if (state == 1) userInfo?.tenantID else updateTimekeeper.tenantID
            val jobPositionID =
                if (state == 1) userInfo?.jobPositionID else updateTimekeeper.jobPositionID
            val jobPositionName =
                if (state == 1) userInfo?.jobPositionName else updateTimekeeper.jobPositionName
            val employeeCode =
                if (state == 1) userInfo?.employeeCode.toString() else updateTimekeeper.employeeCode
            val jobTitleName =
                if (state == 1) userInfo?.jobTitleName else updateTimekeeper.jobTitleName
            val jobTitleID =
                if (state == 1) userInfo?.jobTitleID else updateTimekeeper.jobTitleID
            val notes =
                updateTimekeeper.notes
            mUpdateTimeKeeperParam = UpdateTimeKeeperInsertParam(
                jobTitleID,
                jobTitleName,
                applyDate,
                approvalName,
                approvalID,
                updateTimekeeperID = updateTimekeeperID,
                checkOutBreakTime = checkOutBreakTime,
                employeeCode = employeeCode,
                employeeID = employeeID,
                employeeName = employeeInfo,
                explanationDate = explanationDate,
                organizationUnitID = organizationUnitID,
                organizationUnitName = organizationUnitName,
                reason = reason,
                status = state,
                process = status,
                tenantID = tenantID,
                workingShiftId = mWorkingShiftID,
                workingShiftName = mWorkingShiftName,
                jobPositionID = jobPositionID,
                jobPositionName = jobPositionName,
                checkOutTime = checkOutTime,
                notes = notes
            )
            if (isMisa()) {
                // The single selected start time goes to either the start slot or the break slot.
                // If it falls in both ranges, the break check runs second and wins. If it falls in
                // neither, this code sets neither field.
                if (inStartTimeRange()) {
                    mUpdateTimeKeeperParam?.checkInStartTime = mStartTimeSelect
                    mUpdateTimeKeeperParam?.checkInBreakTime = null
                }
                if (inBreakTimeRange()) {
                    mUpdateTimeKeeperParam?.checkInStartTime = null
                    mUpdateTimeKeeperParam?.checkInBreakTime = mStartTimeSelect
                }
            } else {
                mUpdateTimeKeeperParam?.checkInStartTime = mStartTimeSelect
                mUpdateTimeKeeperParam?.checkInBreakTime = mStartBreakTimeSelect
                if (mProcess?.isApply == true) {
                    mUpdateTimeKeeperParam?.isProcess = true
                    // An edit keeps the record's current step, while a new request starts at the
                    // computed next step. nextStep is recomputed in both cases.
                    mUpdateTimeKeeperParam?.step =
                        if (state == EntityState.EDIT) updateTimekeeper.step else calculateNextStep()
                    mUpdateTimeKeeperParam?.nextStep = calculateNextStep()
                } else {
                    mUpdateTimeKeeperParam?.isProcess = false
                }
            }
            mPresenter.addNewUpdateTimeKeeper(mUpdateTimeKeeperParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stores the chosen approver so that bindDirectManager prefers it over the direct manager next
     * time. Missing option objects are created empty first.
     */
    private fun addLocalCacheCnBUserOption(updateTimekeeper: UpdateTimeKeeperInsertParam) {
        val userOption =
            AppPreferences.cacheUserOptionCnb ?: CnBUserOption()
        val userOptions =
            userOption.userOptions
                ?: CnBUserOptionObject()
        userOptions.updateTimekeepingEmployee = ChildApplication(
            updateTimekeeper.approvalToID,
            updateTimekeeper.approvalName
        )
        userOption.userOptions = userOptions
        AppPreferences.setCacheUserOptionCnB(userOption)
    }

    private fun approveApplication() {
        // The callback pops this screen before calling consumer, so consumer runs after navigation
        // away.
        val addComment = ApproveUpdateTimeKeeperDialog.newInstance(updateTimekeeper.updateTimekeeperID.toString()) {
            navigator.popFragment()
            mActivity.hideDialogLoading()

            consumer?.invoke()
        }
        addComment.show(mActivity.supportFragmentManager)
    }

    private fun
            bindDirectManager() {
        val userOption = AppPreferences.cacheUserOptionCnb
        val updateTimekeeperBack =
            userOption?.userOptions?.updateTimekeepingEmployee
        Log.e("jdoe cache", Gson().toJson(updateTimekeeperBack))
        // A cached approver always takes precedence over the direct manager.
        if ((updateTimekeeperBack) != null) {
            mApprovalID = updateTimekeeperBack.approvalToID
            mApprovalName = updateTimekeeperBack.approvalName
        } else {
            // No cached approver: fall back to the user's direct manager
            val userInfo = AppPreferences.cacheUserCAndB
            val directManagerID = userInfo?.userInfo?.directManageID ?: 0
            // An ID of 0 or less means no manager, and the approval fields keep their previous
            // values.
            if (directManagerID > 0) {
                mApprovalID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
                mApprovalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
            }
        }
        // This is outside any try, so it throws if the view has not been created yet.
        view!!.findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
    }

}
