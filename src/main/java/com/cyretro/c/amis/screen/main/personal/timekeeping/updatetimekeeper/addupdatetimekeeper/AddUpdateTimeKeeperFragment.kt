/*
 * Runs the screen where an employee creates, edits or views a timekeeping correction request for
 * one day and shift, and where the approver approves, rejects or forwards it. newInstance puts the
 * record, the state and the ofMe flag on fields. initView then wires the listeners, and
 * checkProcess loads the approval process setting. Only after that does the state-specific loading
 * run through the presenter, whose callbacks getListWorkingShiftSuccess and
 * getDetailUpdateTimekeeperSuccess fill the form. The four picked times, the shift ID and the
 * approver live in fields that the pickers, the shift dialog and setDataView all write, and
 * addEditUpdateTimekeeper reads them to build the request. isMisa() switches between one check-in
 * time tested against the shift's time windows and four times that may follow a multi-step
 * approval process.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.shift.Employee
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ECheckUpdateTimeKeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.EnumResponseMesageError
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.response.base.DataLimit
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopupUpdateTimeKeeper
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.BottomSheetChooseDate
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogChooseDate
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogListWorkShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ApproveUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_add_update_time_keeper.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the presenter's view. getPresenter creates an AddUpdateTimeKeeperPresenter bound to this
 * fragment, requests go out through mPresenter, and results come back through the override methods
 * such as getDetailUpdateTimekeeperSuccess and addNewUpdateTimeKeeperSuccess.
 */
class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    /**
     * Value handed in by newInstance as typeIntent. addNewUpdateTimeKeeperSuccess checks it for 1
     * to choose between popping the screen before or after running consumer, and getMTypeIntent
     * exposes it.
     */
    private var mTypeIntent: Int? = null

    /**
     * Last request built by addEditUpdateTimekeeper. addNewUpdateTimeKeeperSuccess reads it with
     * !! to store the chosen approver, so that callback is only expected after a build has run.
     */
    private var mUpdateTimeKeeperParam: UpdateTimeKeeperInsertParam? = null

    /**
     * Approver ID that goes into the request. bindDirectManager, setDataView, the employee picker
     * result, the process picker callback and initView's copy from the record all write it.
     * canSendNewUpdateTimeKeeper keeps the send buttons off while it is null.
     */
    private var mApprovalID: Int? = null

    /**
     * Approver name paired with mApprovalID and shown in tvPersonAccept. The picker result sets it
     * to an empty string when nothing is selected.
     */
    private var mApprovalName: String? = null

    /**
     * Shift name sent with the request; checkAddNewUpdateTimeKeeper, setDataView and the shift
     * dialog set it.
     */
    private var mWorkingShiftName: String? = null

    /**
     * Screen mode from newInstance, compared with EntityState constants. ADD and EDIT are the
     * editable modes, and a few places compare it with the raw numbers 1 and 4 instead.
     */
    private var state: Int = EntityState.ADD

    /**
     * Shifts for the chosen date, replaced as a whole by getListWorkingShiftSuccess. The hour-row
     * handlers and checkAddNewUpdateTimeKeeper read element 0. The range checks look up the
     * element whose workingShiftID equals mWorkingShiftID. On an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    private var listWork: ArrayList<WorkingShiftEntity>? = arrayListOf()

    /**
     * Raised just before the image picker opens and lowered in the images callback. While it is
     * raised, the keyboard closing does not wipe the note draft in focusNoteListener.
     */
    var onClickChooseImageComment: Boolean = false

    /**
     * Adapter for the note images row. Code that changes listNoteImageInput calls
     * notifyDataSetChanged on it afterwards.
     */
    var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Child note fragment created at the end of initView. displayNotes, sendNote and
     * onAddEditNoteSuccess call into it, and each call is skipped while it is still null.
     */
    var noteFragment: NoteFragmentForAllApplication? = null

    var notePage: Int = 1

    /**
     * Images attached to the note being written. Entries with a blank fileId have not been
     * uploaded yet, and sendNote uploads only those. The list is cleared when the keyboard closes
     * outside image picking, after an edit is saved, and after a note save succeeds.
     */
    var listNoteImageInput: ArrayList<FileModel> = arrayListOf()

    /**
     * Start window text such as "07:30 - 09:00", written as a side effect of inStartTimeRange and
     * read by showToastRangeNotValid.
     */
    var stringValidStartTimeRange: String? = null

    /**
     * Break window text written by inBreakTimeRange. It is null when the shift has no complete
     * break window, and then showToastRangeNotValid prints the start window only.
     */
    var stringValidBreakTimeRange: String? = null

    /**
     * Caller's callback. It runs after a save, delete, approve, reject or forward so the caller
     * can refresh its list.
     */
    var consumer: (() -> Unit)? = null

    /**
     * Note currently open for editing. Null means the editor writes a new note, and sendNote
     * branches on it.
     */
    var editNote: Note? = null

    /**
     * Preselection passed to ChooseEmployeeActivity as JSON. chooseEmployee rebuilds it from the
     * current approver each time.
     */
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()

    /**
     * Tag for the employee picker activity, matched in onActivityResult.
     */
    private val requestCode = 9999

    /**
     * Approval process setting loaded by checkProcess. It stays null in isMisa() mode. Its isApply
     * flag selects the process branches for approver choice, step calculation and action buttons.
     */
    private var mProcess: ApplicationProcessApproval? = null

    /**
     * Request being created, edited or viewed. newInstance sets it and
     * getDetailUpdateTimekeeperSuccess replaces it. Most methods read it, so it must be set before
     * initView runs.
     */
    lateinit var updateTimekeeper: UpdateTimekeeper

    /**
     * Three-valued flag. false comes from newInstance by default. null is resolved in
     * getDetailUpdateTimekeeperSuccess: true when the user is the approver, false when the user is
     * the owner. true or null takes the approver path in checkDisplayAction.
     */
    var ofMe: Boolean? = false

    /**
     * Explanation date as yyyy-MM-dd, set by the date dialog or by setDataView.
     * addEditUpdateTimekeeper falls back to the record's date and then to today when it is null.
     */
    private var explanationDate: String? = null

    /**
     * Start check-in time. It holds the shift's full time string when copied from a shift, or
     * "HH:mm" when picked or read back from a label. Null means no value for that point. In
     * isMisa() mode it is the one time tested against both the start and the break window.
     */
    private var mStartTimeSelect: String? = null

    /**
     * End check-out time. addEditUpdateTimekeeper sends it as null in isMisa() mode.
     */
    private var mEndTimeSelect: String? = null

    /**
     * Break check-in time. Outside isMisa(), null4Field blocks sending only when it and the other
     * three time fields are all null.
     */
    private var mStartBreakTimeSelect: String? = null

    /**
     * Break check-out time, sent as checkOutBreakTime and as null in isMisa() mode.
     */
    private var mEndBreakTimeSelect: String? = null

    /**
     * Chosen shift ID. canSendNewUpdateTimeKeeper requires it, calculateNextStep compares it in
     * WorkingShiftID conditions, and the range checks find the shift by it.
     */
    var mWorkingShiftID: Int? = null

    /**
     * Builds UpdateTimeKeeperInsertParam from the form and hands it to the presenter. In ADD state
     * the employee, tenant and job fields come from the cached user. In other states they come
     * from the loaded record, so an edit keeps the owner's data even when someone else submits it.
     * The state and status arguments go straight into the request, and callers pass 0 as the ID
     * for a new request. Any exception goes to MISACommon.handleException and nothing is sent.
     */
    internal fun addEditUpdateTimekeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            // applyDate is always today as yyyy-MM-dd, even when editing.
            val applyDate = getDateNow()
            val approvalName = mApprovalName
            val approvalID = mApprovalID
            // In isMisa() mode initView hides the end and break rows, so both check-out times are
            // sent as null whatever the fields hold.
            val checkOutTime = if (isMisa()) null else mEndTimeSelect
            val checkOutBreakTime = if (isMisa()) null else mEndBreakTimeSelect
            // With no cached user, a new request falls back to employee ID 0.
            val employeeID = if (state == EntityState.ADD) userInfo?.employeeID ?: 0 else updateTimekeeper.employeeID
            val employeeInfo = if (state == EntityState.ADD) userInfo?.fullName.orEmpty() else updateTimekeeper.employeeName
            // Date order: the date from the dialog or setDataView, then the record's own date,
            // then today.
            val explanationDate = explanationDate ?: updateTimekeeper.explanationDate ?: getDateNow()
            val organizationUnitName = userInfo?.organizationUnitName
            val organizationUnitID = userInfo?.organizationUnitID
            // Read live from the field. view!! throws once the view is destroyed, and the catch
            // then stops the send.
            val reason = view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString()
            val tenantID = if (state == EntityState.ADD) userInfo?.tenantID else updateTimekeeper.tenantID
            val jobPositionID =
                if (state == EntityState.ADD) userInfo?.jobPositionID else updateTimekeeper.jobPositionID
            val jobPositionName =
                if (state == EntityState.ADD) userInfo?.jobPositionName else updateTimekeeper.jobPositionName
            val employeeCode =
                if (state == EntityState.ADD) userInfo?.employeeCode.toString() else updateTimekeeper.employeeCode
            val jobTitleName =
                if (state == EntityState.ADD) userInfo?.jobTitleName else updateTimekeeper.jobTitleName
            val jobTitleID =
                if (state == EntityState.ADD) userInfo?.jobTitleID else updateTimekeeper.jobTitleID
            // Notes always come from the record. In ADD state this carries the notes that sendNote
            // put into updateTimekeeper.notes along with the new request.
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
                state = state,
                status = status,
                tenantID = tenantID,
                workingShiftID = mWorkingShiftID,
                workingShiftName = mWorkingShiftName,
                jobPositionID = jobPositionID,
                jobPositionName = jobPositionName,
                checkOutEndTime = checkOutTime,
                notes = notes
            )
            // isMisa() mode sends the one picked time in one of two slots. Inside the start window
            // it goes to checkInStartTime; inside the break window it goes to checkInBreakTime.
            // The break check runs second, so a time inside both windows ends up as a break time.
            // If neither matches, neither slot is written here. Example: with a start window
            // 07:30-09:00 and a break window 12:00-13:00, 12:15 is sent as checkInBreakTime.
            if (isMisa()) {
                if (inStartTimeRange()) {
                    mUpdateTimeKeeperParam?.checkInStartTime = mStartTimeSelect
                    mUpdateTimeKeeperParam?.checkInBreakTime = null
                }
                if (inBreakTimeRange()) {
                    mUpdateTimeKeeperParam?.checkInStartTime = null
                    mUpdateTimeKeeperParam?.checkInBreakTime = mStartTimeSelect
                }
            } else {
                // Outside isMisa() all four times are sent as they stand, null where a row was
                // cleared or is turned off for the shift.
                mUpdateTimeKeeperParam?.checkInStartTime = mStartTimeSelect
                mUpdateTimeKeeperParam?.checkInBreakTime = mStartBreakTimeSelect
                // With an applied process, step and nextStep come from calculateNextStep. A new
                // request uses the computed value for both fields; an edit keeps the record's step
                // and only recomputes nextStep. Example: in ADD state, when the first step has no
                // conditions, calculateNextStep returns 1 + 1 = 2, so both fields are 2.
                if (mProcess?.isApply == true) {
                    mUpdateTimeKeeperParam?.isProcess = true
                    mUpdateTimeKeeperParam?.step =
                        if (state == EntityState.EDIT) updateTimekeeper.step else calculateNextStep()
                    mUpdateTimeKeeperParam?.nextStep = calculateNextStep()
                } else {
                    mUpdateTimeKeeperParam?.isProcess = false
                }
            }
            // addNewUpdateTimeKeeperSuccess, the view callback for a successful add, reads
            // mUpdateTimeKeeperParam. It must therefore be assigned above before this call.
            mPresenter.addNewUpdateTimeKeeper(mUpdateTimeKeeperParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stores the request's approver as the cached updateTimekeepingEmployee option, creating the
     * option objects when the cache holds none. Only that entry is replaced, and the other options
     * are written back unchanged. bindDirectManager and initView read this entry, so the next new
     * request starts with the same approver.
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

    /**
     * Opens the approve dialog for the current record. When the dialog reports completion, the
     * screen is popped, the loading indicator is hidden and consumer runs.
     */
    private fun approveApplication() {
        val addComment = ApproveUpdateTimeKeeperDialog.newInstance(updateTimekeeper.updateTimekeeperID.toString()) {
            navigator.popFragment()
            mActivity.hideDialogLoading()

            consumer?.invoke()
        }
        addComment.show(mActivity.supportFragmentManager)
    }

    private fun
            /**
             * Picks the approver for a new request. The cached updateTimekeepingEmployee entry
             * wins. Without it, the user's direct manager is used when that ID is above 0.
             * Otherwise mApprovalID and mApprovalName keep their earlier values. The label is
             * rewritten in every case, so it shows empty text when no name is known.
             */
            bindDirectManager() {
        val userOption = AppPreferences.cacheUserOptionCnb
        val updateTimekeeperBack =
            userOption?.userOptions?.updateTimekeepingEmployee
        Log.e("jdoe cache", Gson().toJson(updateTimekeeperBack))
        if ((updateTimekeeperBack) != null) {
            mApprovalID = updateTimekeeperBack.approvalToID
            mApprovalName = updateTimekeeperBack.approvalName
        } else {
            // No cached approver: fall back to the user's direct manager
            val userInfo = AppPreferences.cacheUserCAndB
            val directManagerID = userInfo?.userInfo?.directManageID ?: 0
            if (directManagerID > 0) {
                mApprovalID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
                mApprovalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
            }
        }
        view!!.findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
    }

    // Works out which approval step comes next from the step conditions of the approval process.
    private fun calculateNextStep(): Int {
        // Start point: step 1 for a new request, otherwise the record's step, or 2 when the record
        // has none.
        var nextStep =
            if (state == EntityState.ADD) {
                1
            } else updateTimekeeper.step ?: 2
        // Clears every isValid flag first. The flags live on the mProcess objects, and this method
        // is called from addEditUpdateTimekeeper, chooseEmployee, initView and
        // onForwardUpdateTimeKeeper. Without the reset, flags from an earlier call would count in
        // this one.
        try {
            (mProcess?.processApprovalStep ?: ArrayList())
                .forEach { processItem ->
                    (processItem.stepDetails ?: (ArrayList())).forEach { stepDetailItem ->
                        stepDetailItem.isValid = false
                    }
                }
            // With no steps, and on any exception, the result is the start point unchanged in EDIT
            // state and one past it otherwise.
            if (!mProcess?.processApprovalStep.isNullOrEmpty()) {
                try {
                    // Looks at the step at index nextStep - 1, so step 1 is the first element. An
                    // index past the end throws, and the inner catch returns the default.
                    val step = mProcess?.processApprovalStep!![nextStep - 1]
                    val conditionGroup = HashSet<Int?>()
                    if (step.stepDetails.isNullOrEmpty()) {
                        // A step without conditions moves straight on: a new request on step 1
                        // gets 2, while an edit keeps its step.
                        return if (state == EntityState.EDIT) nextStep else nextStep + 1
                    } else {
                        (step.stepDetails ?: (ArrayList())).forEach { stepDetailItem ->
                            conditionGroup.add(stepDetailItem.conditionGroupID)
                            // Maps the condition's field name to the value it is compared with.
                            // The four person fields come from the cached user for a new request
                            // and from the record otherwise. WorkingShiftID uses the chosen shift,
                            // and any other name gives null.
                            val conditionFieldValue: Int? = when (stepDetailItem.conditionFieldName) {
                                "OrganizationUnitID" -> if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID else updateTimekeeper.organizationUnitID
                                "EmployeeID" -> if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID else updateTimekeeper.employeeID
                                "JobTitleID" -> if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.jobTitleID else updateTimekeeper.jobTitleID
                                "JobPositionID" -> if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID else updateTimekeeper.jobPositionID
                                "WorkingShiftID" -> mWorkingShiftID
                                else -> null
                            }
                            when (EConditionType.enumOf(stepDetailItem.conditionType)) {
                                EConditionType.CHOOSE_ONE -> {
                                    // CHOOSE_ONE compares a single ID. conditionValueID is a
                                    // string turned into an Int, so a non-numeric value throws and
                                    // the inner catch returns the default. EQUAL needs equality;
                                    // DIFFERENT and any other operator need inequality. Two nulls
                                    // count as equal.
                                    val conditionValue = stepDetailItem.conditionValueID?.toInt()
                                    when (EOperatorType.enumOf(stepDetailItem.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (conditionFieldValue == conditionValue) {
                                                stepDetailItem.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (conditionFieldValue != conditionValue) {
                                                stepDetailItem.isValid = true
                                            }
                                        }
                                        else -> {

                                            if (conditionFieldValue != conditionValue) {
                                                stepDetailItem.isValid = true
                                            }
                                        }
                                    }
                                }
                                EConditionType.CHOOSE_MANY -> {
                                    // CHOOSE_MANY splits the ID list on ";". Example: "3;7;12"
                                    // gives [3, 7, 12]. An employee ID of 7 is valid under EQUAL
                                    // and not under DIFFERENT. A null field value is valid only
                                    // under DIFFERENT or another operator. A null list marks
                                    // nothing.
                                    val conditionValue = stepDetailItem.conditionValueID?.split(";")?.map { it.toInt() }
                                    if (!conditionValue.isNullOrEmpty()) {
                                        when (EOperatorType.enumOf(stepDetailItem.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if ((conditionFieldValue != null) && (conditionValue.contains(conditionFieldValue))) {
                                                    stepDetailItem.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if ((conditionFieldValue == null) || !(conditionValue.contains(conditionFieldValue))) {
                                                    stepDetailItem.isValid = true
                                                }
                                            }
                                            else -> {

                                                if ((conditionFieldValue == null) || !(conditionValue.contains(conditionFieldValue))) {
                                                    stepDetailItem.isValid = true
                                                }
                                            }
                                        }
                                    }
                                }
                                // CHOOSE_ORGANIZATION uses the same list rules as CHOOSE_MANY on
                                // whatever value the field name selected.
                                EConditionType.CHOOSE_ORGANIZATION -> {
                                    val conditionValue = stepDetailItem.conditionValueID?.split(";")?.map { it.toInt() }
                                    if (!conditionValue.isNullOrEmpty()) {
                                        when (EOperatorType.enumOf(stepDetailItem.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if ((conditionFieldValue != null) && (conditionValue.contains(conditionFieldValue))) {
                                                    stepDetailItem.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if ((conditionFieldValue == null) || !(conditionValue.contains(conditionFieldValue))) {
                                                    stepDetailItem.isValid = true
                                                }
                                            }
                                            else -> {
                                                if ((conditionFieldValue == null) || !(conditionValue.contains(conditionFieldValue))) {
                                                    stepDetailItem.isValid = true
                                                }
                                            }

                                        }
                                    }

                                }
                                else -> {}
                            }
                        }
                    }

                    // Details that share a conditionGroupID form a group, and a group matches only
                    // when every one of its details is valid. The first matching group in HashSet
                    // iteration order decides. Its first detail's conditionActionStep is returned,
                    // or nextStep + 1 when that is null. Example: a group of two valid details
                    // whose first has conditionActionStep 4 returns 4 in both ADD and EDIT states,
                    // without the + 1 used when nothing matches.
                    if (conditionGroup.size > 0) {
                        conditionGroup.forEach { groupId ->
                            val detailList = step.stepDetails?.filter { it.conditionGroupID == groupId }
                            if ((detailList?.count() ?: 0) > 0) {
                                val checkCount = detailList?.count { it.isValid }
                                if (checkCount == detailList?.count()) {
                                    if (!detailList.isNullOrEmpty()) {
                                        nextStep = detailList[0].conditionActionStep ?: nextStep + 1
                                    }
                                    return nextStep
                                }
                            }
                        }
                    }
                    // No group matched. EDIT keeps the start point, and other states move one past
                    // it, so a new request on step 1 gets 2.
                    return if (state == EntityState.EDIT) nextStep else nextStep + 1
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    return if (state == EntityState.EDIT) nextStep else nextStep + 1
                }
            } else {
                return if (state == EntityState.EDIT) nextStep else nextStep + 1
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return if (state == EntityState.EDIT) nextStep else nextStep + 1
        }
    }

    /**
     * Gate for the send and draft buttons. A shift must be chosen, the reason must not be blank
     * after trimming, and an approver must be set. The picked times are not checked here;
     * null4Field and the range checks cover them. Any exception, for example a missing view,
     * counts as not ready.
     */
    private fun canSendNewUpdateTimeKeeper(): Boolean {
        try {
            Log.e("tkdebug", "$mApprovalID")
            return (mWorkingShiftID != null) && (!view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()) && (mApprovalID != null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }

    }

    // endregion
    private fun checkAddNewUpdateTimeKeeper() {
        // Fills the time section from the first shift in listWork when a shift list arrives. The
        // shift name comes from the list for a new request and from the record otherwise. The
        // times, the four time fields and mWorkingShiftID always come from element 0 and replace
        // earlier picks. An empty list makes get(0) throw, and the catch leaves the rest of the
        // form as it was. A null list leaves the labels null or "-".
        try {
            mWorkingShiftName = if (state == EntityState.ADD)
                listWork?.get(0)?.workingShiftName
            else updateTimekeeper.workingShiftName
            requireView().findViewById<TextView>(R.id.tvShiftType).text =
                if (state == EntityState.ADD) listWork?.get(
                    0
                )?.workingShiftName else updateTimekeeper.workingShiftName
            // The summary shows the first five characters of the start and end times, so
            // "08:00:00" appears as "08:00". When either end is missing, the summary is empty.
            requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text =
                when {
                    listWork?.get(0)?.startTime != null && listWork?.get(0)?.endTime != null -> {
                        String.format(
                            "%s - %s",
                            listWork?.get(0)?.startTime?.substring(0, 5),
                            listWork?.get(0)?.endTime?.substring(0, 5)
                        )
                    }
                    else -> {
                        ""
                    }
                }
            // Giờ vào
            requireView().findViewById<ConstraintLayout>(R.id.clHourStart)
                .setBackgroundColor(
                    Color.parseColor(
                        if (listOf(1, 1.0, true).contains(
                                listWork?.get(0)
                                    ?.checkStartTime
                            )
                        ) "#ffffff" else "#e2e2e2"
                    )
                )
            // Each row above is painted white when its flag is 1, 1.0 or true and gray otherwise.
            // All three are listed because the flag can arrive as an Int, a Double or a Boolean.
            // The label shows the five-character time, or "-" when the shift has none.
            requireView().findViewById<TextView>(R.id.tvHourStart).text =
                listWork?.get(0)?.startTime?.substring(
                    0,
                    5
                )
                    ?: "-"
            // region Giờ Ra bình trà
            requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween)
                .setBackgroundColor(
                    Color.parseColor(
                        if (listOf(1, 1.0, true).contains(
                                listWork?.get(0)
                                    ?.checkBreakTimeIn
                            )
                        ) "#ffffff" else "#e2e2e2"
                    )
                )
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text =
                listWork?.get(0)?.startBreakTime?.substring(
                    0,
                    5
                ) ?: "-"
            // end region
            // region Giờ Vào bình trà
            requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween)
                .setBackgroundColor(
                    Color.parseColor(
                        if (listOf(1, 1.0, true).contains(
                                listWork?.get(0)
                                    ?.checkBreakTimeOut
                            )
                        ) "#ffffff" else "#e2e2e2"
                    )
                )
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).text =
                listWork?.get(0)?.endBreakTime?.substring(
                    0,
                    5
                ) ?: "-"
            // end region
            // Giờ ra
            requireView().findViewById<ConstraintLayout>(R.id.clHourEnd)
                .setBackgroundColor(
                    Color.parseColor(
                        if (listOf(
                                1,
                                1.0,
                                true
                            ).contains(listWork?.get(0)?.checkEndTime)
                        ) "#ffffff" else "#e2e2e2"
                    )
                )
            requireView().findViewById<TextView>(R.id.tvHourEnd).text =
                listWork?.get(
                    0
                )?.endTime?.substring(0, 5) ?: "-"
            // These keep the full strings from listWork[0], not the five-character values shown in
            // the rows. Each follows its row, as the pickers set them: the break-out row
            // (tvHourEndBetween, the shift's break start) is mEndBreakTimeSelect, the break-in row
            // (tvHourStartBetween, the break end) is mStartBreakTimeSelect.
            mStartBreakTimeSelect = listWork?.get(0)?.endBreakTime
            mEndBreakTimeSelect = listWork?.get(0)?.startBreakTime
            mStartTimeSelect = listWork?.get(0)?.startTime
            mEndTimeSelect = listWork?.get(0)?.endTime
            mWorkingShiftID = listWork?.get(0)?.workingShiftID
            // Runs last, so rows the shift turns off overwrite the values just copied with "-" and
            // null.
            checkShowRowInOutTime(listWork?.get(0))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // region checkDisplayAction
    private fun checkDisplayAction() {
        // Sets the approver action bar. A true or null ofMe takes the approver path, and false
        // hides the bar. On that path ADD and EDIT hide the bar. Other states show it only when
        // the current user is the record's approver, and for process requests narrow it to approve
        // or forward. The VIEW_AND_DO_NOTHING block at the end runs in every case and wins over
        // everything above it.
        if (ofMe != false) {
            when (state) {
                EntityState.EDIT, EntityState.ADD -> {
                    requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                        View.GONE
                }
                else -> {
                    if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                            View.VISIBLE
                        // A process request at its last step has nextStep 0, or a step equal to
                        // the number of process steps. Approve is then offered unless the request
                        // is already approved, and forward is hidden. Example: with three process
                        // steps and a record on step 3, only approve and reject remain.
                        if (!MISACommon.isMisa() && (mProcess != null && mProcess!!.isApply) && (updateTimekeeper.isProcess == true) &&
                            ((updateTimekeeper.nextStep != null && updateTimekeeper.nextStep == 0) || (updateTimekeeper.step == mProcess?.processApprovalStep?.size))
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                if (ELeaveApplicationStatus.enumOf(
                                        updateTimekeeper.status
                                    ) != ELeaveApplicationStatus.APPROVED
                                ) View.VISIBLE else View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                                View.GONE
                        } else if (!MISACommon.isMisa() && (mProcess != null && mProcess!!.isApply) && (updateTimekeeper.isProcess == true)) {
                            requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                                if (ELeaveApplicationStatus.enumOf(
                                        updateTimekeeper.status
                                    ) != ELeaveApplicationStatus.REJECTED
                                ) View.VISIBLE else View.GONE
                        }
                        // If approve, forward and reject all ended up hidden, the bar itself is
                        // hidden.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                                View.GONE
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    }
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                View.GONE
        }
        // Read-only view mode hides the action bar and the send controls for everyone. The option
        // icon stays only outside isMisa().
        if (state == EntityState.VIEW_AND_DO_NOTHING) {
            requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                if (MISACommon.isMisa())
                    View.GONE
                else
                    View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                View.GONE
        }
    }

    /**
     * kiểm tra ca hiện tại có các mốc thời gian nào không
     */
    private fun checkShowRowInOutTime(currentWorkingShift: WorkingShiftEntity?) {
        // Clears the rows the shift does not use, so their times are neither shown nor sent. A
        // flag equal to 0.0 sets the label to "-" and the time field to null. Any other value
        // leaves the row as it is, and so does a null shift, because every comparison then sees
        // null. The break rows are hidden only when isBreakTime is 0.0. In isMisa() mode the
        // method returns at once.
        try {
            if (MISACommon.isMisa())
                return
            //mốc vào
            if (currentWorkingShift?.checkStartTime == 0.0) {
                requireView().findViewById<TextView>(R.id.tvHourStart).text = "-"
                mStartTimeSelect = null
            }
            //mốc ra
            if (currentWorkingShift?.checkEndTime == 0.0) {
                requireView().findViewById<TextView>(R.id.tvHourEnd).text = "-"
                mEndTimeSelect = null
            }
            //mốc nghỉ giữa giờ vào
            if (currentWorkingShift?.checkBreakTimeIn == 0.0) {
                requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = "-"
                mStartBreakTimeSelect = null
            }
            //mốc nghỉ giữa giờ ra
            if (currentWorkingShift?.checkBreakTimeOut == 0.0) {
                requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = "-"
                mEndBreakTimeSelect = null
            }

            //check hiển thị nghỉ giữa giờ
            if (currentWorkingShift?.isBreakTime == 0.0) {
                //ẩn hiện hàng ngay nghỉ ngí trưa
                requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).visibility = View.GONE
            } else {
                //ẩn hiện hàng ngay nghỉ ngí trưa
                requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun checkVisibleIvOption() {
        // Decides the option icon for the owner or approver. In isMisa() mode only requests that
        // are waiting for approval or not yet sent get it. Otherwise the icon shows when the
        // request follows a process (isProcess 1, 1.0 or true) or has one of those two statuses.
        // It is hidden only when neither holds, for example for an approved request outside a
        // process.
        try {
            if (MISACommon.isMisa()) {
                val eTimeKeeperStatus = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
                when (eTimeKeeperStatus) {
                    ELeaveApplicationStatus.WAITING_APPROVE -> requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.VISIBLE
                    ELeaveApplicationStatus.NOT_SEND -> requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.VISIBLE
                    else -> requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.GONE
                }
            } else {
                //kiểm tra trạng thái hiển thị
                if (!(arrayListOf(1, 1.0, true).contains(updateTimekeeper.isProcess) || arrayListOf(
                        ELeaveApplicationStatus.NOT_SEND,
                        ELeaveApplicationStatus.WAITING_APPROVE
                    ).contains(
                        ELeaveApplicationStatus.enumOf(
                            updateTimekeeper.status
                        )
                    ))
                ) {
                    //không theo quy trình và không ở trạng thái chưa gửi/chờ duyệt => ẩn menu action
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.VISIBLE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * đi đến màn hình chọn người duyệt
     *
     * @param title tiêu đề màn hình choose
     * @param singleChooseMode chế độ chọn. True cho chọn một, False cho chọn nhiều
     * @param type loại chọn nhân viên, truyền sang màn hình chọn
     */
    private fun chooseEmployee(
        title: String,
        singleChooseMode: Boolean = true, type: Int
    ) {
        // There are two approver pickers. Without an applied process, or in isMisa() mode, a free
        // employee list opens as an activity and its answer arrives in onActivityResult under
        // requestCode. With a process, ChooseProcessApprovalFragment is added over frApproval and
        // limits the choice to the step that calculateNextStep returns for this record's employee.
        try {
            if (MISACommon.isMisa() || mProcess?.isApply != true) {
                //xóa list đã chọn
                selectedSingeEmployee?.clear()

                // The preselection is rebuilt from mApprovalID each time, so the picker opens with
                // exactly the current approver selected, or with nothing when none is set.
                if (mApprovalID != null) {
                    val tmpEmployeeByDepartment = AttendanceEmployee().apply {
                        employeeID = mApprovalID
                        employeeName = mApprovalName
                        isSelected = true
                    }
                    selectedSingeEmployee?.add(tmpEmployeeByDepartment)
                }

                val intent = Intent(context, ChooseEmployeeActivity::class.java)
                intent.putExtra(MISAConstant.SCREEN_TITLE, title)
                intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
                intent.putExtra(
                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                    if (selectedSingeEmployee.isNullOrEmpty()) {
                        ""
                    } else {
                        val gson = Gson()
                        gson.toJson(selectedSingeEmployee)
                    }
                )
                intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)
                startActivityForResult(intent, requestCode)
            } else {
                //đi đến màn danh sách người duyệt
                val approvalToID = if (updateTimekeeper.approvalToID != null) {
                    AttendanceEmployee(
                        updateTimekeeper.approvalToID,
                        employeeName = updateTimekeeper.approvalName
                    )
                } else {
                    null
                }
                ChooseProcessApprovalFragment.newInstance(
                    updateTimekeeper.employeeID,
                    "UpdateTimekeeper",
                    getString(R.string.approver),
                    approvalToID,
                    calculateNextStep()
                ) {
                    // The process picker's answer sets the label and both approver fields, saves
                    // the choice under two preference keys and re-runs validateButtonSend, since
                    // an approver is one of the send conditions.
                    requireView().findViewById<TextView>(R.id.tvPersonAccept).text = it.employeeName
                    mApprovalName = it.employeeName
                    mApprovalID = it.employeeID

                    //lưu trữ người duyệt khác
                    AppPreferences.setString("APPROVAL_NAME_TIME_KEEPER1", it.employeeName)
                    AppPreferences.setString("APPROVAL_ID_TIME_KEEPER1", it.employeeID.toString())

                    validateButtonSend()
                }.apply {
                    this@AddUpdateTimeKeeperFragment.navigator.addFragment(R.id.frApproval, this)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     *  hiển thị các nút thao tác theo trạng thái đơn
     */
    private fun displayAction() {
        // Sets the option icon and the approve, forward and reject buttons from the record status
        // after each detail load. Only WAITING_APPROVE, APPROVED and REJECTED change anything;
        // other statuses leave the views as they were.
        when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // For a waiting request the icon is hidden in ADD, EDIT and VIEW_AND_DO_NOTHING
                // states and shown in all others. Outside isMisa(), a true ofMe shows it in every
                // state except EDIT.
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (MISACommon.isMisa()) {
                        if (arrayListOf(
                                EntityState.ADD,
                                EntityState.EDIT,
                                EntityState.VIEW_AND_DO_NOTHING
                            ).contains(state)
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    } else if (ofMe == true && state != EntityState.EDIT) {
                        View.VISIBLE
                    } else {
                        if (arrayListOf(
                                EntityState.ADD,
                                EntityState.EDIT,
                                EntityState.VIEW_AND_DO_NOTHING
                            ).contains(state)
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                // Process requests follow the step rules: the last step offers approve and earlier
                // steps offer forward. The early return keeps the lines after this block, which
                // show both buttons, from undoing that choice.
                if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                    if (updateTimekeeper.isProcess == true) {
                        if (updateTimekeeper.nextStep == 0 || updateTimekeeper.step == mProcess?.processApprovalStep?.size) {
                            requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.APPROVED) View.GONE else View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                                View.GONE
                        } else {

                            requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                                if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.REJECTED) View.GONE else View.VISIBLE
                        }
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE
                            && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                                View.GONE
                        }
                        return

                    }
                }
                // Without a process, a waiting request gets approve, forward and reject.
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
            }
            // An approved request can still be rejected but cannot be approved or forwarded again.
            ELeaveApplicationStatus.APPROVED -> {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (MISACommon.isMisa()) View.GONE else {
                        if (ofMe == true) View.VISIBLE else View.GONE
                    }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            // A rejected request can be approved but cannot be rejected again or forwarded.
            ELeaveApplicationStatus.REJECTED -> {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (MISACommon.isMisa()) View.GONE else {
                        if (ofMe == true) View.VISIBLE else View.GONE
                    }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    private fun displayNotes() {
        // Hands the record's notes to the note fragment. Before initView creates noteFragment, the
        // call does nothing.
        try {
            
                noteFragment?.setFullNote(
                    updateTimekeeper.notes
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun focusNoteListener() {
        // Connects the note editor to the keyboard. The keyboard listener ignores changes while
        // the reason field has focus, so typing a reason never opens or collapses the note editor.
        try {
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                    if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                    View.GONE
                MISACommon.showKeyboardWithEditText(
                    requireView().findViewById(R.id.etNote)
                )
                requireView().findViewById<EditText>(R.id.etNote)
                    .requestFocus()
            }

            // The listener is registered on the activity and can fire after this view is gone,
            // hence the null check. Closing the keyboard collapses the editor, shows the bottom
            // buttons again in ADD and EDIT states, and discards the draft text, editNote and
            // images, unless the image picker caused the close. Opening the keyboard scrolls to
            // the bottom, focuses the note field and hides the bottom buttons in those states.
            KeyboardVisibilityEvent.setEventListener(mActivity) { keyboardVisibilityIsOpen ->
                if (view == null) return@setEventListener
                if (requireView().findViewById<EditText>(R.id.etReasonTimekeeper) != null
                    && !requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isFocused
                ) {
                    if (!keyboardVisibilityIsOpen) {
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                            View.GONE
                        if (state == EntityState.ADD || state == EntityState.EDIT) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                View.VISIBLE
                        }
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                            View.VISIBLE

                        if (!onClickChooseImageComment) {
                            requireView().findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteImageInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        if (state == EntityState.ADD || state == EntityState.EDIT) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                View.GONE
                        }

                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Today as yyyy-MM-dd. The set call writes the calendar's own year, month and day back, so the
     * date does not change.
     */
    private fun getDateNow(): String {
        val calendar = Calendar.getInstance()
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] = calendar[Calendar.DAY_OF_MONTH]
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    private fun getListWorkShift(date: String, state: Int?) {
        // Asks the presenter for the shifts of a yyyy-MM-dd date. The ADD_NEW_TIME_KEEPER code
        // sends 0 as the request ID, and any other code sends the record's ID. Callers pass 1, 2
        // or the screen state. getListWorkingShiftSuccess takes the list when it arrives.
        try {
            mPresenter.getListWorkingShift(
                date, state,
                if (state == ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER.code) 0 else updateTimekeeper.updateTimekeeperID
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun inStartTimeRange(): Boolean {
        // Tests mStartTimeSelect against the chosen shift's check-in window, startTimeInFrom to
        // startTimeInTo with both ends included, and only when checkStartTime is on. The "HH:mm"
        // parse reads only the leading hours and minutes, so "08:15:00" and "08:15" compare the
        // same. Example: with window 07:30-09:00, 07:30, 08:15 and 09:00 give true and 09:01 gives
        // false. A null time, a missing window or no shift with mWorkingShiftID throws inside the
        // try, and the result is false.
        try {
            val timeStartSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            val mWorkingShift = listWork?.first { it.workingShiftID == mWorkingShiftID }
            val dateStart = SimpleDateFormat("HH:mm").parse(mWorkingShift?.startTimeInFrom)
            val dateEnd = SimpleDateFormat("HH:mm").parse(mWorkingShift?.startTimeInTo)
            // The window text for showToastRangeNotValid is built before the test, so it is
            // refreshed even for a valid time. The ends are parsed with "HH:mm:ss", so a value
            // without seconds throws here, and that also makes the result false.
            stringValidStartTimeRange = String.format(
                "%s - %s",
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(mWorkingShift?.startTimeInFrom ?: ""),
                    "HH:mm"
                ),
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(mWorkingShift?.startTimeInTo ?: ""),
                    "HH:mm"
                )
            )
            if (listOf<Any>(1, 1.0, true).contains(mWorkingShift?.checkStartTime)) {
                if ((timeStartSelect.after(dateStart)
                            && timeStartSelect.before(dateEnd))
                    || (timeStartSelect.compareTo(dateStart) == 0)
                    || (timeStartSelect.compareTo(dateEnd) == 0)
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }

    //1 là đúng
    private fun inBreakTimeRange(): Boolean {
        // Runs the same test on the same picked time against the break window, breakTimeOutFrom to
        // breakTimeInTo with both ends included. It requires both isBreakTime and checkBreakTimeIn
        // to be on. Example: with a break of 12:00-13:00, 12:00, 12:30 and 13:00 give true. The
        // lookup uses firstOrNull, so a missing shift reaches parse(null), which throws and gives
        // false.
        try {
            val timeStartSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            val mWorkingShift = listWork?.firstOrNull { it.workingShiftID == mWorkingShiftID }
            val dateStart = SimpleDateFormat("HH:mm").parse(mWorkingShift?.breakTimeOutFrom)
            val dateEnd = SimpleDateFormat("HH:mm").parse(mWorkingShift?.breakTimeInTo)
            // The break window text is null when either end is missing, so showToastRangeNotValid
            // then prints only the start window.
            stringValidBreakTimeRange =
                if (mWorkingShift?.breakTimeOutFrom != null && mWorkingShift.breakTimeInTo != null) {
                    String.format(
                        "%s - %s",
                        DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(mWorkingShift.breakTimeOutFrom ?: ""),
                            "HH:mm"
                        ),
                        DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(mWorkingShift.breakTimeInTo ?: ""),
                            "HH:mm"
                        )
                    )
                } else null
            if (listOf<Any>(1, 1.0, true).contains(mWorkingShift?.isBreakTime)
                && listOf<Any>(1, 1.0, true).contains(mWorkingShift?.checkBreakTimeIn)
            ) {
                if (
                    (timeStartSelect.after(dateStart) && timeStartSelect.before(dateEnd))
                    || (timeStartSelect.compareTo(dateStart) == 0)
                    || (timeStartSelect.compareTo(dateEnd) == 0)
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }

    private fun initDataSetView() {
        // Shows the record's date as dd/MM/yyyy, or today when the record has none.
        // explanationDate itself is not set here.
        try {
            if (updateTimekeeper.explanationDate != null) {
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate!!, "dd/MM/yyyy")
            } else {
                val calendar = Calendar.getInstance()
                calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] =
                    calendar[Calendar.DAY_OF_MONTH]
                val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    simpleDateFormat.format(calendar.time)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var updateTimeKeeperID: Int? = null

    var updateTimeKeeperWorkShift: UpdateTimeKeeperWorkShift? = null

    var mType = 0

    var whiteColor = 0

    var colorSendGray = 0

    var colorPrimary = 0

    private var adaper: SelectHourTimeKeeperAdapter? = null

    /**
     * Attaches every click and text listener. initView calls it before checkProcess finishes, so
     * these handlers can run while mProcess is still null.
     */
    private fun initEvents() {
        try {
            focusNoteListener()
            // An empty click listener makes the root clickable, so taps on blank areas stop here
            // instead of reaching views behind it.
            rlMainContent!!.setOnClickListener {}
            val aUpdateTimeKeeper = this
            clDateNow!!.setOnClickListener {
                MISACommon.disableView(it)
                showDialogChooseDate()
            }
            // The whole approver row opens the picker, and tapping its label forwards the click to
            // the row.
            clPersonAccept!!.setOnClickListener {
                chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER)
            }
            tvPersonAccept!!.setOnClickListener {
                clPersonAccept!!.performClick()
            }
            // Back closes the screen and hides the keyboard.
            ivBackUpdate!!.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }
            // The shift row and its label both open the shift picker, and the date row and its
            // label both open the date dialog.
            clWorkShift!!.setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift()
            }
          tvShiftType!!.setOnClickListener {
                clWorkShift!!.performClick()
              MISACommon.disableView(it)
            }
            tvDateNow!!.setOnClickListener {
                clDateNow!!.performClick()
                MISACommon.disableView(clDateNow)
            }
            // Sending checks the start or break time range only when canSendNewUpdateTimeKeeper()
            // and isMisa() are both true. In every other case it sends with no range check. It
            // differs from the draft button only in its status, WAITING_APPROVE instead of NOT_SEND.
            tvSendUpdateTimekeeper!!.setOnClickListener {
                MISACommon.disableView(it)
                // null4Field runs first, so a request with no time at all gets the dialog rather
                // than a range toast.
                if (null4Field()) {
                    showDialogNull4Field()
                } else if (canSendNewUpdateTimeKeeper() && isMisa()) {
                    if (inStartTimeRange() || inBreakTimeRange()) {
                        addEditUpdateTimekeeper(EntityState.ADD, ELeaveApplicationStatus.WAITING_APPROVE.code, 0)
                    } else {
                        showToastRangeNotValid()
                    }
                } else {
                    addEditUpdateTimekeeper(EntityState.ADD, ELeaveApplicationStatus.WAITING_APPROVE.code, 0)
                }
            }

            // The draft button checks in this order. No times at all shows the dialog. An
            // incomplete form disables the button until validateButtonSend turns it on again.
            // Outside isMisa() the request is saved as NOT_SEND without range checks. In isMisa()
            // the time must fall in the start or break window; otherwise the window toast appears.
            tvSaveDraftUpdateTime!!.setOnClickListener {
                MISACommon.disableView(it)
                if (null4Field()) {
                    showDialogNull4Field()
                } else if (!canSendNewUpdateTimeKeeper()) {
                    tvSaveDraftUpdateTime!!.isEnabled = false
                } else if (!isMisa()) {
                    tvSaveDraftUpdateTime!!.isEnabled = true
                    // Tạo mới đơn cập nhật chấm công
                    addEditUpdateTimekeeper(EntityState.ADD, ELeaveApplicationStatus.NOT_SEND.code, 0)
                } else if (inStartTimeRange() || inBreakTimeRange()) {
                    addEditUpdateTimekeeper(EntityState.ADD, ELeaveApplicationStatus.NOT_SEND.code, 0)
                } else {
                    showToastRangeNotValid()
                }
            }

            // Tints the note send icon gray for blank text and primary blue otherwise. It only
            // changes the color; sendNote makes its own emptiness check.
            etNote!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().trim() == "") {
                        icSendNote!!.setColorFilter(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.color_send_gray
                                )
                        )
                    } else {
                        icSendNote!!.setColorFilter(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.colorPrimaryBlue
                                )
                        )
                    }
                }
            })
            // Saves an edited request with EDIT state and the record's ID, keeping its status. A
            // null status is sent as 0.
            tvSaveEdit!!.setOnClickListener {
                MISACommon.disableView(it)
                if (null4Field()) {
                    showDialogNull4Field()
                } else {
                    // A rejected request is sent again as waiting for approval
                    addEditUpdateTimekeeper(
                            EntityState.EDIT, (if (updateTimekeeper.status == ELeaveApplicationStatus.REJECTED.code) ELeaveApplicationStatus.WAITING_APPROVE.code
                    else updateTimekeeper.status) ?: 0, updateTimekeeper.updateTimekeeperID
                    )
                }
            }
            ivOptionUpdateTimeKeper!!.setOnClickListener { onOptionClick(it) }
            icSendNote!!.setOnClickListener { onSendNoteClick(it) }
            imgChooseImg!!.setOnClickListener { onChooseImageClick(it) }

            // Tapping the note caption moves focus to the reason field and puts the cursor at its
            // end.
            tvNote!!.setOnClickListener {
                etReasonTimekeeper!!.requestFocus()
                etReasonTimekeeper!!.setSelection(
                        etReasonTimekeeper!!.text.length
                )
            }

            //validate Buttonm send
            etReasonTimekeeper!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(pChar: CharSequence?, pInt: Int, pInt14: Int, pInt15: Int) {
                }

                override fun onTextChanged(pChar: CharSequence?, pInt: Int, pInt14: Int, pInt15: Int) {
                }

                override fun afterTextChanged(pEditable: Editable?) {
                    try {
                        validateButtonSend()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        icSendNote!!.setColorFilter(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.color_send_gray
                                ), PorterDuff.Mode.SRC_IN
                        )
                    }
                }

            })
            // The hour rows, their clear icons and the send, reject, approve and forward actions
            // go to the form's handlers; mHour holds the hour picked last.
            val mHour = Ref.ObjectRef<String?>()
            clHourStart!!.setOnClickListener { onStartHourClick(mHour, it) }
            imgClearHourStart!!.setOnClickListener { onStartHourClearClick(mHour, it) }
            tvHourStart!!.setOnClickListener { onStartHourLayoutClick(it) }
            clHourEndBetween!!.setOnClickListener { onBreakEndHourClick(mHour, it) }
            imgClearHourEndBetween!!.setOnClickListener { onBreakEndHourClearClick(mHour, it) }
            tvHourEndBetween!!.setOnClickListener { onBreakEndLayoutClick(it) }
            clHourStartBetween!!.setOnClickListener { onBreakStartHourClick(mHour, it) }
            imgClearHourStartBetween!!.setOnClickListener { onStartBreakTimeClearClick(mHour, it) }
            tvHourStartBetween!!.setOnClickListener { onStartBreakTimeLayoutClick(it) }
            clHourEnd!!.setOnClickListener { onEndTimePickClick(mHour, it) }
            imgClearHourEnd!!.setOnClickListener { onEndTimeClearClick(mHour, it) }
            tvHourEnd!!.setOnClickListener { onEndTimeLayoutClick(it) }
            tvTopSendUpdateTimekeeper!!.setOnClickListener { onSubmitClick(it) }
            lnReject!!.setOnClickListener { onRejectClick(it) }
            lnApprove!!.setOnClickListener { onApproveClick(it) }
            lnTransfer!!.setOnClickListener { onForwardClick(it) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun onOptionClick(view: View) {
        // A null ofMe takes the else branch, the same as false. ofMe gets the correction options
        // (edit, check-in history); otherwise the owner options (edit, send, delete).
        if (ofMe == true) {
            val updateTimeKeeperOption = ItemOptionPopupUpdateTimeKeeper(mActivity, UpdateTimeKeeperOptionCallback(this))
            // The popup gets a suffix of the form "UpdateTimekeeper/<id>", for example
            // "UpdateTimekeeper/42" for record 42. It also gets a process flag that counts 1, 1.0
            // or true as a process request.
            updateTimeKeeperOption.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            updateTimeKeeperOption.isProcess = updateTimekeeper.isProcess == 1 || updateTimekeeper.isProcess == 1.0 || updateTimekeeper.isProcess == true
            updateTimeKeeperOption.state = state
            updateTimeKeeperOption.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            // The popup drops down under the option icon with the background dimmed.
            updateTimeKeeperOption.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(updateTimeKeeperOption)
        } else {
            val ownOption = OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionCallback(this))
            ownOption.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            ownOption.isProcess = updateTimekeeper.isProcess == 1 || updateTimekeeper.isProcess == 1.0 || updateTimekeeper.isProcess == true
            ownOption.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            ownOption.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(ownOption)
        }
    }

    private fun onSendNoteClick(view: View) {
        sendNote()
    }

    /**
     * Raises onClickChooseImageComment before the picker opens, so the keyboard closing for the
     * picker keeps the note draft. The images callback in initView lowers it again.
     */
    private fun onChooseImageClick(view: View) {
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    private fun onAddNoteClick(view: View) {
        editNote = null
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    // mHour holds the hour picked last, shared with the other handlers set up in initEvents
    private fun onStartHourClick(mHour: Ref.ObjectRef<String?>, view: View) {
        // Opens the hour sheet only when the first shift's checkStartTime flag is on. The sheet
        // starts at the shown time, or at the shift's start when the label is "-". The picked hour
        // goes to the label, mStartTimeSelect and mHour. In isMisa() mode a time outside both
        // windows shows the toast at once but is still kept.
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        if (listTypeHour.contains(listWork?.get(0)?.checkStartTime)) {
            fragmentManager?.let { manager ->
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() != "-") {
                        requireView().findViewById<TextView>(R.id.tvHourStart).text.toString()
                    } else listWork?.get(0)?.startTime?.substring(0, 5)
                ) { hour, _ ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourStart).text = mHour.element
                    mStartTimeSelect = mHour.element
                    if (isMisa() && !inStartTimeRange() && !inBreakTimeRange()) showToastRangeNotValid()
                }.show(manager)
            }
        }
    }

    /**
     * Clears the start time only while the row is turned on for the shift; the label goes back to
     * "-".
     */
    private fun onStartHourClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        if (listTypeHour.contains(listWork?.get(0)?.checkStartTime)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourStart).text = "-"
            mStartTimeSelect = null
        }
    }

    /**
     * The label forwards to the row so both share the same flag check.
     */
    private fun onStartHourLayoutClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourStart).performClick()
    }

    /**
     * Break-out row, gated by checkBreakTimeIn. It starts at the shown time or at the shift's
     * startBreakTime, and no range check runs here.
     */
    private fun onBreakEndHourClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        if (listTypeHour.contains(listWork?.get(0)?.checkBreakTimeIn)) {
            fragmentManager?.let { manager ->
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString() != "-") {
                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString()
                    } else listWork?.get(0)?.startBreakTime?.substring(0, 5)
                ) { hour, _ ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = mHour.element
                    mEndBreakTimeSelect = mHour.element
                }.show(manager)
            }
        }
    }

    /**
     * Clears the break-out time only while checkBreakTimeIn is on.
     */
    private fun onBreakEndHourClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        if (listTypeHour.contains(listWork?.get(0)?.checkBreakTimeIn)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = "-"
            mEndBreakTimeSelect = null
        }
    }

    private fun onBreakEndLayoutClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).performClick()
    }

    /**
     * Break-in row, gated by checkBreakTimeOut. It starts at the shown time or at the shift's
     * endBreakTime.
     */
    private fun onBreakStartHourClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        if (listTypeHour.contains(listWork?.get(0)?.checkBreakTimeOut)) {
            fragmentManager?.let { manager ->
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString() != "-") {
                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString()
                    } else listWork?.get(0)?.endBreakTime?.substring(0, 5)
                ) { hour, _ ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = mHour.element
                    mStartBreakTimeSelect = mHour.element
                }.show(manager)
            }
        }
    }

    private fun onStartBreakTimeLayoutClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).performClick()
    }

    // mHour holds the hour picked for this field, shared with its clear action
    private fun onEndTimePickClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listSelect = arrayListOf(1, 1.0, true)
        // When checkEndTime is off, the end row ignores taps.
        if (!listSelect.contains(listWork?.get(0)?.checkEndTime)) return
        fragmentManager?.let { fragmentManager ->
            // Start from the shown hour, or from the shift's end time when none is set
            val time = if (requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString() != "-") {
                requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString()
            } else {
                listWork?.get(0)?.endTime?.substring(0, 5)
            }
            BottomSheetChooseDate.newInstance(time) { hourPick, _ ->
                mHour.element = hourPick
                requireView().findViewById<TextView>(R.id.tvHourEnd).text = mHour.element
                mEndTimeSelect = mHour.element
            }.show(fragmentManager)
        }
    }

    /**
     * Shows the note's images in a horizontal list over listNoteImageInput. Code that changes the
     * list notifies the adapter afterwards.
     */
    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).apply {
                layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                adapter = noteImageInputAdapter
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onEndTimeLayoutClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).performClick()
    }

    /**
     * Clears the break-in time only while checkBreakTimeOut is on.
     */
    private fun onStartBreakTimeClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listSelect = arrayListOf(1, 1.0, true)
        if (!listSelect.contains(listWork?.get(0)?.checkBreakTimeOut)) return
        mHour.element = null
        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = "-"
        mStartBreakTimeSelect = null
    }

    /**
     * Clears the end time only while checkEndTime is on.
     */
    private fun onEndTimeClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listSelect = arrayListOf(1, 1.0, true)
        if (!listSelect.contains(listWork?.get(0)?.checkEndTime)) return
        mHour.element = null
        requireView().findViewById<TextView>(R.id.tvHourEnd).text = "-"
        mEndTimeSelect = null
    }

    /**
     * Top send button for an existing draft. It resubmits with EDIT state and WAITING_APPROVE
     * status, without the null4Field or range checks that the bottom buttons run.
     */
    private fun onSubmitClick(view: View) {
        MISACommon.disableView(view)
        addEditUpdateTimekeeper(EntityState.EDIT, ELeaveApplicationStatus.WAITING_APPROVE.code, updateTimekeeper.updateTimekeeperID)
    }

    private fun onRejectClick(view: View) {
        this.onRejectUpdateTimeKeeper()
    }

    private fun onApproveClick(view: View) {
        try {
            // In isMisa() mode approval opens directly.
            if (isMisa()) {
                this.approveApplication()
            } else {
                // Otherwise the presenter first checks the request for overdue. An all-valid
                // result approves, except for a process request whose nextStep is -1, which gets
                // the process-changed notice. An all-expired result gets the overdue notice. A
                // result with neither flag does nothing, and a null result shows the generic error
                // toast.
                mPresenter.checkOverDue(updateTimekeeper.updateTimekeeperID.toString()) {
                    if (it != null) {
                        if (it.isAllValid == true) {
                            if ((updateTimekeeper.isProcess == 1 || updateTimekeeper.isProcess == 1.0 || updateTimekeeper.isProcess == true) && updateTimekeeper.nextStep == -1) {
                                ModernDialogInfo.newInstance(
                                    getString(R.string.notification),
                                    getString(R.string.process_changed)
                                ).show(childFragmentManager)
                            } else {
                                this.approveApplication()
                            }
                        } else if (it.isAllExpired == true) {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.application_approve_overdue)
                            ).show(childFragmentManager)
                        }
                    } else {
                        MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onForwardClick(view: View) {
        this.onForwardUpdateTimeKeeper()
    }

    private fun isMisa(): Boolean {
        return MISACommon.isMisa()
    }

    /**
     * True only outside isMisa(), and only when all four times are null, for example after every
     * row was cleared. In isMisa() mode it is always false.
     */
    private fun null4Field(): Boolean {
        if (isMisa()) return false
        return mEndTimeSelect == null && mStartBreakTimeSelect == null && mStartTimeSelect == null && mEndBreakTimeSelect == null
    }

    private fun onAddEditNoteSuccessScroll() {
        requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
    }

    /**
     * With an applied process outside isMisa(), a record whose nextStep is -1 gets the
     * process-changed notice. Otherwise the forward dialog gets the record's employee and the step
     * from calculateNextStep. Without a process, the dialog gets the fixed step value -99 instead.
     * When either dialog finishes, the screen is popped and consumer runs.
     */
    private fun onForwardUpdateTimeKeeper() {
        try {
            if (!isMisa() && mProcess?.isApply == true) {
                if (updateTimekeeper.nextStep != null && updateTimekeeper.nextStep == -1) {
                    ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    ).show(childFragmentManager)
                } else {
                    ForwardUpdateTimeKeeperDialog(
                        updateTimekeeper.employeeID,
                        calculateNextStep(),
                        updateTimekeeper.updateTimekeeperID.toString(),
                    ) {
                        navigator.popFragment()
                        consumer?.invoke()
                    }.show(mActivity.supportFragmentManager)
                }
            } else {
                ForwardUpdateTimeKeeperDialog(
                    updateTimekeeper.employeeID,
                    -99,
                    updateTimekeeper.updateTimekeeperID.toString(),
                ) {
                    navigator.popFragment()
                    consumer?.invoke()
                }.show(mActivity.supportFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the reject dialog. When it finishes, the screen is popped and consumer runs.
     */
    private fun onRejectUpdateTimeKeeper() {
        try {
            RejectUpdateTimeKeeperDialog(
                updateTimekeeper.updateTimekeeperID.toString()
            ) {
                navigator.popFragment()
                consumer?.invoke()
            }.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Adds a new note or saves the edited one, uploading new images first when there are any
    private fun sendNote() {
        // Nothing happens unless there is non-blank text or at least one image.
        if (!requireView().findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() || listNoteImageInput.isNotEmpty()) {
            if (editNote == null) {
                // A new note on an unsaved request is inserted at the top of
                // updateTimekeeper.notes with noteType 5 and state ADD. addEditUpdateTimekeeper
                // later sends it together with the request.
                if (state == EntityState.ADD) {
                    if (listNoteImageInput.isNullOrEmpty()) {
                        updateTimekeeper.notes?.add(
                            0, Note(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                noteType = 5,
                                userID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                state = EntityState.ADD
                            )
                        )
                        noteFragment?.setFullNote(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    } else {
                        // With images, the note is added only after the upload finishes, and the
                        // upload result is stored as JSON in fileAttachs. The note text is read
                        // when the upload callback runs, not when the button was pressed.
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) {
                            hideDialogLoading()
                            updateTimekeeper.notes?.add(
                                0, Note(
                                    content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                    noteType = 5,
                                    userID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(
                                        Calendar.getInstance().time
                                    ),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(it)
                                )
                            )
                            noteFragment?.setFullNote(updateTimekeeper.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                } else {
                    // A new note on a saved request goes through the presenter with mode 1 and no
                    // note ID, and onAddEditNoteSuccess then clears the editor. Without images the
                    // attachment JSON is an empty list, "[]".
                    if (listNoteImageInput.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) {
                            hideDialogLoading()
                            mPresenter.addEditNote(
                                requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                updateTimekeeper.updateTimekeeperID ?: 0,
                                1,
                                null,
                                Gson().toJson(it)
                            )
                        }
                    } else {
                        mPresenter.addEditNote(
                            requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimekeeper.updateTimekeeperID ?: 0,
                            1,
                            null,
                            Gson().toJson(arrayListOf<DataUploadFileEntity>())
                        )
                    }
                }
            } else {
                // Editing a note of an unsaved request changes editNote in place. Only images
                // without a fileId are uploaded. The kept images become DataUploadFileEntity
                // entries, and the uploaded ones are appended after them. Example: image A with a
                // fileId and image B without one upload only B, and fileAttachs becomes A followed
                // by the uploaded B.
                if (state == EntityState.ADD) {
                    val checkFileToUpload = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (checkFileToUpload.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }) {
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val fileAttach =
                                listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map {
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                }.toList() + listOf<DataUploadFileEntity>().plus(
                                    it.map { files ->
                                        Gson().fromJson(
                                            Gson().toJson(files),
                                            DataUploadFileEntity::class.java
                                        )
                                    })
                            editNote?.fileAttachs = Gson().toJson(fileAttach)
                            editNote = null
                            listNoteImageInput.clear()
                            noteFragment?.setFullNote(updateTimekeeper.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // Without new images, the attachment list is rebuilt from
                        // listNoteImageInput as it stands and the notes are redrawn.
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs =
                            Gson().toJson(listNoteImageInput.map {
                                DataUploadFileEntity().apply {
                                    fileID = it.fileId
                                    fileName = it.fileName
                                }
                            }.toList())
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote = null
                        noteFragment?.setFullNote(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    }
                } else {
                    // Editing a note of a saved request merges the images as above, then calls the
                    // presenter with mode 2 and the note's ID.
                    val checkFileToUpload = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (checkFileToUpload.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }) {
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val fileAttach =
                                listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map {
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                }.toList() + listOf<DataUploadFileEntity>().plus(
                                    it.map { files ->
                                        Gson().fromJson(
                                            Gson().toJson(files),
                                            DataUploadFileEntity::class.java
                                        )
                                    })
                            editNote?.fileAttachs = Gson().toJson(fileAttach)
                            mPresenter.addEditNote(requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                updateTimekeeper.updateTimekeeperID ?: 0,
                                2,
                                editNote?.noteID, editNote?.fileAttachs)
                            editNote = null
                            listNoteImageInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // Without new uploads the edit is sent at once, and editNote stays set
                        // until onAddEditNoteSuccess clears it.
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs =
                            Gson().toJson(listNoteImageInput.map {
                                DataUploadFileEntity().apply {
                                    fileID = it.fileId
                                    fileName = it.fileName
                                }
                            }.toList())
                        mPresenter.addEditNote(requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimekeeper.updateTimekeeperID ?: 0,
                            2,
                            editNote?.noteID, editNote?.fileAttachs)
                    }
                }
            }
        }
    }

    val REQUEST_CAMERA = 1

    val REQUEST_ALBUM = 2

    var isViewInited: Boolean = false

    lateinit var workShift: WorkingShift

    lateinit var mEmployee: Employee

    private var mYear = 0

    private var mMonth = 0

    private var mDay = 0

    private var mHour = 0

    private var mHourBetween = 0

    var isUpdate: Boolean = false

    var filePath: String = ""

    var imagePathCamera: String = ""

    var isTimeKeeperStart = -1

    private var mMinute = 0

    var positionFile = -1

    var hourStart: Long = 0L

    var listFile: ArrayList<FileAttachment> = arrayListOf()

    private fun setDataGetDetailSuccess() {
        // Switches the form to the read-only detail layout. Every input, time row and clear icon
        // is disabled, the chevrons are hidden, titles switch to their view wording, the status
        // banner appears and the send controls go away. The status then picks the banner text and
        // colors. NOT_SEND also brings back the top and bottom send controls so the owner can
        // submit the draft. Any status outside the four known ones is shown as waiting.
        try {
            requireView().findViewById<TextView>(R.id.tvPersonAccept).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEnd).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStart).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvShiftType).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvDateNow).isEnabled = false

            requireView().findViewById<ConstraintLayout>(R.id.clWorkShift).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clDateNow).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStart).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).isEnabled = false

            requireView().findViewById<ImageView>(R.id.imgClearHourEnd).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStart).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).isEnabled = false

            requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept).isEnabled = false

            requireView().findViewById<ImageView>(R.id.ivTimeChooseOne).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivNext).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseThree).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseFour).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseFive).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseSix).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseSeven).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tvDateNowTitle).text =
                mActivity.resources.getString(R.string.time_update_view_explanation_date)
            requireView().findViewById<TextView>(R.id.tvWorkInShiftTitile).text =
                mActivity.resources.getString(R.string.time_update_view_work_shift)
            requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                mActivity.resources.getString(R.string.time_update_view_check_in_start_time)
            requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text =
                mActivity.resources.getString(R.string.time_update_view_reason)
            requireView().findViewById<TextView>(R.id.tvPersonAcceptTitle).text =
                mActivity.resources.getString(R.string.time_update_view_approval)

            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
            when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_blue
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    // Each branch refills the fields with setDataView after styling the banner,
                    // and checkDisplayAction runs after the switch.
                    setDataView()
                }
                ELeaveApplicationStatus.NOT_SEND -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.not_send)

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_gray2
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_gray_background
                            )
                        )
                    requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.VISIBLE

                    setDataView()
                }
                ELeaveApplicationStatus.APPROVED -> {
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            if (ofMe == true) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.approved)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_green
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_green_background
                            )
                        )
                    setDataView()
                }
                ELeaveApplicationStatus.REJECTED -> {
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            if (ofMe == true) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.rejected)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_red))

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_red_background
                            )
                        )
                    setDataView()
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_blue
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    setDataView()
                }
            }
            checkDisplayAction()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun setDataView() {
        // Copies the record into the form and into the working fields. Times arrive as "HH:mm:ss"
        // and show as "HH:mm", so "17:30:00" shows "17:30", and a missing time shows "-". A time
        // in another format makes the parse throw, and the catch then skips the rest of the
        // method.
        try {
            ivAvatarTimeKeeper.setAvatarCAndBFromId(updateTimekeeper.employeeID)

            tvUserNameUpdate.text = updateTimekeeper.employeeName
            tvDescUpdate.text = updateTimekeeper.organizationUnitName

            tvDateNow.text =
                    DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate ?: "", "dd/MM/yyyy")
            tvPersonAccept.text = updateTimekeeper.approvalName
            tvShiftType.text = updateTimekeeper.workingShiftName
            etReasonTimekeeper.setText(updateTimekeeper.reason)
            if (!isMisa()) {
                tvHourStart.text = updateTimekeeper.checkInStartTime?.let {
                    DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(
                            it
                        ), "HH:mm"
                    )
                } ?: "-"
            } else {
                // In isMisa() mode the one start label shows checkInStartTime when present and
                // checkInBreakTime otherwise, matching the two slots that addEditUpdateTimekeeper
                // can fill.
                if (updateTimekeeper.checkInStartTime != null) {
                    tvHourStart.text = updateTimekeeper.checkInStartTime?.let {
                        DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(
                                it
                            ), "HH:mm"
                        )
                    } ?: "-"
                } else {
                    tvHourStart.text = updateTimekeeper.checkInBreakTime?.let {
                        DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(
                                it
                            ), "HH:mm"
                        )
                    } ?: "-"
                }
            }

            tvHourEndBetween.text = updateTimekeeper.checkOutBreakTime?.let {
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(
                        it
                    ), "HH:mm"
                )
            }
                ?: "-"

            tvHourStartBetween.text = updateTimekeeper.checkInBreakTime?.let {
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(
                        it
                    ), "HH:mm"
                )
            }
                ?: "-"
            tvHourEnd.text = updateTimekeeper.checkOutEndTime?.let {
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(
                        it
                    ), "HH:mm"
                )
            }
                ?: "-"

            // Normalizes the date to yyyy-MM-dd, so a later send without a new date choice keeps
            // the record's day.
            explanationDate =
                DateTimeUtil.convertDateTime(
                    updateTimekeeper.explanationDate ?: "",
                    "yyyy-MM-dd"
                )
            mApprovalName = updateTimekeeper.approvalName
            mApprovalID = updateTimekeeper.approvalToID
            mWorkingShiftID = updateTimekeeper.workingShiftID
            mWorkingShiftName = updateTimekeeper.workingShiftName
            // When state is 1, the shift summary is rebuilt from the start and end labels, for
            // example "08:00 - 17:30", or "- - -" when both are missing.
            if (state == 1) {
                val sb = StringBuilder("")
                if (tvHourStart.text != null) {
                    sb.append("${tvHourStart.text}").append(" - ")
                }
                if (tvHourEnd.text != null) {
                    sb.append("${tvHourEnd.text}")
                }
                tvTimeWorkShift.setText(sb)
            }
            // The selected times are seeded from the labels, so after this each holds either an
            // "HH:mm" string or null when the label shows "-".
            mStartBreakTimeSelect = if (tvHourStartBetween.text.toString() != "-") {
                tvHourStartBetween.text.toString()
            } else {
                null
            }
            mEndBreakTimeSelect = if (tvHourEndBetween.text.toString() != "-") {
                tvHourEndBetween.text.toString()
            } else {
                null
            }
            mStartTimeSelect = if (tvHourStart.text.toString() != "-") {
                tvHourStart.text.toString()
            } else {
                null
            }
            mEndTimeSelect = if (tvHourEnd.text.toString() != "-") {
                tvHourEnd.text.toString()
            } else {
                null
            }

            // Edit mode never shows the option icon.
            when (state) {
                EntityState.EDIT -> {
                    ivOptionUpdateTimeKeper.visibility = View.GONE
                }
                else -> {
                    // The option menu is only offered to the approver or to the employee who owns the record
                    if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        || updateTimekeeper.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                    ) {
                        checkVisibleIvOption()
                    } else {
                        ivOptionUpdateTimeKeper.visibility = View.GONE
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Replaces the screen content with the activity's unknown-error view.
     */
    private fun setDataGetDetailError() {
        try {
            mActivity.setDataUnknownError(requireView())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showDialogChooseDate(isChooseFromDate: Boolean = true) {
        // After a date is picked, the label shows dd/MM/yyyy, explanationDate becomes yyyy-MM-dd,
        // and the shifts for that day are requested with the current state as the type. When the
        // list arrives, getListWorkingShiftSuccess refills the time section from its first shift.
        try {
            val dialog = DialogChooseDate()
                .setConsumer { calendar: Calendar?, _: Calendar? ->
                    tvDateNow.text = DateTimeUtil.convertDateToString(calendar?.time, "dd/MM/yyyy")
                    explanationDate = DateTimeUtil.convertDateToString(calendar?.time, "yyyy-MM-dd")
                    getListWorkShift(explanationDate.toString(), state)
                }
            dialog.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showDialogNull4Field(){
        // Shows a fixed information dialog with no title. The send and draft buttons use it when
        // null4Field is true.
        ModernDialogInfo.newInstance(
            null,
            "Bạn cần nhập ít nhất 1 thời điểm chấm vào/ra. Vui lòng kiểm tra lại",
            null
        )
            .show(childFragmentManager)
    }

    private fun showListWorkShift() {
        // Opens the shift picker over listWork with the current shift preselected; nothing opens
        // while listWork is null. A pick replaces the shift ID, the shift name and all four time
        // fields. Labels change only for non-null times, so a null time keeps its old label until
        // checkShowRowInOutTime sets "-" for rows the shift turns off. The summary stays empty
        // unless both start and end are present.
        try {
            listWork?.let {
                DialogListWorkShift.newInstance(
                    it,
                    state,
                    mWorkingShiftID
                ) { workingShift, id, workShiftName, workBreakFrom, workBreakTo, workTimeFrom, workTimeTo, _ ->
                    requireView().findViewById<TextView>(R.id.tvShiftType).text = workShiftName
                    // Luu lai workShiftName
                    mWorkingShiftID = id
                    mWorkingShiftName = workShiftName
                    mStartBreakTimeSelect = workBreakTo
                    mEndBreakTimeSelect = workBreakFrom
                    mStartTimeSelect = workTimeFrom
                    mEndTimeSelect = workTimeTo
                    mStartTimeSelect?.let {
                        requireView().findViewById<TextView>(R.id.tvHourStart).text = it.substring(0, 5)
                    }
                    mEndBreakTimeSelect?.let {
                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = it.substring(0, 5)
                    }
                    mStartBreakTimeSelect?.let {
                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = it.substring(0, 5)
                    }
                    mEndTimeSelect?.let {
                        requireView().findViewById<TextView>(R.id.tvHourEnd).text = it.substring(0, 5)
                    }
                    requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text =
                        if (mStartTimeSelect == null || mEndTimeSelect == null) {
                            ""
                        } else {
                            String.format("%s - %s", mStartTimeSelect?.substring(0, 5), mEndTimeSelect?.substring(0, 5))
                        }

                    checkShowRowInOutTime(workingShift)
                }.show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showToastRangeNotValid() {
        // Builds the toast from the window texts left by the last inStartTimeRange and
        // inBreakTimeRange run, so one of those must run first. With a break window both windows
        // are listed, joined by the word in the format string; without one, only the start window
        // appears.
        try {
            if (stringValidBreakTimeRange != null) {
                MISACommon.showToastError(
                    mActivity,
                    String.format(
                        "%s %s hoặc %s",
                        getString(R.string.time_not_valid),
                        stringValidStartTimeRange,
                        stringValidBreakTimeRange
                    )
                )
            } else {
                MISACommon.showToastError(
                    mActivity,
                    String.format(
                        "%s %s",
                        getString(R.string.time_not_valid),
                        stringValidStartTimeRange
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a successful save, the approver is stored on the server through the presenter and in
     * the local cache, the screen closes, and ReloadDataFormEvent is posted on the default
     * EventBus. A typeIntent of 1 pops before running consumer. Any other value, null included,
     * runs consumer first, then pops and hides the keyboard.
     */
    override fun addNewUpdateTimeKeeperSuccess() {
        try {
            mPresenter.saveToUserOption(mUpdateTimeKeeperParam!!)
            addLocalCacheCnBUserOption(mUpdateTimeKeeperParam!!)
            if (mTypeIntent == null || mTypeIntent != 1) {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            } else {
                navigator.popFragment()
                consumer?.invoke()
            }
            EventBus.getDefault()
                .post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns the loaded process setting, which is null until checkProcess finishes and stays null
     * in isMisa() mode.
     */
    fun getMProcess(): ApplicationProcessApproval? {
        return mProcess
    }

    fun getMTypeIntent(): Int? {
        return mTypeIntent
    }

    /**
     * Enables both bottom buttons at full opacity when canSendNewUpdateTimeKeeper holds, and
     * disables them at half opacity otherwise. It runs again after the reason, the approver or the
     * process approver changes.
     */
    private fun validateButtonSend() {
        try {
            if (canSendNewUpdateTimeKeeper()) {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 1f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 1f
            } else {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 0.5f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stores the new shift list. For both the add and the edit code, checkAddNewUpdateTimeKeeper
     * then replaces the picked times and the shift ID with those of the list's first shift. Any
     * other code only stores the list.
     */
    override fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?) {
        try {
            listWork = listItem
            when (ECheckUpdateTimeKeeper.enumOf(type)) {
                ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER -> {
                    checkAddNewUpdateTimeKeeper()
                }

                ECheckUpdateTimeKeeper.EDIT_TIME_KEEPER -> checkAddNewUpdateTimeKeeper()

                else -> {}
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies a freshly loaded record. A null ID shows the not-exist toast and pops the screen.
     * When ofMe was not given, it is resolved here: true when the user is the approver, false when
     * the user is the owner, and initView then runs again. If neither matches, it stays null.
     * State 4 gets the read-only layout first, and every state then gets setDataView and
     * displayAction.
     */
    override fun getDetailUpdateTimekeeperSuccess(response: UpdateTimekeeper) {
        try {
            if (response.updateTimekeeperID == null) {
                MISACommon.showToastError(
                    mActivity,
                    getString(R.string.attendance_not_exist)
                )
                navigator.popFragment()
            }
            updateTimekeeper = response
            updateTimekeeper.notes = response.notes
            displayNotes()
            if (ofMe == null) {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = true
                    initView(requireView())
                } else if (updateTimekeeper.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = false
                    initView(requireView())
                }
            }

            if (state == 4) {
                setDataGetDetailSuccess()
            }
            setDataView()
            displayAction()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Closes the screen after a delete and lets the caller refresh.
     */
    override fun deleteUpdateTimeKeeperSuccess() {
        try {
            navigator.popFragment()
            consumer?.invoke()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteUpdateTimeKeeperFailed() {
        // Shows the generic application error message.
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * Formats a date as yyyy-MM-dd'T'HH:mm:ss.SSS, the createdDate format of locally added notes
     * with images.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    // Loads the approval process setting first unless running as MISA, then runs the callback
    fun checkProcess(consumer: () -> Unit) {
        // mProcess is assigned before the callback runs, so code inside the callback can branch on
        // isApply.
        if (!MISACommon.isMisa()) {
            mPresenter.getUpdateTimekeeperProcessSetting {
                mProcess = it
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    override fun initView(view: View) {
        // Builds the screen for the current state. Image notes are offered only outside isMisa().
        // initEvents runs before checkProcess, and all state-specific loading waits inside the
        // checkProcess callback, so calculateNextStep and the approver logic see the loaded
        // process. The note fragment is created last and added into frameNote. The method can run
        // a second time, from getDetailUpdateTimekeeperSuccess, once ofMe is resolved.
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            initRvNoteImage()
            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            // The employee header shows when ofMe is true, or when the current user is the
            // record's approver.
            if (ofMe != true) {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility =
                        View.VISIBLE
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility =
                    View.VISIBLE
            }
            requireView().findViewById<AvatarView>(R.id.av).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(
                (AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())
            )
            initEvents()
            checkProcess {
                if (state == EntityState.ADD) {
                    initDataSetView()
                    requireView().findViewById<TextView>(R.id.tvTitleDetail).text =
                        mActivity.resources.getString(R.string.time_keeper_update_value_add)

                    // A new request keeps a date handed in with the record, taking the part before
                    // "T"; otherwise it uses today.
                    if (updateTimekeeper.explanationDate != null) {
                        getListWorkShift(
                            updateTimekeeper.explanationDate!!.split("T")[0],
                            1
                        )
                        requireView().findViewById<TextView>(R.id.tvDateNow).text =
                            DateTimeUtil.convertDateTime(
                                updateTimekeeper.explanationDate ?: "",
                                "dd/MM/yyyy"
                            )
                    } else {
                        getListWorkShift(
                            getDateNow(),
                            1
                        )
                    }

                    requireView().findViewById<TextView>(R.id.tvPersonAccept).text =
                        mApprovalName
                    requireView().findViewById<TextView>(R.id.tvShiftType).text =
                        updateTimekeeper.workingShiftName
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.GONE

                    // With a process, the direct manager is proposed only when the first step's
                    // stepOrder equals the computed next step and its approverType is 1. Otherwise
                    // the cached approver, if any, is written onto the record. Without a process,
                    // bindDirectManager always runs.
                    if (mProcess?.isApply == true) {
                        val listProcess = mProcess?.processApprovalStep
                        val nextStep = calculateNextStep()
                        if (listProcess != null && !listProcess.isNullOrEmpty()) {
                            val typeApprover = listProcess[0].stepOrder
                            val approvalType = listProcess[0].approverType

                            if (typeApprover == nextStep && approvalType == 1) {
                                bindDirectManager()
                            } else {
                                val updateTimekeepingEmployee =
                                    AppPreferences.cacheUserOptionCnb?.userOptions?.updateTimekeepingEmployee
                                Log.e("jdoe cache", Gson().toJson(updateTimekeepingEmployee))
                                updateTimekeepingEmployee?.let {
                                    updateTimekeeper.approvalName = it.approvalName
                                    updateTimekeeper.approvalToID = it.approvalToID
                                    requireView().findViewById<TextView>(R.id.tvPersonAccept).text =
                                        updateTimekeeper.approvalName
                                }
                            }
                        }
                    } else {
                        bindDirectManager()
                    }
                    // Copies a record approver into the working fields, so an approver set on the
                    // record or taken from the cache is the one sent.
                    if (updateTimekeeper.approvalToID != null) {
                        mApprovalID = updateTimekeeper.approvalToID
                        mApprovalName = updateTimekeeper.approvalName
                    }

                    validateButtonSend()
                } else if (state == EntityState.EDIT) {
                    // Edit mode loads shifts with type 2 and the full record, shows the current
                    // values at once with setDataView, and swaps the bottom buttons for
                    // tvSaveEdit.
                    getListWorkShift(
                        DateTimeUtil.convertDateTime(
                            updateTimekeeper.explanationDate ?: "",
                            "yyyy-MM-dd"
                        ), 2
                    )
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.tvSaveEdit).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                        View.GONE

                    mPresenter.getDetailUpdateTimekeeper(
                        updateTimekeeper.updateTimekeeperID ?: 0
                    )

                    setDataView()
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.GONE
                } else {
                    // Any other state is a detail view: read-only layout, a record load, and the
                    // shifts for today. From the request's own shift, or else the first one, the
                    // four labels get the part after "T" of each time.
                    setDataGetDetailSuccess()
                    mPresenter.getDetailUpdateTimekeeper(
                        updateTimekeeper.updateTimekeeperID ?: 0
                    )
                    mPresenter.getListWorkingShift(
                        getDateNow(),
                        updateTimekeeper.updateTimekeeperID
                    ) { shifts ->
                        // The request's own shift, else the first shift of the day.
                        val shift = shifts?.firstOrNull { it.workingShiftID == updateTimekeeper.workingShiftID } ?: shifts?.firstOrNull()
                        val timeStartShift = shift?.startTime
                        val timeEndShift = shift?.endTime
                        val timeHalfShiftStart = shift?.startBreakTime
                        val timeHalfShiftEnd = shift?.endBreakTime
                        if (!timeStartShift.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvHourStart).text =
                                timeStartShift.split("T")[1]
                        }
                        if (!timeEndShift.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvHourEnd).text =
                                timeEndShift.split("T")[1]
                        }
                        if (!timeHalfShiftStart.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvHourStartBetween).text =
                                timeHalfShiftStart.split("T")[1]
                        }
                        if (!timeHalfShiftEnd.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text =
                                timeHalfShiftEnd.split("T")[1]
                        }

                    }
                }
                // The reason is a single line while it can be edited and up to 100 lines when
                // viewing.
                if (state == EntityState.ADD || state == EntityState.EDIT) {
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 1
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isSingleLine = true
                } else {
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 100
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isSingleLine = false
                }
                validateButtonSend()
                // isMisa() keeps only the start row. The break rows, the end row and all clear
                // icons are hidden, and the titles switch to their single-time wording, parsed as
                // HTML.
                if (isMisa()) {
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween)
                        .gone()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween)
                        .gone()

                    requireView().findViewById<View>(R.id.dividerHourEnd)
                        .gone()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEnd)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourEnd)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStart)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween)
                        .gone()

                    requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                        mActivity.resources.getString(R.string.time_picker_hour_start)
                    requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text =
                        Html.fromHtml(
                            mActivity.resources.getString(R.string.time_picker_hour_end_between),
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text =
                        Html.fromHtml(
                            mActivity.resources.getString(R.string.time_picker_hour_start_between),
                            Html.FROM_HTML_MODE_COMPACT
                        )

                    requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text =
                        Html.fromHtml(
                            mActivity.resources.getString(R.string.time_picker_hour_end),
                            Html.FROM_HTML_MODE_COMPACT
                        )
                } else {
                    requireView().findViewById<View>(R.id.dividerHourEnd)
                        .visible()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween)
                        .visible()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween)
                        .visible()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEnd)
                        .visible()
                    requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_in_start_time)
                    requireView().findViewById<ImageView>(R.id.imgClearHourEnd)
                        .visible()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStart)
                        .visible()
                    requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween)
                        .visible()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween)
                        .visible()

                    requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                        mActivity.resources.getString(R.string.hour_in2)
                    requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_in_break_time)
                    requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_out_break_time)

                    requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_out_end_time)
                }
            }

            // The first callback receives picked images. Non-null images are appended and the
            // editor opens; after 300 ms the note field takes focus and the list refreshes. The
            // second callback opens an existing note for editing. After 300 ms its attachment JSON
            // becomes FileModel entries with only fileId set, and the text is restored with the
            // cursor at the end. Unreadable JSON gives no images. onVisible hides the fake note
            // bar while the LOG filter shows and scrolls to the bottom.
            noteFragment = NoteFragmentForAllApplication.newInstance(
                this,
                { images ->
                    onClickChooseImageComment = false
                    if (images.isNotEmpty()) {
                        images.forEach { file ->
                            file?.let { listNoteImageInput.add(it) }
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                        if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    Handler().postDelayed({
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                    }, 300)
                },
                { note ->
                    try {
                        editNote = note
                        Handler().postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                            val listImage: ArrayList<UploadFileChatEntity>? = try {
                                MISACommon.convertJsonToList(
                                    note.fileAttachs ?: "",
                                    object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                )
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                ArrayList()
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                                if (listImage.isNullOrEmpty()) View.GONE else View.VISIBLE
                            listNoteImageInput.addAll(listImage?.map { note ->
                                FileModel(
                                    fileId = note.FileID,
                                )
                            } ?: arrayListOf())
                            noteImageInputAdapter?.notifyDataSetChanged()
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote)
                                .visibility =
                                View.GONE
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(
                                requireView().findViewById<EditText>(
                                    R.id.etNote
                                )
                            )
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setText(note.content)
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setSelection(
                                    requireView().findViewById<EditText>(R.id.etNote).text.length
                                )
                        }, 300)
                        if (state == EntityState.ADD) requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                            View.GONE
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                },
                { },
                state,
                entityType = EnumTimeKeepingType.UPDATE_TIME_KEEPER,
                onVisible = {
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                        if (noteFragment != null && noteFragment?.getCurrentNoteFilter() == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper)
                        .post {
                            requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(
                                View.FOCUS_DOWN
                            )
                        }
                }
            )
            // noteFragment!! holds because noteFragment was assigned just above.
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Result of choosing the approver
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only OK answers from the employee picker started by chooseEmployee are handled.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val selectedSingeEmployee: ArrayList<AttendanceEmployee>? = MISACommon.convertJsonToList(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                val chooseType = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                if (chooseType == EChooseEmployee.APPROVER) {
                    // The first selected employee becomes the approver and is saved under the same
                    // two preference keys as the process picker uses. An empty selection clears
                    // the approver, which turns the send buttons off through validateButtonSend.
                    if (!selectedSingeEmployee.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvPersonAccept).text =
                            selectedSingeEmployee[0].employeeName
                        mApprovalName = selectedSingeEmployee[0].employeeName
                        mApprovalID = selectedSingeEmployee[0].employeeID
                        AppPreferences.setString(
                            "APPROVAL_NAME_TIME_KEEPER1",
                            selectedSingeEmployee[0].employeeName
                        )
                        AppPreferences.setString(
                            "APPROVAL_ID_TIME_KEEPER1",
                            selectedSingeEmployee[0].employeeID.toString()
                        )
                    } else {
                        mApprovalName = ""
                        mApprovalID = null
                        requireView().findViewById<TextView>(R.id.tvPersonAccept).text = ""
                    }
                    validateButtonSend()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var ApprovalStepId = 0

    /**
     * Resets the note editor after the presenter saved a note. Mode 1, a new note, is inserted at
     * the top of the local list, which is redrawn and scrolled to the bottom. Any other mode
     * reloads the whole record through getDetailUpdateTimekeeper. The bottom buttons end hidden in
     * every case.
     */
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteImageInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = View.GONE
            if (noteState == 1) {
                if (note != null) {
                    updateTimekeeper.notes?.add(0, note)
                    (noteFragment)?.setFullNote_(updateTimekeeper.notes, true)
                    requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper)
                        .post {
                            requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper)
                                .fullScroll(NestedScrollView.FOCUS_DOWN)
                        }
                }
            } else {
                mPresenter.getDetailUpdateTimekeeper(updateTimekeeper.updateTimekeeperID ?: 0)
            }
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateOverLimit(limit: Int, dataLimit: ArrayList<DataLimit>) {
        //Hiển thị dialog hạn mức
        val message = if (dataLimit.isEmpty()) {
            String.format(
                getString(R.string.update_timekeeper_create_over_limit),
                limit
            )
        } else if (dataLimit.size == 1) {
            String.format(
                getString(R.string.update_timekeeper_approve_over_limit),
                dataLimit[0].fullName, dataLimit[0].limitApprove?.toInt() ?: 0
            )
        } else {
            ""
        }

        val dialogInfo = ModernDialogInfo.newInstance(
            title = null,
            content = message
        )
        dialogInfo.show(childFragmentManager)
    }

    override fun onInvalidApproverRequest() {
        try {
            // Tells the user that the approver request is not valid.
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onLimitSend(limit: Any?) {
        //Hiển thị dialog hạn mức
        try {
            // Returns silently on null. A Double limit is shown as an Int, so 5.0 shows 5, and any
            // other type shows 0.
            limit ?: return
            val limitData = if (limit is Double) limit.toInt() else 0
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(
                    getString(R.string.limit_send_add_update_time_keeper),
                    limitData
                )
            )
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter {
        // Creates the presenter with its own CompositeDisposable.
        return AddUpdateTimeKeeperPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_update_time_keeper
    }

    companion object {
        /**
         * Creates the screen with an empty arguments Bundle. ofMe, state, the record, typeIntent
         * and consumer are assigned straight to fields, and updateTimekeeper must be set this way
         * before initView reads it.
         */
        @JvmStatic
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            updateTimeKeeperEntity: UpdateTimekeeper,
            typeIntent: Int? = null,
            consumer: (() -> Unit)?,
            ) =
            AddUpdateTimeKeeperFragment().apply {
                arguments = Bundle().apply {
                }
                this.ofMe = ofMe
                this.state = state
                this.updateTimekeeper = updateTimeKeeperEntity
                this.mTypeIntent = typeIntent
                this.consumer = consumer

            }
    }
}
