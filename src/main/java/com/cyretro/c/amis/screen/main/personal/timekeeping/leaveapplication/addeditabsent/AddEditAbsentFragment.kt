/*
 * Drives one screen that creates, edits, views and acts on a leave application held in
 * mAttendance, as the view half of a presenter contract. Setup runs initView, then after a short
 * delay initViewWithProcess: it loads the approval-process setting when MISACommon.isMisa() is
 * false, builds or fetches the attendance, renders it and wires the listeners. User edits are
 * written straight into mAttendance, and each one re-runs validateButtonSendNewAttendance. A
 * submit goes through day rounding and balance checks before the presenter saves. Presenter
 * results come back through the override callbacks, which refresh fields such as
 * RemainLeaveDayToMonth and senderOverBalance that later checks read, while the state field (ADD,
 * EDIT or a view state) picks the path each method takes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEventListener
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialogV2
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype.AbsentTypeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_add_edit_absent.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Keeps all screen state in mutable fields. newInstance must set state, mAttendance and
 * mLeaveApplicationEntity before the view is created, because initView, the listeners and the
 * action dialogs read them, and mLeaveApplicationEntity is lateinit and throws if read unset.
 */
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    /**
     * Remaining days for the month, as last reported by onGetInfoAttendanceSuccess, or 0.0 when
     * nothing arrived. The save, submit and resubmit paths compare leaveDay with it to decide
     * whether the request goes over the balance. Example: 3 days requested with 2.0 remaining
     * counts as over.
     */
    private var RemainLeaveDayToMonth: Double = 0.0

    /**
     * Note being edited in the note input. Null means sendNote creates a new note. It is reset
     * after a successful note save and when the keyboard closes without an image pick in progress.
     */
    private var editNote: Note? = null

    /**
     * The application shown or edited. Listeners write user choices into it directly. In ADD mode
     * initBaseAttendanceModel replaces it with a fresh default object, so a reference taken before
     * setup no longer matches it afterwards.
     */
    var mAttendance: Attendance? = null

    /**
     * Balance data from the last info request. When MISACommon.isMisa() is false,
     * canSendNewAttendance keeps the send buttons disabled until this is non-null.
     */
    private var mAttendanceInfo: AttendanceInfo? = null

    /**
     * Leave type currently chosen. Its dictionaryKey decides whether the amount is counted in
     * hours (EStatusAbsent.UnpaidLeave.code) or in days, and whether the annual-leave block may
     * show.
     */
    var mAttendanceType: AttendanceType? = null

    /**
     * Wrapper handed to the approve, reject and forward dialogs as a one-item list. It is
     * lateinit, so it must be set by newInstance before any of those buttons is tapped.
     */
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity

    /**
     * Approval-process setting loaded by checkProcess. It stays null when MISACommon.isMisa() is
     * true, so every isApply check then reads false and the non-process paths run.
     */
    private var mProcess: ApplicationProcessApproval? = null

    var noteFragment: NoteFragmentForAllApplication? = null

    /**
     * Adapter over listNoteImageInput for the horizontal strip of images pending on the note
     * input.
     */
    var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Set when the image button is tapped, so the keyboard-close handler keeps the draft note text
     * and images while the picker covers the screen.
     */
    var onClickChooseImageComment: Boolean = false

    /**
     * Images chosen for the note input. Entries that already have a fileId were uploaded earlier;
     * entries without one still need uploadImage in sendNote.
     */
    var listNoteImageInput: ArrayList<FileModel> = arrayListOf()

    /**
     * Balance used for hour-based leave. onSubmitClicked compares numberOfHourLeave with it, and
     * sendAttendance and onSendClick copy it into numRemain for that type.
     */
    private var senderOverBalance: Double? = 0.0

    private var numLeaveCurrentYear: Double? = 0.0

    /**
     * True when the screen is opened for an application that needs action from the current user;
     * it picks the option popup and gates the approval bar.
     */
    var ofMe: Boolean? = false

    /**
     * Screen mode from EntityState: ADD and EDIT allow changes, and any other value is read-only.
     */
    internal var state: Int = EntityState.ADD

    /**
     * Request code for ChooseEmployeeActivity. onActivityResult ignores results that carry any
     * other code.
     */
    private val requestCode: Int = 9999

    /**
     * Run by onAddEditAttendanceSuccess before the fragment pops, so the opener can react to a
     * save. It does nothing by default.
     */
    private var addEditSuccessConsumer: () -> Unit = {}

    /**
     * Types from the last getAttendanceType result, passed to AbsentTypeFragment as its pick list.
     */
    private val listAttendanceType: ArrayList<AttendanceType> = arrayListOf()

    /**
     * Scratch list reused to build the preselection for the single-choice approver and replacer
     * pickers; chooseEmployee clears it on each use.
     */
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()

    /**
     * Stores the approver, related people and substitute of a just-saved application in the local
     * user-option cache, so the next new application can start with them through
     * bindDataFromCache. Existing cached option objects are reused and only attendanceEmployee is
     * replaced. Missing ones are created empty first, so the first save also works with an empty
     * cache.
     */
    private fun addLocalCacheCnBUserOption(attendance: Attendance) {
        val options: ChildApplication = ChildApplication(
            approvalToID = attendance.approvalToID,
            approvalName = attendance.approvalName,
            relationShipIDs = attendance.relationShipIDs,
            relationShipNames = attendance.relationShipNames,
            substituteName = attendance.substituteName,
            substituteID = attendance.substituteID
        )

        val cacheUserOptionCnb = AppPreferences.getCacheUserOptionCnb()

        val cnbUserOptionObject = cacheUserOptionCnb?.userOptions
            ?: CnBUserOptionObject()

        cnbUserOptionObject.attendanceEmployee = options

        val cnbUserOption = cacheUserOptionCnb ?: CnBUserOption()

        cnbUserOption.userOptions = cnbUserOptionObject

        AppPreferences.setCacheUserOptionCnB(cnbUserOption)
    }

    /**
     * Copies the six cached people fields onto mAttendance and does nothing while mAttendance is
     * null. A null cached value overwrites whatever was set before.
     */
    private fun bindDataFromCache(cahceOption: ChildApplication) {
        mAttendance?.apply {
            approvalName = cahceOption.approvalName
            approvalToID = cahceOption.approvalToID
            relationShipIDs = cahceOption.relationShipIDs
            relationShipNames = cahceOption.relationShipNames
            substituteName = cahceOption.substituteName
            substituteID = cahceOption.substituteID
        }
    }

    /**
     * Makes the cached direct manager the approver. A missing user or an ID of 0 leaves the
     * current approver unchanged. Name and ID are each read from the cache again on access.
     */
    private fun bindDirectManager() {
        val directManageID = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID ?: 0
        if (directManageID > 0) {
            this.mAttendance?.apply {
                approvalToID = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID
            }
            this.mAttendance?.apply {
                approvalName = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageName
            }
        }
    }

    /**
     * Asks the presenter how much leave the current range and type cost for the logged-in
     * employee. A date that is empty or does not parse in the yyyy-MM-dd'T'HH:mm:ss.SSS pattern
     * falls back to the current time. On success both the day and hour counts go onto mAttendance.
     * The field shows hours for EStatusAbsent.UnpaidLeave.code types and days otherwise, and
     * view!! throws if the view is gone when the answer arrives.
     */
    private fun calculateDayOff() {
        mPresenter.calculateDayOff(
            attendanceTypeDicKey = this.mAttendanceType?.dictionaryKey,
            attendanceTypeId = this.mAttendanceType?.attendanceTypeID,
            fromDate = DateTimeUtil.convertStringToDate(
                mAttendance?.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            ) ?: Calendar.getInstance().time,
            toDate = DateTimeUtil.convertStringToDate(
                mAttendance?.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            ) ?: Calendar.getInstance().time,
            employeeId = AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID ?: 0,
            onGetDayOffSuccess = { leaveDay, numberOfHour ->
                mAttendance?.leaveDay = leaveDay
                mAttendance?.numberOfHourLeave = numberOfHour
                view!!.findViewById<EditText>(R.id.etDayOff).setText(
                    (if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave else mAttendance?.leaveDay)?.toString() ?: ""
                )
            }
        )
    }

    //region Tính step tiếp theo sau khi đã phê duyệt
    private fun calculateNextStep(): Int {
        // Works out the approval step that follows the current one. A new application starts at
        // step 1; an existing one uses its own step, or 2 when that is null. Steps are counted
        // from 1 while the list starts at 0, hence it[currentStep - 1]. When no condition group
        // matches, the result is currentStep + 1 while adding and currentStep unchanged while
        // editing: ADD gives 2, and editing a step-3 application gives 3.
        var currentStep = if (state == EntityState.ADD) 1 else mAttendance?.step ?: 2
        try {
            // Clears every isValid flag across all steps first. The flags live on the shared
            // mProcess objects and this method runs from several places, so results from an
            // earlier call would otherwise count as matches now.
            mProcess?.processApprovalStep?.forEach { step ->
                step.stepDetails?.forEach { detail ->
                    detail.isValid = false
                }
            }
            // Serializes the application with Gson and parses it back as a JSONObject, so each
            // condition can read a field by its conditionFieldName string. JSONObject.get throws
            // for a name the JSON lacks, which sends control to the inner catch.
            val leaveApplicationJson = Gson().toJson(mAttendance)
            val leaveApplicationAsJsonObject = JSONObject(leaveApplicationJson)
            // A null or empty step list skips evaluation and falls through to the default at the
            // end of the method.
            mProcess?.processApprovalStep?.takeIf { it.isNotEmpty() }?.let {
                try {
                    // An index outside the list, for example step 4 of a three-step process,
                    // throws here and is handled by the inner catch.
                    val currentApproval: ProcessApprovalStep = it[currentStep - 1]
                    // Collects every condition group touched in this step. A group passes only
                    // when all of its details are valid.
                    val markId: HashSet<Int> = HashSet()
                    currentApproval.stepDetails?.forEach { detail ->
                        markId.add(detail.conditionGroupID)
                        // Raw value of the named field, compared below with the values configured
                        // on the detail.
                        val value = leaveApplicationAsJsonObject[detail.conditionFieldName]

                        when (EConditionType.enumOf(detail.conditionType)) {
                            // Multi-choice condition: conditionValueID is a semicolon list of
                            // integer IDs such as 3;7;9. EQUAL passes when the field value is one
                            // of them; DIFFERENT and any other operator pass when it is not. An
                            // entry that is not a number makes toInt throw, which reaches the
                            // inner catch.
                            EConditionType.CHOOSE_MANY -> {
                                val listCondition = detail.conditionValueID?.split(";")
                                    ?.map { it.toInt() }
                                // return@forEach skips only this detail. Its group ID is already
                                // recorded but it stays invalid, so its group cannot pass.
                                if (listCondition.isNullOrEmpty()) return@forEach
                                when (EOperatorType.enumOf(detail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (listCondition.contains(value)) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (!listCondition.contains(value)) {
                                            detail.isValid = true
                                        }
                                    }
                                    else -> {
                                        if (!listCondition.contains(value)) {
                                            detail.isValid = true
                                        }
                                    }
                                }
                            }
                            // Organization condition: same semicolon ID list, but only EQUAL and
                            // DIFFERENT can pass. Any other operator leaves the detail invalid and
                            // so blocks its group.
                            EConditionType.CHOOSE_ORGANIZATION -> {
                                val listCondition = detail.conditionValueID?.split(";")
                                    ?.map { it.toInt() }
                                if (listCondition.isNullOrEmpty()) return@forEach
                                when (EOperatorType.enumOf(detail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (listCondition.contains(value)) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (!listCondition.contains(value)) {
                                            detail.isValid = true
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                            // Numeric condition. The field value is cast to Double and, except for
                            // IN_RANGE, cut to Int before comparing with conditionValue, so 2.9
                            // counts as 2 and fails BIGGER than 2. IN_RANGE compares the uncut
                            // value against an inclusive range, so 2.5 passes for 2..3. A value
                            // that is not a Double makes the cast throw and goes to the inner
                            // catch.
                            EConditionType.NUMBER -> {
                                val conditionValue = detail.conditionValue
                                when (EOperatorType.enumOf(detail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if ((value as Double).toInt() == conditionValue) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if ((value as Double).toInt() != conditionValue) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.IN_RANGE -> {
                                        if ((value as Double) >= detail.conditionValueFrom &&
                                            value <= detail.conditionValueTo
                                        ) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.BIGGER -> {
                                        if ((value as Double).toInt() > conditionValue) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.BIGGER_OR_EQUAL -> {
                                        if ((value as Double).toInt() >= conditionValue) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.SMALLER -> {
                                        if ((value as Double).toInt() < conditionValue) {
                                            detail.isValid = true
                                        }
                                    }
                                    EOperatorType.SMALLER_OR_EQUAL -> {
                                        if ((value as Double).toInt() <= conditionValue) {
                                            detail.isValid = true
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }

                    // Checks the groups in HashSet order and returns at the first fully valid one:
                    // its conditionActionStep when set, else the next step. Example: step 1 has
                    // group 5 with two details, both valid, and conditionActionStep 3, so the
                    // result is 3. If either detail fails, no group passes and the default below
                    // applies.
                    if (markId.size > 0) {
                        val markIdToArray = markId.toArray()
                        for (index in markIdToArray.indices) {
                            val listCondition =
                                currentApproval.stepDetails?.filter { it.conditionGroupID == markIdToArray[index] }
                            if (!listCondition.isNullOrEmpty()) {
                                if (listCondition.count { it.isValid } == listCondition.size) {
                                    currentStep = listCondition[0].conditionActionStep ?: currentStep + 1
                                    return currentStep
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while evaluating the step yields the default: the next step when
                    // adding, the same step when editing.
                    MISACommon.handleException(e)
                    if (state != EntityState.EDIT) {
                        currentStep += 1
                    }
                    return currentStep
                }
            }
            // No group matched, or there were no steps at all.
            return if (state == EntityState.EDIT) currentStep else currentStep + 1
        } catch (e: Exception) {
            // A failure outside the step evaluation, for example while serializing, uses the same
            // default.
            MISACommon.handleException(e)
            return if (state == EntityState.EDIT) currentStep else currentStep + 1
        }
    }

    //endregion

    /**
     * Lấy số ngày nghỉ được làm tròn trên BE, nếu khác số ngày đã nhập thì cập nhật, thông báo rồi mới tiếp tục
     */
    private fun calculateRoundingIfCustomer(b: () -> Unit) {
        // When MISACommon.isMisa() is true, rounding is skipped and b runs at once.
        if (MISACommon.isMisa()) {
            b()
        } else {
            // Otherwise the presenter returns the entered and rounded values, and a null response
            // or equal values continue at once. Example: leaveday 1.3 with rounding 1.5 writes 1.5
            // into mAttendance and the field, then shows both numbers. b runs only from that
            // dialog's callback, so the save continues with the rounded value.
            mPresenter.calculateRounding(mAttendance?.leaveDay) { calculateRoundingResponse ->
                if (calculateRoundingResponse != null && calculateRoundingResponse.leaveday != calculateRoundingResponse.rounding) {
                    mAttendance?.leaveDay = calculateRoundingResponse.rounding
                    requireView().findViewById<EditText>(R.id.etDayOff).setText(mAttendance?.leaveDay.toString())
                    val message = String.format(
                        getString(
                            R.string.Attendance_rounding,
                            calculateRoundingResponse.leaveday.toString(),
                            calculateRoundingResponse.rounding.toString()
                        )
                    )
                    val modernDialogInfo = ModernDialogInfo.newInstance("", message) {
                        b()
                    }
                    modernDialogInfo.show(childFragmentManager)
                } else {
                    b()
                }
            }
        }
    }

    /**
     * Kiểm tra đủ điều kiện để gửi đơn
     */
    private fun canSendNewAttendance(): Boolean {
        try {
            // Required in every variant: both dates, a type ID, a non-blank reason, an approver
            // and a non-blank day-off field. Substitute and related people are optional.
            var res = !mAttendance?.fromDate.isNullOrEmptyOrBlankValue() &&
                    !mAttendance?.toDate.isNullOrEmptyOrBlankValue() &&
                    (mAttendance?.attendanceTypeID != null) &&
                    !mAttendance?.reason.isNullOrEmptyOrBlankValue() &&
                    (mAttendance?.approvalToID != null) && !requireView().findViewById<EditText>(R.id.etDayOff).text.isNullOrEmptyOrBlankValue()
            // Extra rule by variant. With isMisa() true, a paid-leave application must not be 0
            // days, so 0.0 with PaidLeave disables sending. Otherwise balance info must have
            // arrived through onGetInfoAttendanceSuccess.
            res = if (MISACommon.isMisa()) {
                res && (mAttendance?.dictionaryKey != EStatusAbsent.PaidLeave.code || mAttendance?.leaveDay != 0.0)
            } else {
                res && (mAttendanceInfo != null)
            }
            return res
        } catch (e: Exception) {
            // A view lookup failure, for example after the view is destroyed, counts as not
            // sendable.
            MISACommon.handleException(e)
            return false
        }

    }

    /**
     * Kiểm tra ẩn hoặc hiện layout chứa các nút duyệt đơn, chuyển tiếp, từ chối
     * state == EntityState.ADD || state == EntityState.EDIT, ofMe khác true hoặc người duyệt đơn không phải mình => ẩn toàn bộ
     * MISACommon.isMisa() = false, đơn theo quy trình (isProcess = true), nextStep khác 0 và step khác số bước của quy trình
     * => ẩn lnApprove, ẩn lnTransfer nếu đơn đã bị từ chối
     * Các trường hợp còn lại của đơn theo quy trình => ẩn lnTransfer, ẩn lnApprove nếu đơn đã được duyệt
     * Xét đến nếu cả 3 bị ẩn thì ẩn layout chứa cả 3
     */
    fun checkDisplayAction() {
        // Example: viewing an application whose approvalToID is the logged-in employee, with ofMe
        // true, keeps the bar. The same application opened in EDIT, or viewed by anyone else,
        // hides it.
        if (state == EntityState.EDIT || state == EntityState.ADD || ofMe != true || mAttendance?.approvalToID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
            // Check hiện hoặc ẩn từng bộ phận nhỏ
            if (!MISACommon.isMisa()) {
                if (mAttendance?.isProcess == true) {
                    // Last step reached when nextStep is 0 or step equals the number of steps.
                    // Step 3 of three shows Approve unless already approved and hides Transfer.
                    // Step 2 of three with nextStep 3 hides Approve and shows Transfer unless
                    // rejected.
                    if (mAttendance?.nextStep == 0 || mAttendance?.step == mProcess?.processApprovalStep?.size) {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            if (ELeaveApplicationStatus.enumOf(mAttendance?.status) == ELeaveApplicationStatus.APPROVED) View.GONE else View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            if (ELeaveApplicationStatus.enumOf(mAttendance?.status) == ELeaveApplicationStatus.REJECTED) View.GONE else View.VISIBLE

                    }

                }
            }
            // lnReject is not changed in this method, so it keeps the visibility displayAction
            // gave it when all three are compared.
            if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            }
        }

    }

    //region Choose Employee
    /**
     * Mở màn hình chọn nhân viên: người thay thế, người duyệt hoặc người liên quan
     *
     * Người liên quan được lưu theo cú pháp: id;id;id và tên tương ứng theo thứ tự
     * @param title: Tiêu đề màn hình
     * @param singleChooseMode: chỉ cho chọn một người hay không
     * @param type : loại người đang chọn (EChooseEmployee)
     * @param canChooseNone: khi chọn lại, có được để trống hay không
     */
    private fun chooseEmployee(
        title: String, singleChooseMode: Boolean = true, type: Int, canChooseNone: Boolean = false
    ) {
        // intent is assigned inside the try. The catch returns, so the second block only runs once
        // intent is set.
        val intent: Intent
        try {
            intent = Intent(context, ChooseEmployeeActivity::class.java)
            var shownFinal: String?
            val defaultEmployee = AttendanceEmployee()
            when (type) {
                // Single-choice pickers get the current person, if any, as a one-item JSON list
                // marked selected. With nobody set, an empty string is sent instead.
                EChooseEmployee.REPLACER -> {
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.substituteID != null) {
                        defaultEmployee.employeeID = mAttendance?.substituteID
                        defaultEmployee.employeeName = mAttendance?.substituteName
                        defaultEmployee.isSelected = true
                        selectedSingeEmployee?.add(defaultEmployee)
                    }
                    shownFinal = if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(selectedSingeEmployee)
                    intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, shownFinal)
                }
                EChooseEmployee.APPROVER -> {
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.approvalToID != null) {
                        defaultEmployee.employeeID = mAttendance?.approvalToID
                        defaultEmployee.employeeName = mAttendance?.approvalName
                        defaultEmployee.isSelected = true
                        selectedSingeEmployee?.add(defaultEmployee)
                    }
                    shownFinal = if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(selectedSingeEmployee)
                    intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, shownFinal)
                }
                EChooseEmployee.RELATER -> {
                    // Related people are kept as parallel ID and name strings separated by
                    // semicolons and paired by position: IDs "12; 15" and names "An; Binh" give
                    // 12/An and 15/Binh. An ID that is not a number is skipped, but its name slot
                    // is still used up, so later pairs stay aligned. With no IDs at all, no
                    // preselection extra is added.
                    if (!mAttendance?.relationShipIDs.isNullOrEmptyOrBlankValue()) {
                        shownFinal = try {
                            val firstIds = mAttendance?.relationShipIDs?.split(";")
                            val firstNames = mAttendance?.relationShipNames?.split(";")
                            val combine = ArrayList<AttendanceEmployee>()
                            if (!firstIds.isNullOrEmpty() && !firstNames.isNullOrEmpty()) {
                                firstIds.forEachIndexed { index, it ->
                                    val itFinal = it.trim().toIntOrNull()
                                    if (itFinal != null) {
                                        val emm = AttendanceEmployee()
                                        emm.employeeID = itFinal
                                        emm.fullName = firstNames[index].trim()
                                        emm.employeeName = firstNames[index].trim()
                                        combine.add(emm)
                                    }
                                }
                            }
                            Gson().toJson(combine)
                        } catch (e: Exception) {
                            // Fewer names than IDs makes firstNames[index] throw, and the picker
                            // then opens with an empty preselection.
                            MISACommon.handleException(e)
                            ""
                        }
                        intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, shownFinal)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return
        }
        try {
            intent.putExtra(MISAConstant.SCREEN_TITLE, title)
            intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
            // onActivityResult reads the same key from the result data to decide which field to
            // update.
            intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)
            intent.putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)

            // The picked list comes back in onActivityResult under requestCode.
            startActivityForResult(
                intent, requestCode
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the option icon and the three action buttons from the application status; any other
     * status leaves them as they are. A rejected application offers Approve only, an approved one
     * Reject only, and one waiting for approval shows all three.
     */
    fun displayAction() {
        when (ELeaveApplicationStatus.enumOf(mAttendance?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // Options are shown outside add/edit mode, or to the user the application is addressed to
                requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                    if (ofMe != null && state != EntityState.EDIT && state != EntityState.ADD ||
                        mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                    ) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
            }
            // For rejected and approved applications, the option icon shows only when isMisa() is
            // false and isProcess is set in one of its three encodings: 1, 1.0 or true.
            ELeaveApplicationStatus.REJECTED -> {
                if (MISACommon.isMisa())
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                else
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (listOf(1, 1.0, true).contains(mAttendance?.isProcess ?: null)) View.VISIBLE else View.GONE

                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa())
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                else
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (listOf(1, 1.0, true).contains(mAttendance?.isProcess ?: null)) View.VISIBLE else View.GONE

                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            else -> {}
        }
    }

    fun displayApprover() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
            .setContent(mAttendance?.approvalName ?: "")
    }

    /**
     * Passes the full note list to the note fragment; nothing happens while noteFragment is null.
     */
    fun displayNotes() {
        noteFragment?.setFullNote(
            mAttendance?.notes
        )
    }

    /**
     * Shows related names without a trailing semicolon, so "An; Binh;" becomes "An; Binh". The
     * names are trimmed, and a null is turned into an empty string on mAttendance itself, not only
     * on screen.
     */
    fun displayRelater() {
        try {
            mAttendance?.apply {
                relationShipNames = relationShipNames?.trim() ?: ""
            }
            if (!mAttendance?.relationShipNames.isNullOrEmptyOrBlankValue()) {
                if (mAttendance?.relationShipNames?.matches(Regex(".*;$")) == true)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(mAttendance?.relationShipNames!!.dropLast(1))
                else requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setContent(mAttendance?.relationShipNames!!)
            } else
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setContent("")
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun displayReplacer() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
            .setContent(mAttendance?.substituteName ?: "")
    }

    /**
     * Shows the sender's avatar, name and a "position - unit" line. When either part is empty the
     * separator is removed: "Dev" with no unit gives "Dev", and no position with unit "HR" gives
     * "HR".
     */
    @SuppressLint("SetTextI18n")
    fun displaySenderInfo() {
        requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
        // The avatar is set only while the fragment still has a context.
        context?.let {
            val defaultAvatarColor = ContextCompat.getColor(it, R.color.default_color_avatar)
            requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                mAttendance?.employeeName,
                defaultAvatarColor
            ).setAvatarCAndBFromId(
                mAttendance?.employeeID
            )
        }
        requireView().findViewById<TextView>(R.id.tvUserName)?.text = mAttendance?.employeeName
        val desc = String.format(
            "%s - %s",
            mAttendance?.jobPositionName ?: "",
            mAttendance?.organizationUnitName ?: ""
        )
        if (mAttendance?.jobPositionName.isNullOrEmpty() ||
            mAttendance?.organizationUnitName.isNullOrEmpty()
        )
            requireView().findViewById<TextView>(R.id.tvDesc)?.text =
                desc.replace(" - ", "")
        else requireView().findViewById<TextView>(R.id.tvDesc)?.text = desc
    }

    /**
     * Shows the range as two dd/MM/yyyy HH:mm values joined by " - ". The field is left unchanged
     * when either date is missing.
     */
    fun displayTime() {
        try {
            if (mAttendance?.fromDate == null || mAttendance?.toDate == null) return
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s",
                    DateTimeUtil.convertDateTime(
                        mAttendance?.fromDate
                            ?: "", "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.toDate
                            ?: "", "dd/MM/yyyy HH:mm"
                    ),
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Prepares mAttendance and hands an AttendanceResponse to b. In ADD it creates a one-day
     * paid-leave application for the logged-in user, fills in the approver and other people, sets
     * the time range and computes the day count. Otherwise it loads the saved application by
     * attendanceID and passes the response on only when it is not null.
     */
    private fun initBaseAttendanceModel(b: (attendanceResponse: AttendanceResponse) -> Unit) {
        try {
            // Records the mode on the incoming object before ADD replaces it.
            mAttendance?.state = state
            if (state == EntityState.ADD) {
                mAttendance = Attendance().apply {
                    val user = AppPreferences.cacheUserCAndB?.userInfo
                    dictionaryKey = EStatusAbsent.PaidLeave.code
                    leaveDay = 1.0
                    employeeID = user?.employeeID
                    employeeName = user?.fullName
                    tenantID = user?.tenantID
                    organizationUnitID = user?.organizationUnitID
                    organizationUnitName = user?.organizationUnitName
                    createdDate = Calendar.getInstance().time
                    status = ELeaveApplicationStatus.WAITING_APPROVE.code
                    notes = arrayListOf()
                    reason = ""
                    jobTitleID = user?.jobTitleID
                    jobTitleName = user?.jobTitleName
                    jobPositionID = user?.jobPositionID
                }
                // With an applied process, the direct manager becomes approver only when the first
                // step's stepOrder equals the computed next step and its approverType is 1; any
                // other case uses the cached people. Example: with no matching condition group the
                // next step for ADD is 2, so a first step with stepOrder 1 falls back to the
                // cache.
                if (mProcess?.isApply == true) {
                    val listStep = mProcess?.processApprovalStep
                    val nextStep = calculateNextStep()
                    if (!listStep.isNullOrEmpty()) {
                        val step = listStep[0]
                        val type = step.stepOrder
                        val typeApprover = step.approverType
                        if (type == nextStep && typeApprover == 1)
                            bindDirectManager()
                        else
                            AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee?.apply {
                                bindDataFromCache(
                                    this
                                )
                            }
                    }
                } else
                    AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee?.apply {
                        bindDataFromCache(
                            this
                        )
                    } ?: run {
                        bindDirectManager()
                    }

                // With isMisa() true the fixed 8:00 to 17:30 default range applies; otherwise the
                // range comes from the employee's working shift.
                if (MISACommon.isMisa()) {
                    setDefaulStartTimeEndTime()
                } else
                    getListWorkingShift { startWorking, endWorking, isNextDay ->
                        if (startWorking != null && endWorking != null) {
                            // Shift times arrive as HH:mm:ss strings, and parsing them gives a
                            // date on the epoch day. Year, month and day are therefore copied from
                            // today before the two are compared.
                            val yDate = Calendar.getInstance()
                            val startDate = Calendar.getInstance()
                            startDate.time =
                                SimpleDateFormat("HH:mm:ss").parse(startWorking)
                            val endDate = Calendar.getInstance()
                            endDate.time = SimpleDateFormat("HH:mm:ss").parse(endWorking)
                            startDate.set(Calendar.YEAR, yDate.get(Calendar.YEAR))
                            startDate.set(Calendar.MONTH, yDate.get(Calendar.MONTH))
                            startDate.set(Calendar.DATE, yDate.get(Calendar.DATE))
                            endDate.set(Calendar.YEAR, yDate.get(Calendar.YEAR))
                            endDate.set(Calendar.MONTH, yDate.get(Calendar.MONTH))
                            endDate.set(Calendar.DATE, yDate.get(Calendar.DATE))
                            // An end before the start, or a shift flagged as next day, moves the
                            // end to tomorrow. Example: 22:00:00 to 06:00:00 gives today 22:00 to
                            // tomorrow 06:00, while 08:00:00 to 17:30:00 stays on today.
                            if (endDate.time.before(startDate.time) || isNextDay)
                                endDate.add(Calendar.DAY_OF_MONTH, 1)
                            mAttendance?.fromDate = convertDateToString(startDate.time)
                            mAttendance?.toDate = convertDateToString(endDate.time)
                        } else {
                            // No shift came back, so the 8:00 to 17:30 default is used.
                            setDefaulStartTimeEndTime()
                        }
                        // The day count is recomputed for the new range before the response is
                        // built.
                        calculateDayOff()
                        // A Gson round trip copies mAttendance into an AttendanceResponse field by
                        // field, through matching JSON names.
                        val attendanceResponse = Gson().fromJson<AttendanceResponse>(
                            Gson().toJson(mAttendance),
                            AttendanceResponse::class.java
                        )
                        b(attendanceResponse)
                    }
            } else {
                // Existing application: a missing ID is sent as 0, and a null response never
                // reaches b.
                mPresenter.detailAttendance(mAttendance?.attendanceID ?: 0) { response ->
                    response?.let {
                        b(response)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Wires every click, text and keyboard handler. Editing handlers are attached only in ADD and
     * EDIT. Other states make the reason and day-off fields unfocusable and hide the navigation
     * icons, so the screen is read-only. It uses the synthetic view references, so it must run
     * after the view exists.
     */
    private fun initListener() {
        try {
            imgChooseImg.setOnClickListener {
                MISACommon.disableView(it)
                // Set before the picker opens, so the keyboard-close handler below keeps the
                // draft.
                onClickChooseImageComment = true
                noteFragment?.selectPictureComment()
            }
            icSendNote.setOnClickListener {
                sendNote()
            }
            // Tapping the placeholder opens the real note input. The image strip shows only when
            // images are pending, and in ADD the bottom buttons hide to make room for the
            // keyboard.
            tvNote.setOnClickListener {
                lnNote.visibility = View.VISIBLE
                rvImgNote.visibility = if (listNoteImageInput.size > 0) View.VISIBLE else View.GONE
                lnFakeNote.visibility = View.GONE
                MISACommon.showKeyboardWithEditText(etNote)
                etNote.requestFocus()

                if (state == EntityState.ADD) {
                    rlBottomButton.visibility = View.GONE
                }
            }

            // Reacts only while neither the reason nor the day-off field has focus, that is, when
            // the note input caused the keyboard change. The etReason null check skips views that
            // are already gone. Closing the keyboard collapses the note input back to the
            // placeholder and, unless an image pick is in progress, discards the draft text,
            // images and editNote. Opening it scrolls to the bottom.
            KeyboardVisibilityEvent.setEventListener(mActivity, KeyboardVisibilityEventListener { isOpen ->
                try {
                    if (etReason != null) {
                        if (!etReason.isFocused && !etDayOff.isFocused) {
                            if (!isOpen) {
                                //Đóng bàn phím
                                //Nếu đang ở màn add -> show tool bar
                                if (state == EntityState.ADD) {
                                    rlBottomButton.visibility = View.VISIBLE
                                    rlBottomAction.visibility = View.GONE
                                }
    
                                if (!onClickChooseImageComment) {
                                    //Xoá editext nhập comment
                                    etNote.setText("")
                                    editNote = null
    
                                    listNoteImageInput.clear()
                                    noteImageInputAdapter?.notifyDataSetChanged()
                                }
    
                                lnNote.visibility = View.GONE
                                rvImgNote.visibility = View.GONE
                                lnFakeNote.visibility = View.VISIBLE
                            } else {
                                // Posted, so the scroll and focus run on a later pass of the UI
                                // loop, after the current layout change.
                                nsv.post {
                                    nsv.fullScroll(View.FOCUS_DOWN)
                                    etNote.requestFocus()
                                }
                                //Mở bàn phím -> ẩn thanh nút nếu ở màn add
                                if (state == EntityState.ADD) {
                                    rlBottomButton.visibility = View.GONE
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            })
            // Reject works on a one-item list holding the current entity. On success the keyboard
            // hides and the screen closes.
            lnReject.setOnClickListener {
                val list = arrayListOf<LeaveApplicationEntity>(mLeaveApplicationEntity)
                val rejectDialog = RejectDialog(listAttendance = list) {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                }
                rejectDialog.show(mActivity.supportFragmentManager)
            }

            lnApprove.setOnClickListener {
            // When isMisa() is false, a process-based application with nextStep -1 cannot be
            // approved, and a notice is shown instead.
            if (!MISACommon.isMisa()) {
                if ((mAttendance?.isProcess == 1 || mAttendance?.isProcess == 1.0 || mAttendance?.isProcess == true) && mAttendance?.nextStep == -1) {
                    ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.process_changed)
                    ).show(childFragmentManager)
                    return@setOnClickListener
                }
            }

                // With isMisa() true, the approve dialog opens directly. Success closes the
                // screen, and a duplicate warning shows the sender's name in a notice.
                if (MISACommon.isMisa()) {
                    val list = arrayListOf<LeaveApplicationEntity>(mLeaveApplicationEntity)
                    val dialog = ApproveDialogV2(listAttendance = list,
                            callBackSuccess = {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                },
                            callBackWarningDuplicate = {
                    MISACommon.hideKeyBoard(requireContext())

                    ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(getString(R.string.error_warning_duplicate), mLeaveApplicationEntity.fullName)
                    ).show(childFragmentManager)
                })
                    dialog.showWarningRcv = false
                    dialog.show(mActivity.supportFragmentManager)
                } else {
                    // Otherwise the presenter checks the deadline first. All valid opens the same
                    // approve dialog, all expired shows an overdue notice, a response with neither
                    // flag does nothing, and a null response shows an error toast.
                    mPresenter.checkOverDue(mLeaveApplicationEntity.attendance?.attendanceID.toString()) { response ->
                        if (response != null) {
                            if (response.isAllValid == true) {
                                val list = arrayListOf<LeaveApplicationEntity>(mLeaveApplicationEntity)
                                val dialog = ApproveDialogV2(listAttendance = list,
                                        callBackSuccess = {
                        MISACommon.hideKeyBoard(requireContext())
                        navigator.popFragment()
                    },
                                        callBackWarningDuplicate = {
                        MISACommon.hideKeyBoard(requireContext())

                        ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                String.format(getString(R.string.error_warning_duplicate), mLeaveApplicationEntity.fullName)
                        ).show(childFragmentManager)
                    })
                                dialog.showWarningRcv = false
                                dialog.show(mActivity.supportFragmentManager)
                            } else if (response.isAllExpired == true) {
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
            }

            // Transfer and option taps go to onForwardClick and onOptionClick in every state.
            lnTransfer.setOnClickListener { onForwardClick(this@AddEditAbsentFragment, it) }

            ivOption.setOnClickListener { onOptionClick(this@AddEditAbsentFragment, it) }
            // Editing handlers: only ADD and EDIT may change the type, people, time, reason and
            // day count.
            if (state == EntityState.EDIT || state == EntityState.ADD) {

                tvAbsentType.setOnClickListener { onAbsentTypeClick(this@AddEditAbsentFragment, it) }
                tvApprover.setOnClickListener { onApproverClick(this@AddEditAbsentFragment, it) }
                tvReplacer.setOnClickListener { onReplacerClick(this@AddEditAbsentFragment, it) }

                tvRelater.setOnClickListener { onRelaterClick(this@AddEditAbsentFragment, it) }

                tvTime.setOnClickListener { onAddAbsentTimeClick() }

                // Each reason change is written to mAttendance and revalidates the send buttons.
                etReason.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        mAttendance?.reason = s.toString()
                        validateButtonSendNewAttendance()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                })

                // The day-off text only revalidates here. The number is parsed into leaveDay when
                // the field loses focus, and again by each submit handler.
                etDayOff.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        validateButtonSendNewAttendance()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

                etDayOff.setOnFocusChangeListener { v, isFocus -> onDayOffFocusChanged(v, isFocus) }

            } else {
                // Read-only states: the fields can't take focus and the picker icons are hidden,
                // so none of the listeners above are reachable.
                etReason.isFocusable = false
                etReason.isClickable = false
                etDayOff.isFocusable = false
                etDayOff.isClickable = false
                tvRelater.setIconNavigateVisible(false)
                tvApprover.setIconNavigateVisible(false)
                tvReplacer.setIconNavigateVisible(false)
                tvAbsentType.setIconNavigateVisible(false)
            }
            // Swallows clicks on the toolbar
            rlToolbar.setOnClickListener {
            }
            // tvSaveDraft runs onSendClick, which saves with NOT_SEND status. tvSend submits a new
            // application, tvSend2 resubmits one, and tvSave saves an edit.
            ivCancel.setOnClickListener { onCancelClick() }
            tvSaveDraft.setOnClickListener { onSendClick() }
            tvSend.setOnClickListener { onSubmitClicked(it) }
            tvSend2.setOnClickListener { onResubmitClicked(it) }
            tvSave.setOnClickListener { onEditSaveClicked(it) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the forward dialog. With an applied process (isMisa() false), it refuses when nextStep
     * is -1, and otherwise passes the sender's employee ID and the computed next step. In every
     * other case it passes null and -99. Success closes the screen.
     */
    private fun onForwardClick(fragment: AddEditAbsentFragment, view: View) {
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            if (mAttendance?.nextStep == -1) {
                val dialogInfo = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                )
                dialogInfo.show(childFragmentManager)
                return
            }
            AttendanceForwardDialog(
                mLeaveApplicationEntity.employeeID,
                calculateNextStep(),
                arrayListOf(mLeaveApplicationEntity)
            ) {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }.show(mActivity.supportFragmentManager)
        } else {
            AttendanceForwardDialog(
                null,
                -99,
                arrayListOf(mLeaveApplicationEntity)
            ) {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }.show(mActivity.supportFragmentManager)
        }
    }

    /**
     * Shows one of two option popups under the option icon: ItemOptionPopup when ofMe is true,
     * OwnerLeaveApplicationOptionPopup otherwise. Both get the suffix "Attendance/<attendanceID>",
     * the process flag read from any of 1, 1.0 or true, and the parsed status, and dim the screen
     * behind them.
     */
    private fun onOptionClick(fragment: AddEditAbsentFragment, view: View) {
        if (ofMe == true) {
            ItemOptionPopup(mActivity, EditOptionCallback(this)).run {
                suffix = String.format(
                    "%s/%s",
                    "Attendance",
                    mAttendance?.attendanceID
                )
                isProcess =
                    mAttendance?.isProcess == 1 || mAttendance?.isProcess == 1.0 || mAttendance?.isProcess == true
                status = ELeaveApplicationStatus.enumOf(mAttendance?.status)
                showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(this)
            }
        } else {
            OwnerLeaveApplicationOptionPopup(
                mActivity,
                OwnerOptionCallback(this)
            ).run {
                suffix = String.format(
                    "%s/%s",
                    "Attendance",
                    mAttendance?.attendanceID
                )
                isProcess =
                    mAttendance?.isProcess == 1 || mAttendance?.isProcess == 1.0 || mAttendance?.isProcess == true
                status = ELeaveApplicationStatus.enumOf(mAttendance?.status)
                showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(this)
            }
        }
    }

    /**
     * Opens the type picker over flRoot with the current type ID and the loaded list. On a pick,
     * the annual-leave block llOnLeave shows only when isMisa() is true and the type is a system
     * type with dictionaryKey 1; every other case shows llUnOnLeave.
     */
    private fun onAbsentTypeClick(fragment: AddEditAbsentFragment, view: View) {
        val isDetailCnB = activity is DetailCnBActivity
        navigator.addFragment(
            R.id.flRoot,
            AbsentTypeFragment.newInstance(
                mAttendance?.attendanceTypeID,
                listAttendanceType,
                consumer = {
                    mAttendanceType = it
                    if (MISACommon.isMisa()) {
                        when {
                            mAttendanceType?.isSystem == true -> {
                                if (mAttendanceType?.dictionaryKey == 1) {
                                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE
                                }
                            }
                            else -> {
                                requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE
                            }
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE
                    }
                    if (MISACommon.isMisa()) {
                        // With isMisa() true, the day count is recalculated for the new type and
                        // current range, and the answer goes to DayOffApplier.
                        mPresenter.calculateDayOff(
                            mAttendanceType?.dictionaryKey,
                            mAttendanceType?.attendanceTypeID,
                            DateTimeUtil.convertStringToDate(
                                mAttendance?.fromDate ?: "",
                                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: Calendar.getInstance().time,
                            DateTimeUtil.convertStringToDate(
                                mAttendance?.toDate ?: "",
                                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: Calendar.getInstance().time,
                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                ?: 0,
                            DayOffApplier(this@AddEditAbsentFragment))
                    } else {
                        // Otherwise the field shows the stored hours or days for the new type, the
                        // type is applied to mAttendance, and the picker is popped.
                        requireView().findViewById<EditText>(R.id.etDayOff).setText(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave.toString() else mAttendance?.leaveDay.toString()
                        )
                        setAttendanceTypeForBaseObjectAndDisplay()
                        navigator.popFragment()
                    }
                }
            )
        )
    }

    /**
     * With an applied process (isMisa() false), the approver comes from the process-aware picker,
     * seeded with the current approver and the computed next step; the pick is written to
     * mAttendance and revalidates sending. Otherwise the generic single-choice picker opens, and
     * its result arrives in onActivityResult.
     */
    private fun onApproverClick(fragment: AddEditAbsentFragment, view: View) {
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            navigator.addFragment(
                R.id.frProcessApproval,
                ChooseProcessApprovalFragment.newInstance(mAttendance?.employeeID, "Attendance", getString(R.string.approver),
                    if (mAttendance?.approvalToID != null) AttendanceEmployee(
                        employeeID = mAttendance?.approvalToID,
                        employeeName = mAttendance?.approvalName
                    ) else null, calculateNextStep(), clickConsumer = {
                        mAttendance?.approvalName = it.employeeName
                        mAttendance?.approvalToID = it.employeeID
                        displayApprover()
                        validateButtonSendNewAttendance()
                    })
            )
        } else {
            chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER)
        }
    }

    /**
     * Replacer: single choice, and the current one may be cleared.
     */
    private fun onReplacerClick(fragment: AddEditAbsentFragment, view: View) {
        chooseEmployee(getString(R.string.replacer), true, EChooseEmployee.REPLACER, true)
    }

    /**
     * Related people: several picks allowed, and the list may be emptied.
     */
    private fun onRelaterClick(fragment: AddEditAbsentFragment, view: View) {
        chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
    }

//region click
    private fun onAddAbsentTimeClick() {
        val isDetailCnB = activity is DetailCnBActivity
        // Opens the time picker with the current range, falling back to now for a missing or
        // unparsable date. The chosen range returns through AbsentTimeCallback.
        navigator.addFragment(R.id.flRoot, AbsentTimeFragment.newInstance(
            DateTimeUtil.convertStringToDate(mAttendance?.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance()
            .time,
            DateTimeUtil.convertStringToDate(mAttendance?.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance()
            .time,
            true,
            AbsentTimeCallback(this)))
    }

    private fun onDayOffFocusChanged(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (view!!.findViewById<EditText>(R.id.etDayOff).text.isNullOrEmptyOrBlankValue()) {
                val tvSend = view!!.findViewById<TextView>(R.id.tvSend)
                tvSend.alpha = 0.5f
                tvSend.isFocusable = false
                tvSend.isClickable = false
                val tvSaveDraft = view!!.findViewById<TextView>(R.id.tvSaveDraft)
                tvSaveDraft.alpha = 0.5f
                tvSaveDraft.isFocusable = false
                tvSaveDraft.isClickable = false
            } else {
                mAttendance?.leaveDay = try {
                    view!!.findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    1.0
                }
            }
        }
    }

    /**
     * Closes the screen without saving; nothing typed so far is kept.
     */
    private fun onCancelClick() {
        MISACommon.hideKeyBoard(requireContext())
        navigator.popFragment()
    }

    /**
     * Saves the application without sending it (status NOT_SEND). It re-reads the day count,
     * checks the required fields and a zero-day system annual type, applies rounding, then checks
     * the remaining balance before handing mAttendance to the presenter. A failed check shows a
     * notice instead.
     */
    private fun onSendClick() {
        // Text that is not a number becomes 1.0.
        mAttendance?.leaveDay = try {
            view!!.findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            1.0
        }
        if (canSendNewAttendance()) {
            // A system type with dictionaryKey 1 and 0 days is refused.
            if (mAttendance?.leaveDay == 0.0 && mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                val modernDialogInfo =
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(
                                R.string.attendance_leave_day_must_bigger_than_0
                            )
                        )
                modernDialogInfo.show(childFragmentManager)
                return
            }
            calculateRoundingIfCustomer {
                mAttendance?.leaveDay?.let {
                    // Over balance, for example 3 days against RemainLeaveDayToMonth 2.0. The save
                    // still goes ahead when the month total is unknown and the type is not a
                    // system type; otherwise a notice names the paid-leave or other limit. A null
                    // leaveDay skips this check.
                    if (it > RemainLeaveDayToMonth) {
                        // Over the remaining balance: only non-system types without a monthly total may still be saved
                        if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.isSystem != true) {
                            mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                            // New applications take a snapshot of the balance: used days, the
                            // remaining amount (hour balance for the unpaid-leave type, monthly
                            // remainder otherwise) and the month total, plus position and employee
                            // code from the user cache.
                            if (state == EntityState.ADD) {
                                mAttendance?.let { attendance ->
                                    attendance.totalLeaved = mAttendance?.totalUsedLeaveDay
                                    attendance.numRemain = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                                        senderOverBalance
                                    } else {
                                        mAttendance?.remainLeaveDayToMonth
                                    }
                                    attendance.numLeave = mAttendance?.totalUseLeaveDayToMonth
                                    if (state == EntityState.ADD) {
                                        attendance.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                                        attendance.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                                        attendance.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                                    } else {
                                        attendance.jobPositionID = mAttendance?.jobPositionID
                                        attendance.jobPositionName = mAttendance?.jobPositionName
                                        attendance.employeeCode = mAttendance?.employeeCode
                                    }
                                }
                            }
                            // With an applied process the application starts at step 1 and gets
                            // its nextStep from the conditions; otherwise it is marked as not
                            // process-based.
                            if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                                mAttendance?.isProcess = true
                                mAttendance?.step = 1
                                mAttendance?.nextStep = calculateNextStep()
                            } else {
                                mAttendance?.isProcess = false
                            }
                            mPresenter.addEditAttendance(mAttendance!!)
                            // Leaves the rounding callback, so the within-balance save below does
                            // not run a second time.
                            return@calculateRoundingIfCustomer
                        }
                        val modernDialogInfo =
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                            getString(if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) R.string.day_off_validate1 else R.string.day_off_validate2)
                            )
                        modernDialogInfo.show(requireFragmentManager())
                        return@calculateRoundingIfCustomer
                    }
                }
                // Mark as not sent, fill in the sender's data and submit
                mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                if (state == EntityState.ADD) {
                    mAttendance?.let { attendance ->
                        attendance.totalLeaved = mAttendance?.totalUsedLeaveDay
                        attendance.numRemain = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                            senderOverBalance
                        } else {
                            mAttendance?.remainLeaveDayToMonth
                        }
                        attendance.numLeave = mAttendance?.totalUseLeaveDayToMonth
                        if (state == EntityState.ADD) {
                            attendance.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                            attendance.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                            attendance.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                        } else {
                            attendance.jobPositionID = mAttendance?.jobPositionID
                            attendance.jobPositionName = mAttendance?.jobPositionName
                            attendance.employeeCode = mAttendance?.employeeCode
                        }
                    }
                }
                if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                    mAttendance?.isProcess = true
                    mAttendance?.step = 1
                    mAttendance?.nextStep = calculateNextStep()
                } else {
                    mAttendance?.isProcess = false
                }
                // Within balance, or no day count to check: the same save as above.
                mPresenter.addEditAttendance(mAttendance!!)
            }
        }
    }

    /**
     * Submit thêm mới đơn nghỉ
     */
    private fun onSubmitClicked(view: View?) {
        //Gán lại số ngày nghỉ nếu người dùng có focus vào ô nhập số ngày nghỉ
        if (mAttendance != null) {
            // Text that is not a number becomes 1.0.
            mAttendance?.leaveDay = try {
                etDayOff.text.toString().toDouble()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                1.0
            }
        }
        // Zero days for a system type with dictionaryKey 1 is refused before rounding. Every other
        // case goes through rounding first, then the required-field and balance checks.
        if (mAttendance?.leaveDay == 0.0 && mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true)
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.attendance_leave_day_must_bigger_than_0)
            ).show(childFragmentManager)
        else calculateRoundingIfCustomer {
            if (canSendNewAttendance()) {
                //Kiểm tra xem đơn có vượt quá số ngày phép hiện có hay không
                //Loại đơn không phải phép tính đơn vi giờ
                val isOnTheSpot =
                    mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code
                // Day-based types compare leaveDay with RemainLeaveDayToMonth. Within balance it
                // sends; over balance it sends only when the month total is unknown, and otherwise
                // shows a notice. Example: 1.5 days with 2.0 remaining sends.
                if (!isOnTheSpot) {
                    val numberHourLeave = (mAttendance?.leaveDay ?: 0.0)
                    if (numberHourLeave > RemainLeaveDayToMonth) {
                        if (mAttendance?.totalUseLeaveDayToMonth == null) {
                            sendAttendance()
                        } else {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code)
                                    getString(R.string.day_off_validate1)
                                else
                                    getString(R.string.day_off_validate2)
                            ).show(requireFragmentManager())
                        }
                    } else {
                        sendAttendance()
                    }
                } else {
                    // Hour-based types compare hours with senderOverBalance, which counts as 0
                    // when unknown. Example: 8 hours against 6.5 shows the over-balance notice.
                    val hourOff =
                        mAttendance?.numberOfHourLeave ?: 0.0
                    if (hourOff > (senderOverBalance ?: 0.0)) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.validate_over_balance)
                        ).show(requireFragmentManager())
                    } else {
                        sendAttendance()
                    }
                }
            }
        }

    }

    /**
     * Saves an edit and puts the application back to waiting for approval. Unlike the other submit
     * paths, it calls presenter.sendAttendance directly, without canSendNewAttendance, rounding or
     * balance checks.
     */
    private fun onEditSaveClicked(view: View?) {
        //Gán lại số ngày nghỉ nếu người dùng có focus vào ô nhập số ngày nghỉ
        if (mAttendance != null) {
            mAttendance?.leaveDay = try {
                etDayOff.text.toString().toDouble()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                1.0
            }
        }
        mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        mAttendance?.state = EntityState.EDIT
        mPresenter.sendAttendance(mAttendance!!)
    }

    /**
     * Resubmits an application. A rejected status becomes WAITING_APPROVE before validation, so
     * that change stays on mAttendance even when the checks below stop the send. Then the
     * zero-day, rounding and balance rules apply as on submit, but always in days through
     * leaveDay, even for hour-based types.
     */
    private fun onResubmitClicked(view: View?) {
        //Gán lại số ngày nghỉ nếu người dùng có focus vào ô nhập số ngày nghỉ
        if (mAttendance != null) {
            mAttendance?.leaveDay = try {
                etDayOff.text.toString().toDouble()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                1.0
            }
        }
        //Đơn bị từ chối
        var isRejected = mAttendance?.status == ELeaveApplicationStatus.REJECTED.code
        //Chuyển trạng thái submit
        if (isRejected) mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        if (canSendNewAttendance()) {
            if (mAttendance?.leaveDay == 0.0 && mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.attendance_leave_day_must_bigger_than_0)
                )
                    .show(childFragmentManager)
            } else calculateRoundingIfCustomer {
                if ((mAttendance?.leaveDay ?: 0.0) > RemainLeaveDayToMonth) {
                    if (mAttendance?.totalUseLeaveDayToMonth == null) {
                        sendAttendance()
                    } else ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code)
                            getString(R.string.day_off_validate1)
                        else
                            getString(R.string.day_off_validate2)
                    ).show(requireFragmentManager())
                } else {
                    sendAttendance()
                }
            }
        }
    }

    /**
     * The adapter wraps listNoteImageInput itself, so changes to that list appear after
     * notifyDataSetChanged. The strip scrolls horizontally.
     */
    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            rvImgNote.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            rvImgNote.adapter = noteImageInputAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Second setup stage, run from initView after a delay. checkProcess goes first, so mProcess is
     * set before initBaseAttendanceModel and the listeners compute steps. The title and bottom
     * bars then follow state, the fields are displayed, the type list is requested and the
     * listeners are wired. It ends by validating the send buttons.
     */
    private fun initViewWithProcess() {
        checkProcess {
            tvReasonTitle.text = Html.fromHtml(getString(R.string.reason_attendance))
            initBaseAttendanceModel(AttendanceLoadedCallback(this))
            av.setAvatarFromId((AppPreferences.cacheUserCAndB?.userInfo?.userID.toString()))
            if (state == EntityState.ADD) {
                tvTitle.text = getString(R.string.add_leave_application)
            } else if (state == EntityState.EDIT) {//Khi ở trường hợp edit
                tvTitle.text = getString(R.string.edit_leave_application)
                tvSave.visibility = View.VISIBLE
                rlBottomButton.visibility = View.GONE
                etReason.setText(mAttendance?.reason ?: "")
            } else {
                tvTitle.text = getString(R.string.leaveApplication)
                // View mode with isMisa() true: options are hidden for approved applications,
                // shown to the sender or the approver, and hidden from anyone else.
                if (MISACommon.isMisa()) {
                    ivOption.visibility =
                        if ((mAttendance?.status == ELeaveApplicationStatus.APPROVED.code)) {
                            View.GONE
                        } else if (mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            View.VISIBLE
                        } else if (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            View.VISIBLE
                        } else
                            View.GONE
                } else {
                    // Otherwise options hide only for an approved application that is not
                    // process-based, checking the three encodings true, 1 and 1.0.
                    ivOption.visibility =
                        if ((mAttendance?.status == ELeaveApplicationStatus.APPROVED.code) && (mAttendance?.isProcess !in arrayOf(
                                true,
                                1,
                                1.0
                            ))
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }
                rlBottomButton.visibility = View.GONE
                rlStatus.visibility = View.VISIBLE
            }
            displayAction()
            // The answer arrives in onGetAttendanceTypeSuccess, which applies the type and in turn
            // requests balance info.
            mPresenter.getAttendanceType()
            displayTime()
            displayApprover()
            displayReplacer()
            displayRelater()
            etDayOff.setText(mAttendance?.leaveDay?.toString() ?: "")
            initListener()
            validateButtonSendNewAttendance()
        }
    }

    private fun scrollToBottom() {
        nsv.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Receives the leave types and applies the current one, switching to the UI thread before
     * touching views. A null or empty list changes nothing except closing the loading dialog.
     */
    override fun onGetAttendanceTypeSuccess(listAttendance: List<AttendanceType>?) {
        activity?.runOnUiThread {
            if (!listAttendance.isNullOrEmpty()) {
                // Existing application: the type is rebuilt from the attendance's own type fields,
                // with dictionaryKey and isSystem looked up in the list by ID. A type missing from
                // the list leaves both null and so counts as day-based. The hour field defaults to
                // 9.5 when no hour count is stored.
                if (state != EntityState.ADD) {
                    // Rebuild the type from the edited attendance, taking key and system flag from the loaded list
                    mAttendanceType = AttendanceType(
                        mAttendance?.attendanceTypeID,
                        mAttendance?.attendanceTypeName,
                        mAttendance?.attendanceTypeName_EN,
                        achievedRate = mAttendance?.salaryRate,
                        dictionaryKey = listAttendance.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.dictionaryKey,
                        isSystem = listAttendance.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.isSystem
                    )
                    getView()?.findViewById<RelativeLayout>(R.id.ln)?.visibility =
                        if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                    getView()?.findViewById<TextView>(R.id.tvOverBalance)?.visibility =
                        if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.VISIBLE else View.GONE
                    getView()?.findViewById<EditText>(R.id.etDayOff)
                        ?.setText(if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) (mAttendance?.numberOfHourLeave
                            ?: 9.5).toString() else mAttendance?.leaveDay.toString())
                    getView()?.findViewById<TextView>(R.id.tvAbsentLeaveTime)?.text =
                        if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) getString(
                            R.string.absent_hour
                        ) else getString(R.string.absent_day)
                } else {
                    // New application: the first type in the list becomes the default.
                    mAttendanceType = listAttendance[0]
                }
                // The full list is kept for the type picker, replacing any earlier one.
                listAttendanceType.clear()
                listAttendanceType.addAll(listAttendance)
                setAttendanceTypeForBaseObjectAndDisplay()
            }
            // The loading dialog closes whether or not the list had entries.
            hideDialogLoading()
        }
    }

    /**
     * Final send for submit and resubmit. It takes a snapshot of the balance figures onto
     * mAttendance (hour balance for the unpaid-leave type, monthly remainder otherwise). It takes
     * position and code from the user cache when adding and keeps the stored ones otherwise, sets
     * the process fields and hands the object to presenter.addEditAttendance.
     */
    private fun sendAttendance() {
        Log.e("NumLeaveCurrentYear", mAttendance?.numLeaveCurrentYear.toString())
        mAttendance?.apply {
            totalLeaved = totalUsedLeaveDay
            numRemain = if (mAttendanceType?.dictionaryKey != null && mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                senderOverBalance
            } else {
                remainLeaveDayToMonth
            }
            numLeave = totalUseLeaveDayToMonth
            if (state == EntityState.ADD) {
                jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
            } else {
                jobPositionID = mAttendance?.jobPositionID
                jobPositionName = mAttendance?.jobPositionName
                employeeCode = mAttendance?.employeeCode
            }

        }
        // With an applied process, a new application gets step and nextStep both set to the
        // computed next step, 2 when no condition group matches. An edited one keeps its step and
        // nextStep, and only isProcess is set.
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            val nextStep = calculateNextStep()
            mAttendance?.isProcess = true
            if (state == EntityState.ADD) {
                mAttendance?.nextStep = nextStep
                mAttendance?.step = nextStep
            }
        } else {
            mAttendance?.isProcess = false
        }
        mPresenter.addEditAttendance(mAttendance!!)
    }

    /**
     * gửi ghi chú
     */
    private fun sendNote() {
        try {
            val content = view!!.findViewById<EditText>(R.id.etNote).text
            // Nothing to send when the text is blank and no image is pending.
            if (content.isNullOrEmptyOrBlankValue() && listNoteImageInput.isEmpty()) return
            if (editNote == null) { // là note mới hoàn toàn
                if (state == EntityState.ADD) { // đang thêm đơn ở trạng thái chưa lưu
                    // Unsaved application, text only: the note is kept in mAttendance.notes with
                    // state ADD, inserted at index 0 so the newest shows first. No note request is
                    // made here.
                    if (listNoteImageInput.isEmpty()) {
                        val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val noteDate = convertDateToString(Calendar.getInstance().time)
                        val createById = AppPreferences.cacheUserCAndB?.userInfo?.userID
                        val createBy = AppPreferences.cacheUserCAndB?.userInfo?.fullName
                        val tenantId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID
                        val note = Note(
                            content = contentString,
                            createdDate = noteDate,
                            createdBy = createById,
                            userName = createBy,
                            tenantID = tenantId,
                            state = EntityState.ADD
                        )
                        mAttendance?.notes?.add(0, note)
                        noteFragment?.setFullNote(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    } else {
                        // Images are uploaded first. The note is built in the callback and carries
                        // the uploaded file list as JSON in fileAttachs.
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) { fileList: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            val noteDate = convertDateToString(Calendar.getInstance().time)
                            val createById = AppPreferences.cacheUserCAndB?.userInfo?.userID
                            val createBy = AppPreferences.cacheUserCAndB?.userInfo?.fullName
                            val tenantId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID
                            val json = Gson().toJson(fileList)
                            val note = Note(
                                content = contentString,
                                createdDate = noteDate,
                                createdBy = createById,
                                userName = createBy,
                                tenantID = tenantId,
                                state = EntityState.ADD,
                                fileAttachs = json
                            )
                            mAttendance?.notes?.add(0, note)
                            noteFragment?.setFullNote(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                } else {
                    // Saved application: the note goes through presenter.addEditNote with
                    // noteState 1 and no noteId. An empty attachment list is sent as the JSON
                    // "[]", and the result comes back in onAddEditNoteSuccess.
                    if (listNoteImageInput.isEmpty()) {
                        val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        mPresenter.addEditNote(
                            content = contentString,
                            attendanceId = mAttendance?.attendanceID ?: 0,
                            noteState = 1,
                            noteId = null,
                            fileAttach = Gson().toJson(arrayListOf<DataUploadFileEntity>())
                        )
                    } else {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) { fileList: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            mPresenter.addEditNote(
                                content = contentString,
                                attendanceId = mAttendance?.attendanceID ?: 0,
                                noteState = 1,
                                noteId = null,
                                fileAttach = Gson().toJson(fileList)
                            )
                        }
                    }
                }
            } else { // là đang sửa note
                // Editing a note of an unsaved application changes editNote in place and redraws
                // the list, without any note request.
                if (state == EntityState.ADD) { // đang thêm đơn ở trạng thái chưa lưu
                    // Only images without a fileId need uploading; already uploaded ones are kept
                    // by ID and name.
                    val listAdd = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (listAdd.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listAdd)) { listFileModel: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            // Merged attachment list: kept files first, then the new uploads, each
                            // turned into a DataUploadFileEntity through a Gson round trip.
                            // Example: one kept and two new images give three entries.
                            val list = arrayListOf<Any>()
                            val listfileId = listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            listfileId.forEach {
                                list.add(
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                )
                            }
                            listFileModel.forEach {
                                list.add(Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java))
                            }
                            editNote?.fileAttachs = Gson().toJson(list)
                            editNote = null
                            listNoteImageInput.clear()
                            noteFragment?.setFullNote(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // No new images: the attachment list is rebuilt from the entries still in
                        // the input, so images removed from it drop out of the note.
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val listMap = listNoteImageInput.map {
                            DataUploadFileEntity().apply {
                                fileID = it.fileId
                                fileName = it.fileName
                            }
                        }
                        editNote?.fileAttachs = Gson().toJson(listMap)
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // Editing a note of a saved application: the same merge, then addEditNote with
                    // noteState 2 and the note's own ID.
                    val listAdd = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (listAdd.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listAdd)) { listFileModel: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            val list = arrayListOf<Any>()
                            val listfileId = listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            listfileId.forEach {
                                list.add(
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                )
                            }
                            listFileModel.forEach {
                                list.add(Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java))
                            }
                            editNote?.fileAttachs = Gson().toJson(list)
                            val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            mPresenter.addEditNote(
                                content = contentString,
                                attendanceId = mAttendance?.attendanceID ?: 0,
                                noteState = 2,
                                noteId = editNote?.noteID,
                                fileAttach = editNote?.fileAttachs
                            )
                            editNote = null
                            listNoteImageInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val listMap = listNoteImageInput.map {
                            DataUploadFileEntity().apply {
                                fileID = it.fileId
                                fileName = it.fileName
                            }
                        }
                        editNote?.fileAttachs = Gson().toJson(listMap)
                        val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        // Plain edit of a saved note. onAddEditNoteSuccess clears editNote and the
                        // image list when the request succeeds.
                        mPresenter.addEditNote(
                            content = contentString,
                            attendanceId = mAttendance?.attendanceID ?: 0,
                            noteState = 2,
                            noteId = editNote?.noteID,
                            fileAttach = editNote?.fileAttachs
                        )
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies mAttendanceType to mAttendance and the screen: unit label, amount field, type name,
     * salary rate and balance block, then requests fresh balance data. It runs after the type list
     * loads and after a type is picked.
     */
    internal fun setAttendanceTypeForBaseObjectAndDisplay() {
        try {
            val isStatusSelectLeave = mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code
            requireView().findViewById<TextView>(R.id.tvAbsentLeaveTime).text =
                    if (isStatusSelectLeave) getString(R.string.absent_hour)
                    else getString(R.string.absent_day)
            // Hour-based types show the stored hour count, or 9.5 when there is none; day-based
            // types show leaveDay.
            requireView().findViewById<EditText>(R.id.etDayOff).setText(
                    if (!isStatusSelectLeave) mAttendance?.leaveDay?.toString() ?: ""
                    else (mAttendance?.numberOfHourLeave ?: 9.5).toString()
            )
            mAttendance?.apply {
                attendanceTypeID = mAttendanceType?.attendanceTypeID
                attendanceTypeName = mAttendanceType?.attendanceTypeName
                salaryRate = mAttendanceType?.achievedRate
                dictionaryKey = mAttendanceType?.dictionaryKey
            }
            // The English type name is used only when the cached language is "en" and isMisa() is
            // false, falling back to the local name.
            requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).setContent(
                    if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa())
                        mAttendanceType?.attendanceTypeName_EN ?: mAttendanceType?.attendanceTypeName ?: ""
                    else
                        mAttendanceType?.attendanceTypeName ?: ""
            )
            // The rate is cut to a whole number, so 75.5 shows as 75; a missing rate shows 0.
            requireView().findViewById<TextView>(R.id.tvArchivedRate).text =
                    Html.fromHtml(
                            String.format(
                                    getString(R.string.archived_rate_html),
                                    mAttendance?.salaryRate?.toInt() ?: 0
                            )
                    )


            requireView().findViewById<RelativeLayout>(R.id.ln).visibility = if (isStatusSelectLeave) View.GONE else View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvOverBalance).visibility = if (isStatusSelectLeave) View.VISIBLE else View.GONE
            // Balance with at most two decimals, so 2.456 shows as 2.46. Commas become dots for
            // locales that use a comma as the decimal separator.
            requireView().findViewById<TextView>(R.id.tvOverBalance).text =
                    Html.fromHtml(
                            String.format(
                                    "%s <b>%s</b>",
                                    getString(R.string.over_balance),
                                    if (state == 1) DecimalFormat("#.##").format(senderOverBalance).replace(",", ".")
                                    else DecimalFormat("#.##").format(mAttendance?.numRemain ?: 0.0).replace(",", ".")
                            )
                    )

            // The amount field is disabled for hour-based types.
            requireView().findViewById<EditText>(R.id.etDayOff).apply {
                isEnabled = !isStatusSelectLeave
            }

            // Viewing a system annual-leave type (dictionaryKey 1) with isMisa() true shows the
            // four yearly figures stored on the application, without requesting fresh ones.
            if ((state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) && MISACommon.isMisa() && mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1) {
                // Nếu là phép năm
                requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text = Html.fromHtml(
                        String.format(
                                getString(R.string.total_annual_leave_v2),
                                (mAttendance?.numLeaveCurrentYear?.toFloat() ?: 0)
                        )
                )
                requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text = Html.fromHtml(
                        String.format(
                                getString(R.string.number_of_vacation_days_taken_v2),
                                (mAttendance?.totalLeaved?.toFloat() ?: 0)
                        )
                )
                requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text = Html.fromHtml(
                        String.format(
                                getString(R.string.remaining_leave_days_v2),
                                mAttendance?.remainLeaveDay?.toFloat() ?: 0
                        )
                )
                requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text = Html.fromHtml(
                        String.format(
                                getString(R.string.number_of_days_of_leave_v2),
                                mAttendance?.numRemain?.toFloat() ?: 0
                        )
                )
                requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.VISIBLE

                // Day-based types request balance info when the network check passes, and the
                // answer lands in onGetInfoAttendanceSuccess. Offline, the same handler runs with
                // null, so the screen still updates.
                if (!isStatusSelectLeave) {
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        mPresenter.getInfoAttendance(
                                mAttendance?.employeeID ?: 0,
                                DateTimeUtil.convertStringToDate(
                                        mAttendance?.fromDate ?: "",
                                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                )
                                        ?: Calendar.getInstance().time,
                                mAttendance?.attendanceTypeID ?: 0,
                                mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code
                        )
                    } else {
                        onGetInfoAttendanceSuccess(null)
                    }
                } else {
                    if (state == EStatusAbsent.PaidLeave.code) {
                        // Requests the hour balance for the current range and the logged-in
                        // employee. The callback stores it and rewrites the label in the same #.##
                        // form.
                        mPresenter.getOverBalance(
                                DateTimeUtil.convertStringToDate(
                                        mAttendance?.fromDate ?: "",
                                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                )
                                        ?: Calendar.getInstance().time,
                                DateTimeUtil.convertStringToDate(
                                        mAttendance?.toDate ?: "",
                                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                )
                                        ?: Calendar.getInstance().time,
                                AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0
                        ) {
                            setSenderOverBalance(it)
                            requireView().findViewById<TextView>(R.id.tvOverBalance).text =
                                    Html.fromHtml(
                                            String.format(
                                                    "%s <b>%s</b>",
                                                    getString(R.string.over_balance),
                                                    DecimalFormat("#.##").format(senderOverBalance
                                                            ?: 0.0).replace(",", ".")
                                            )
                                    )
                        }
                    }
                }

            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Default range for today: starts at hour 8 and ends at 17:30, both set on top of
     * resetTimeInDayToStart. The hour count 9.5 matches that span.
     */
    private fun setDefaulStartTimeEndTime() {
        Calendar.getInstance().apply {
            time = Calendar.getInstance().time
            DateTimeUtil.resetTimeInDayToStart(this)
            set(Calendar.HOUR_OF_DAY, 8)
            mAttendance?.fromDate = convertDateToString(time)
        }

        Calendar.getInstance().apply {
            time = Calendar.getInstance().time
            DateTimeUtil.resetTimeInDayToStart(this)
            set(Calendar.HOUR_OF_DAY, 17)
            set(Calendar.MINUTE, 30)
            mAttendance?.toDate = convertDateToString(time)
        }

        mAttendance?.numberOfHourLeave = 9.5
    }

    /**
     * First setup stage. It prepares the note image strip and the image button, schedules
     * initViewWithProcess 300 ms later, and sets the reason field to one line while editing and up
     * to 100 lines while viewing.
     */
    override fun initView(view: View) {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            initRvNoteImage()

            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            // The view check skips setup when the fragment has lost its view before the delay
            // ends.
            Handler().postDelayed({ if (getView() != null) initViewWithProcess() }, 300)

            if (state == EntityState.ADD || state == EntityState.EDIT) {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 1
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = true

            } else {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 100
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = false
            }


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý quy trình
     */
    fun checkProcess(consumer: () -> Unit) {
        // With isMisa() false, the process setting is loaded and stored in mProcess before
        // consumer runs. Otherwise consumer runs at once and mProcess is left untouched.
        if (!MISACommon.isMisa()) {
            mPresenter.getAttendanceProcessSetting {
                mProcess = it
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    /**
     * bật/tắt nút gửi và lưu nháp theo điều kiện gửi đơn
     */
    fun validateButtonSendNewAttendance() {
        // Enabled buttons are fully opaque and take clicks and focus; disabled ones drop to half
        // opacity and take neither.
        try {
            if (canSendNewAttendance()) {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Uses the same yyyy-MM-dd'T'HH:mm:ss.SSS pattern that the date parsing in this fragment
     * expects, so stored dates can be read back.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    /**
     * Lấy ds ca làm việc
     */
    fun getListWorkingShift(consumer: (String?, String?, Boolean) -> Unit) {
        // The loading dialog covers the presenter request. consumer receives the start, the end
        // and the next-day flag unchanged.
        showDialogLoading()
        mPresenter.getListWorkingShift { startTime, endTime, isCheckShift ->
            hideDialogLoading()
            consumer.invoke(startTime, endTime, isCheckShift)
        }
    }

    /**
     * After a delete, closes the screen and posts ReloadDataFormEvent for EventBus subscribers.
     */
    override fun onDeleteAttendance(attendance: AttendanceResponse?) {
        try {
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Resets the note input after the server accepts a note. state 1 inserts the returned note at
     * the top and scrolls to it. Any other state updates the content and attachments of the
     * displayed note with the same noteID.
     */
    override fun onAddEditNoteSuccess(noteItem: Note?, state: Int) {
        try {
            context?.let { MISACommon.hideKeyBoard(it) }
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteImageInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()

            editNote = null
            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = View.GONE
            if (state == 1) {
                noteItem?.let {
                    mAttendance?.notes?.add(0, it)
                    noteFragment?.setFullNote_(mAttendance?.notes, true)
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        requireView().findViewById<NestedScrollView>(R.id.nsv)
                            ?.fullScroll(View.FOCUS_DOWN)
                    }
                }
            } else {
                // itemDisplay can hold entries that are not notes; only Note items are matched by
                // ID.
                noteFragment?.itemDisplay?.forEach { item ->
                    if (item is Note) {
                        if (item.noteID == noteItem?.noteID) {
                            item.content = noteItem?.content
                            item.fileAttachs = noteItem?.fileAttachs
                        }
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * After a save, a new application records its people choices both through the presenter and in
     * the local cache. Then the caller's consumer runs, the screen closes and ReloadDataFormEvent
     * is posted.
     */
    override fun onAddEditAttendanceSuccess() {
        try {
            if (state == EntityState.ADD) {
                mPresenter.saveToUserOption(mAttendance!!)
                addLocalCacheCnBUserOption(mAttendance!!)
            }

            addEditSuccessConsumer.invoke()
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows this application's range next to the conflicting one's type and range. A null item
     * shows nothing.
     */
    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            item ?: return
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(
                    getString(R.string.duplicate_application),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.fromDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.toDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    item.attendanceTypeName,

                    DateTimeUtil.convertDateTime(
                        item.fromDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        item.toDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                )
            ).show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Handles picker results only for requestCode with RESULT_OK. The JSON list is parsed and
     * routed by the type read back from the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val selectedSingeEmployeeStr = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""

            val type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val result: ArrayList<AttendanceEmployee>? =
                MISACommon.convertJsonToList<AttendanceEmployee>(selectedSingeEmployeeStr, type)
            val typeChooseEmployee = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
            when (typeChooseEmployee) {
                // Related people are joined with "; " and the last separator cut off, so 12/An and
                // 15/Binh give "12; 15" and "An; Binh". An empty pick clears both.
                EChooseEmployee.RELATER -> {
                    var relationShipIDs = ""
                    var relationShipName = ""
                    if (result?.isNotEmpty() == true) {
                        result.forEach {
                            relationShipIDs += "${it.employeeID}; "
                            relationShipName += "${it.employeeName}; "
                        }
                    }
                    mAttendance?.relationShipIDs =
                        if (relationShipIDs.isNullOrEmptyOrBlankValue()) "" else relationShipIDs.substring(0, relationShipIDs.length - 2)
                    mAttendance?.relationShipNames =
                        if (relationShipName.isNullOrEmptyOrBlankValue()) "" else relationShipName.substring(0, relationShipName.length - 2)
                    displayRelater()
                }

                // Single choice: the first entry wins and an empty pick clears the approver.
                // Sending is revalidated, since an approver is required.
                EChooseEmployee.APPROVER -> {
                    if (result?.isNotEmpty() == true) {
                        mAttendance?.approvalName = result[0].employeeName
                        mAttendance?.approvalToID = result[0].employeeID
                    } else {
                        mAttendance?.approvalName = ""
                        mAttendance?.approvalToID = null
                    }
                    displayApprover()
                    validateButtonSendNewAttendance()
                }

                // Replacer: same as approver but optional, so no revalidation.
                EChooseEmployee.REPLACER -> {
                    if (result?.isNotEmpty() == true) {
                        mAttendance?.substituteName = result[0].employeeName
                        mAttendance?.substituteID = result[0].employeeID
                    } else {
                        mAttendance?.substituteName = ""
                        mAttendance?.substituteID = null
                    }

                    displayReplacer()
                }
            }
        }

    }

    //region khai báo biến
    private var counyTotal: Int = 0

    private var countOnLeave: Int = 0

    private var switchSpinner: Boolean = false

    private var someDayRegisteredSpinner: Boolean = false

    private var regisAnnualLeave: Int? = null

    private var countOverBalance: Int = 0

    var endIsSmaller: Date? = null

    var startIsSmaller: Date? = null

    private var mRemoveReceive: MutableList<Receiver> = mutableListOf()

    //endregion
    /**
     * Trả về mã ID layout
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_absent
    }

    fun onInitSuccess(message: String?) {

    }

    fun onUpdateSuccess() {

    }

    fun onCheckAnnualLeaveRegistration(fromDateIsLeaving: Date?, toDateIsLeaving: Date?) {

    }

    /**
     * Stores balance info and shows it. The figures go onto mAttendance and into
     * RemainLeaveDayToMonth, which the over-balance checks read. A null result with isMisa() true
     * sets all figures to 0.0, so a later save takes a zero snapshot.
     */
    override fun onGetInfoAttendanceSuccess(attendanceInfo: AttendanceInfo?) {
        try {
            // Set even when null, which keeps sending disabled when isMisa() is false.
            mAttendanceInfo = attendanceInfo
            mAttendance?.let {
                it.totalUsedLeaveDay = attendanceInfo?.totalUsedLeaveDay
                it.remainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth
                it.totalUseLeaveDayToMonth = attendanceInfo?.totalUseLeaveDayToMonth
                it.numLeaveCurrentYear = attendanceInfo?.numLeaveCurrentYear
                it.remainLeaveDay = attendanceInfo?.remainLeaveDay
            }

            // Trường hợp không lấy được số ngày nghỉ phép, số ngày nghỉ mặc định là 0
            if (attendanceInfo == null && MISACommon.isMisa()) {
                mAttendance?.let {
                    it.totalUsedLeaveDay = 0.0
                    it.remainLeaveDayToMonth = 0.0
                    it.numLeaveCurrentYear = 0.0
                    it.remainLeaveDay = 0.0
                    it.totalUseLeaveDayToMonth = 0.0
                }
            }
            // A null result leaves 0.0 here, so any positive request counts as over balance.
            RemainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth ?: 0.0
            numLeaveCurrentYear = attendanceInfo?.totalLeaveDay ?: 0.0
            // In VIEW, ordinary types show the snapshot saved on the application (totalLeaved,
            // numRemain, numLeave); other states show the live figures just received.
            if (state == EntityState.VIEW) {
                // System annual leave with isMisa() true: the yearly block with four figures.
                if (MISACommon.isMisa() && mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1) {
                    requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                        Html.fromHtml(String.format(getString(R.string.total_annual_leave_v2),
                            attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_vacation_days_taken_v2),
                            attendanceInfo?.totalLeaved?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                        Html.fromHtml(String.format(getString(R.string.remaining_leave_days_v2),
                            attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_days_of_leave_v2),
                            attendanceInfo?.numRemain?.toFloat() ?: 0
                        ))
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_leaved_1
                            ) else getString(R.string.day_off_leaved_2),
                            mAttendance?.totalLeaved?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_remained_1
                            ) else getString(R.string.day_off_remained_2),
                            mAttendance?.numRemain?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_can_use_1
                            ) else getString(R.string.day_off_can_use_2),
                            mAttendance?.numLeave?.toFloat() ?: 0
                        ))
                    // The monthly lines show only when a positive month total exists; 0 or null
                    // hides them.
                    if ((mAttendance?.numLeave ?: 0.0) > 0) {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility =
                        View.VISIBLE

                }
            } else {
                if (MISACommon.isMisa() && mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1) {
                    requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                        Html.fromHtml(String.format(getString(R.string.total_annual_leave_v2),
                            attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_vacation_days_taken_v2),
                            attendanceInfo?.totalUsedLeaveDay?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                        Html.fromHtml(String.format(getString(R.string.remaining_leave_days_v2),
                            attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                        Html.fromHtml(String.format(getString(R.string.number_of_days_of_leave_v2),
                            attendanceInfo?.remainLeaveDayToMonth?.toFloat() ?: 0
                        ))
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_leaved_1
                            ) else getString(R.string.day_off_leaved_2),
                            if (attendanceInfo != null) attendanceInfo.totalUsedLeaveDay?.toFloat()
                                .toString() else 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_remained_1
                            ) else getString(R.string.day_off_remained_2),
                            if (attendanceInfo != null) attendanceInfo.remainLeaveDayToMonth?.toFloat()
                                .toString() else 0
                        ))
                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(String.format(
                            if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                R.string.day_off_can_use_1
                            ) else getString(R.string.day_off_can_use_2),
                            if (attendanceInfo != null) attendanceInfo.totalUseLeaveDayToMonth?.toFloat()
                                .toString() else 0
                        ))
                    // Same rule, on the live month total.
                    if ((attendanceInfo?.totalUseLeaveDayToMonth ?: 0.0) > 0) {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).visibility =
                            View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave).visibility =
                        View.VISIBLE
                }

            }

            // The sender block shows only for the user's own applications, and not in ADD.
            if (ofMe == true || mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                if (state != EntityState.ADD) {
                    displaySenderInfo()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.GONE
            }
            // Revalidated because canSendNewAttendance depends on mAttendanceInfo.
            validateButtonSendNewAttendance()

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Creates the presenter with this view and a new CompositeDisposable.
     */
    override fun getPresenter(): AddEditAbsentPresenter {
        return AddEditAbsentPresenter(this, CompositeDisposable())
    }

    override fun onInvalidApproverRequest() {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.invalid_approver_request)
                )
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stored here and run by onAddEditAttendanceSuccess.
     */
    fun setAddEditSuccessConsumer(successAction: () -> Unit) {
        this.addEditSuccessConsumer = successAction
    }

    fun setEditNote(editNote: Note?) {
        this.editNote = editNote
    }

    fun setMAttendanceInfo(mAttendanceInfo: AttendanceInfo?) {
        this.mAttendanceInfo = mAttendanceInfo
    }

    fun setMProcess(mProcess: ApplicationProcessApproval?) {
        this.mProcess = mProcess
    }

    fun setNumLeaveCurrentYear(numLeaveCurrentYear: Double?) {
        this.numLeaveCurrentYear = numLeaveCurrentYear
    }

    fun setRemainLeaveDayToMonth(remainLeaveDayToMonth: Double) {
        this.RemainLeaveDayToMonth = remainLeaveDayToMonth
    }

    fun setSenderOverBalance(senderOverBalance: Double?) {
        this.senderOverBalance = senderOverBalance
    }

    /**
     * Shows the send limit. Only a Double value is read, cut to Int, so 3.0 shows as 3, while any
     * other type shows 0. Null shows nothing.
     */
    override fun onLimitSend(additionalData: Any?) {
        if (additionalData != null) {
            try {
                var limit = 0
                if (additionalData is Double) {
                    limit = additionalData.toInt()
                }
                val fragment =
                    ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        String.format(
                            getString(R.string.limit_send_absent),
                            limit
                        )
                    )
                fragment.show(childFragmentManager)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    override fun onNotExistApprovalName(message: String) {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    message
                )
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Toast with the number placed in the addition_info_attendance text.
     */
    override fun onOverSubmitTimeRequest(additionalData: Int?) {
        try {
            MISACommon.showToastError(
                mActivity,
                String.format(
                    getString(R.string.addition_info_attendance),
                    additionalData
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Uses the given message, or the default text when it is null.
     */
    override fun outOfAttendanceLeaveDay(message: String?) {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    message ?: getString(R.string.outOfAttendanceLeaveDay)
                )
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun setSelectedSingeEmployee(selectedSingeEmployee: ArrayList<AttendanceEmployee>?) {
        this.selectedSingeEmployee = selectedSingeEmployee
    }

    /**
     * Uses the given message, or the default duplicate warning when it is null.
     */
    override fun warningDuplicateAttendance(message: String?) {
        try {
            val fragment =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    message ?: getString(R.string.warning_duplicate_attendance)
                )
            fragment.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * Builds the fragment with its inputs set as fields: the mode, the application taken from
         * the entity, the entity itself, ofMe and the success consumer. The argument Bundle
         * carries nothing.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            leaveApplicationEntity: LeaveApplicationEntity,
            consumer: () -> Unit
        ): AddEditAbsentFragment {
            val args = Bundle()
            val fragment = AddEditAbsentFragment()
            fragment.setAddEditSuccessConsumer(consumer)
            fragment.state = state
            fragment.mAttendance = leaveApplicationEntity.attendance
            fragment.mLeaveApplicationEntity = leaveApplicationEntity
            fragment.ofMe = ofMe
            fragment.arguments = args
            return fragment
        }
    }

}













