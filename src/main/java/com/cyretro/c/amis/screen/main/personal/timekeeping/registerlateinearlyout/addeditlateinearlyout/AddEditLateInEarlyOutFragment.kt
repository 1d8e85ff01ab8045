/*
 * Drives one screen for a late-in/early-out application: creating a new one, editing or resending
 * a saved one, viewing it, and approving, rejecting or forwarding it. initView wires the listeners
 * and calls checkProcess, which loads the approval-process setting when isMisa() is false and then
 * fills the form according to the fixed `state`. ADD pre-fills the approver and relaters from the
 * cached user options or the direct manager. EDIT and view states ask the presenter for the
 * detail, which comes back through getDetailLateInEarlyOutSuccess. The form is kept in the m*
 * fields plus five EditTexts, and addNewUpdateTimeKeeper turns them into an
 * AddEditLateInEarlyOutParam, using calculateNextStep to evaluate the process conditions. Notes
 * are composed here and listed by an embedded NoteFragmentForAllApplication, and presenter results
 * come back through the IAddEditLateInEarlyOutView callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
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
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.keyboard.Unregistrar
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogSelectionApplyDay
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogWorkingShift
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_add_edit_late_in_early_out.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    /**
     * Runs once a save succeeds, in addNewLateInEarlyOutSuccess. Whether it runs before or after
     * the fragment is popped depends on mTypeIntent.
     */
    var consumer: (() -> Unit)? = null

    /**
     * Note being edited in the composer. When null, sendNote creates a new note instead. It is set
     * by the editNoteConsumer callback and cleared after an edit is stored, or when the keyboard
     * closes while no image is being picked.
     */
    var editNote: Note? = null

    /**
     * Approver id. canSendNewUpdateTimeKeeper requires it to be non-null. It can come from the
     * cached user options, the direct manager, the employee chooser result or the loaded detail.
     */
    private var mApprovalID: Int? = null

    private var mApprovalName: String? = null

    /**
     * Approval-process setting fetched in checkProcess. It stays null when isMisa() is true or the
     * setting has not arrived yet, in which case no step or nextStep is sent. Its step details are
     * changed in place by calculateNextStep.
     */
    var mProcess: ApplicationProcessApproval? = null

    /**
     * Created in initView and added into frameNote. It shows the note list and does image picking
     * and uploading for the composer.
     */
    var noteFragment: NoteFragmentForAllApplication? = null

    /**
     * Adapter built over listNoteImageInput itself, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Images attached to the note in the composer. An entry with a blank fileId has not been
     * uploaded yet; sendNote uploads only those entries.
     */
    var listNoteImageInput: ArrayList<FileModel> = arrayListOf()

    /**
     * Tri-state flag. When it is null, getDetailLateInEarlyOutSuccess resolves it: false if the
     * user is the requester, true if the user is the approver. true picks ItemOptionPopup and lets
     * checkDisplayAction show the approve bar.
     */
    var ofMe: Boolean? = false

    /**
     * Mode of the screen, set only through newInstance. addNewUpdateTimeKeeper has a parameter
     * with the same name that hides this field inside that method.
     */
    private var state = EntityState.ADD

    /**
     * Snapshot of the cached user, read once when the fragment is constructed. Several places
     * instead call AppPreferences again at the moment of use.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()

    /**
     * Shift list for the chosen dates. It is filled by getListWorkingShiftSuccess and replaced by
     * the selection returned from DialogWorkingShift.
     */
    private var listWork: ArrayList<WorkingShiftEntity> = ArrayList()

    /**
     * Relater ids as one semicolon-separated string, as stored in relateIDs. It is empty when
     * there are no relaters.
     */
    private var mListRelaterID: String = ""

    private var mListRelaterName: String = ""

    /**
     * From and to date strings sent in the param. displayTime sets them in reformatted form;
     * setDataView copies them from the loaded application.
     */
    private var mFromDate: String? = null

    private var mToDate: String? = null

    /**
     * When equal to 1, addNewLateInEarlyOutSuccess pops the fragment before invoking consumer. Any
     * other value invokes consumer first.
     */
    var mTypeIntent: Int? = null

    /**
     * Selected apply-day ids and their names. addNewUpdateTimeKeeper sends them as null when they
     * are null or empty.
     */
    private var mDayID: StringBuilder? = null

    private var mDayName: StringBuilder? = null

    /**
     * Selected shift ids and names. canSendNewUpdateTimeKeeper only checks that the names builder
     * is not null; an empty builder still passes.
     */
    private var mWorkingShiftID: StringBuilder? = null

    private var mWorkingShiftName: StringBuilder? = null

    /**
     * Handle for the keyboard-visibility listener registered in focusNoteListener. It is released
     * in onDestroyView.
     */
    private var mKeyboardUnregistrar: Unregistrar? = null

    /**
     * Must be assigned through newInstance before the view is created, because initView and the
     * click handlers read it directly. getDetailLateInEarlyOutSuccess replaces it with the server
     * copy.
     */
    lateinit var mLateInEarlyOut: LateInEarlyOut

    var notePage = 1

    /**
     * Set to true just before the image picker opens, so the keyboard-close handler keeps the
     * draft note while the picker covers the screen. chooseImageConsumer resets it to false.
     */
    var onClickChooseImageComment: Boolean = false

    /**
     * Request code passed to startActivityForResult in chooseEmployee. onActivityResult uses it to
     * accept only this chooser's result.
     */
    private val requestCode = 9999

    /**
     * Lưu người duyệt và người liên quan vào cache tùy chọn người dùng
     */
    private fun addLocalCacheCnBUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam) {
        // Reads the existing cache and creates the wrapper objects when they are missing. Only
        // soonlateEmployee is overwritten, so other cached options are kept before the object is
        // written back. The ADD branch of initView reads these values to pre-fill the next new
        // form.
        var cacheUserOptionCnB = AppPreferences.getCacheUserOptionCnb()
        var userOptions = cacheUserOptionCnB?.userOptions ?: CnBUserOptionObject()
        userOptions.soonlateEmployee = ChildApplication(
            lateInEarlyOut.approvalToID,
            lateInEarlyOut.approvalName,
            lateInEarlyOut.relateIDs,
            lateInEarlyOut.relateNames
        )
        if (cacheUserOptionCnB == null) {
            cacheUserOptionCnB = CnBUserOption()
        }
        cacheUserOptionCnB.userOptions = userOptions
        AppPreferences.setCacheUserOptionCnB(cacheUserOptionCnB)
    }

    /**
     Thêm mới/ cập nhật dữ liệu đi muộn về sớm
     */
    internal fun addNewUpdateTimeKeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        // Builds the request from the m* fields and the live EditTexts, then hands it to the
        // presenter. Success returns through addNewLateInEarlyOutSuccess. The `state` parameter
        // decides whether employee id, name and code come from the logged-in user (ADD) or from
        // mLateInEarlyOut. calculateNextStep still reads the field `state`. Callers pass id 0 for
        // a new application and lateInEarlyOutID for an existing one.
        try {
            val userInfo = AppPreferences.getCacheUserCAndB()?.userInfo
            // applyDate is stamped with the current time including the zone offset.
            // convertDateToString below formats without the offset.
            val dateNow =
                DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            mAddEditLateInEarlyOutParam = AddEditLateInEarlyOutParam(
                jobTitleID = userInfo?.jobTitleID,
                jobTitleName = userInfo?.jobTitleName,
                lateInEarlyOutID = updateTimekeeperID,
                employeeID = if (state == EntityState.ADD) userInfoCAndBResponse?.userInfo?.employeeID
                    ?: 0 else mLateInEarlyOut.employeeID,
                approvalToID = mApprovalID,
                approvalName = mApprovalName,
                status = status,
                fromDate = mFromDate,
                toDate = mToDate,
                applyDay = if (!mDayID.isNullOrEmpty()) mDayID.toString() else null,
                applyDayText = if (!mDayName.isNullOrEmpty()) mDayName.toString() else null,
                workingShiftIDs = mWorkingShiftID.toString(),
                workingShiftNames = mWorkingShiftName.toString(),
                checkInLateStartTime = if (view!!.findViewById<EditText>(R.id.edtLateStart).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtLateStart).text.toString()
                    .toInt(),
                checkOutEarlyStartBreakTime = if (view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                    .toInt(),
                checkInLateEndBreakTime = if (view!!.findViewById<EditText>(R.id.edtLateInBreak).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                    .toInt(),
                checkOutEarlyEndTimeint = if (view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString() == "") 0 else view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                    .toInt(),
                employeeName = if (state == EntityState.ADD) userInfoCAndBResponse?.userInfo?.fullName
                    ?: "" else mLateInEarlyOut.employeeName,
                relateNames = mListRelaterName,
                relateIDs = mListRelaterID,
                reason = view!!.findViewById<EditText>(R.id.edtReason).text.toString(),
                tenantID = userInfo?.tenantID,
                organizationUnitID = userInfo?.organizationUnitID,
                organizationUnitName = userInfo?.organizationUnitName,
                applyDate = dateNow,
                notes = mLateInEarlyOut.notes,
                state = state,
                jobPositionID = userInfoCAndBResponse?.userInfo?.jobPositionID,
                jobPositionName = userInfoCAndBResponse?.userInfo?.jobPositionName,
                employeeCode = if (state == EntityState.ADD) userInfoCAndBResponse?.userInfo?.employeeCode.toString() else mLateInEarlyOut.employeeCode
            )
            // Process fields are set only when isMisa() is false and the loaded process applies. A
            // draft (NOT_SEND) gets step 1; otherwise step and nextStep are both
            // calculateNextStep(). For example, a new sent application whose conditions trigger no
            // branch gets step 2 and nextStep 2, while the same draft gets step 1 and nextStep 2.
            if (!MISACommon.isMisa()) {
                if (mProcess?.isApply == true) {
                    mAddEditLateInEarlyOutParam.isProcess = true
                    mAddEditLateInEarlyOutParam.step =
                        if (status == ELeaveApplicationStatus.NOT_SEND.code) 1 else calculateNextStep()
                    mAddEditLateInEarlyOutParam.nextStep = calculateNextStep()
                } else {
                    mAddEditLateInEarlyOutParam.isProcess = false
                }
            } else {
                mAddEditLateInEarlyOutParam.isProcess = false
            }
            mPresenter.addNewLateInEarlyOut(mAddEditLateInEarlyOutParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Assigned by each call to addNewUpdateTimeKeeper. addNewLateInEarlyOutSuccess reads it, which
     * relies on that call having happened first.
     */
    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam

    /**
     * gán người phê duyệt là quản lý trực tiếp nếu có
     *
     */
    private fun bindDirectManager() {
        // Changes the approver only when the cached direct manager id is greater than zero. With 0
        // or null, whatever approver was set before is kept.
        if ((AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID ?: 0) > 0) {
            this.mApprovalID = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID
            this.mApprovalName = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageName
        }
    }

    /**
     * Tỉnh toán để xem bước tiếp theo là bao nhiêu
     *
     */
    private fun calculateNextStep(): Int {
        // Starting step index, counted from 1: ADD starts at 1, other states use the saved step,
        // or 2 when that is null. The method then evaluates the conditions of that step. It
        // returns the jump target of the first condition group whose details all pass. If none
        // passes, it returns the index plus one, except in EDIT where the index is returned
        // unchanged.
        var currentIndex =
            if (state == EntityState.ADD) 1 else mLateInEarlyOut.step
                ?: 2
        // The step details belong to mProcess and persist between calls. Without the reset below,
        // isValid flags from an earlier evaluation, such as the one in initView, would leak into
        // this one.
        try {
            // reset the validity of every condition before evaluating
            mProcess?.processApprovalStep?.let { listStep ->
                listStep.forEach { step ->
                    step.stepDetails?.forEach { detail ->
                        detail.isValid = false
                    }
                }
            }
            // convert to JSON so fields can be read by name
            val mLateInEarlyOutJson = JSONObject(Gson().toJson(this.mLateInEarlyOut))
            if (mProcess?.processApprovalStep != null && (mProcess?.processApprovalStep?.isNotEmpty() == true)) {
                //try catch here in case the response has fewer steps than our step index
                try {
                    // The index is converted to 0-based here: ADD with currentIndex 1 reads list
                    // element 0, and a saved step 3 reads element 2.
                    val currentStep = mProcess?.processApprovalStep?.get(currentIndex - 1)
                    // Collects the distinct condition-group ids of this step. Each group is judged
                    // as a whole after every detail has been evaluated.
                    val listSolveGroup = HashSet<Int>()
                    currentStep?.stepDetails?.forEach { stepDetail ->
                        listSolveGroup.add(stepDetail.conditionGroupID)
                        //get field value
                        val fieldValue = if (state != EntityState.ADD) (mLateInEarlyOutJson.get(stepDetail.conditionFieldName)) else {
                            // In ADD there is no saved copy yet, so values come from the live
                            // form. Minute fields are the EditText text, WorkingShiftIDs and
                            // ApplyDay are the StringBuilder objects, and the remaining ids come
                            // from the cached user. Any other field name yields null.
                            when(stepDetail.conditionFieldName){
                                "CheckInLateStartTime" -> requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
                                "WorkingShiftIDs" -> mWorkingShiftID
                                "CheckInLateEndBreakTime" -> requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                                "CheckOutEarlyEndTimeint" -> requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                                "CheckOutEarlyStartBreakTime" -> requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                                "ApplyDay" -> mDayID
                                "EmployeeID" -> AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                "JobPositionID" -> AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                                "JobTitleID" -> AppPreferences.cacheUserCAndB?.userInfo?.jobTitleID
                                "OrganizationUnitID" -> AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
                                else -> null
                            }
                        }

                        // Each detail's isValid starts false from the reset above and is set true
                        // only when its operator is satisfied. An unknown condition or operator
                        // type leaves it false, which blocks its whole group.
                        when (EConditionType.enumOf(stepDetail.conditionType)) {
                            EConditionType.NUMBER -> {
                                val conditionValue = stepDetail.conditionValue
                                // A null or blank value counts as 0, and other text is parsed as
                                // an Int. For example, edtLateStart "15" with BIGGER and
                                // conditionValue 10 passes, while an empty field gives 0 and
                                // fails. Text that does not parse throws into the inner catch.
                                val isValueInt =
                                    if (fieldValue == null || fieldValue.toString().isNullOrEmptyOrBlankValue()
                                    ) 0 else fieldValue.toString().toInt()
                                when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                    EOperatorType.BIGGER -> {
                                        if (isValueInt > conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    EOperatorType.BIGGER_OR_EQUAL -> {
                                        if (isValueInt >= conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    EOperatorType.EQUAL -> {
                                        if (isValueInt == conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    // Both bounds are inclusive: with from 5 and to 10, the values
                                    // 5 and 10 pass and 11 fails.
                                    EOperatorType.IN_RANGE -> {
                                        if (stepDetail.conditionValueFrom <= isValueInt
                                            && isValueInt <= stepDetail.conditionValueTo
                                        ) {
                                            stepDetail.isValid = true
                                        }

                                    }
                                    EOperatorType.SMALLER -> {
                                        if (isValueInt < conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    EOperatorType.SMALLER_OR_EQUAL -> {
                                        if (isValueInt <= conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (isValueInt != conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    else -> {}
                                }
                            }
                            EConditionType.CHOOSE_ONE -> {
                                val fieldValueChange = fieldValue
                                // conditionValueID is a string holding the id. It is parsed to
                                // Int, and == compares it with the raw field value, so it matches
                                // only when that value is itself an Int of the same number. A text
                                // or StringBuilder value is never equal to it.
                                val conditionValue = stepDetail.conditionValueID?.toInt()
                                when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (fieldValueChange == conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (fieldValueChange != conditionValue) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    else -> {}
                                }
                            }
                            EConditionType.CHOOSE_MANY -> {//condition value có dấu ; để compare nhiều con condition value
                                // The ids are split on ";" and parsed, so a non-numeric piece
                                // throws into the inner catch. They are then turned back into text
                                // and compared with the field value's text. For example, "3;7" and
                                // a field value of 7 give "7" in ["3","7"], so EQUAL passes and
                                // DIFFERENT fails.
                                val conditionValueList =
                                    stepDetail.conditionValueID?.split(";")?.map { it.toInt() }

                                if (!conditionValueList.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (conditionValueList.map { it.toString() }
                                                    .contains("$fieldValue")) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!conditionValueList.map { it.toString() }
                                                    .contains("$fieldValue")) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            EConditionType.CHOOSE_ORGANIZATION -> {//condition value có dấu ; để compare nhiều con condition value
                                // Uses the same parse-and-compare rule as CHOOSE_MANY, for
                                // organization ids. An empty or null id list leaves the detail
                                // invalid for either operator.
                                val conditionValueList =
                                    stepDetail.conditionValueID?.split(";")?.map { it.toInt() }
                                if (!conditionValueList.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (conditionValueList.map { it.toString() }
                                                    .contains("$fieldValue")) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!conditionValueList.map { it.toString() }
                                                    .contains("$fieldValue")) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            else -> {}
                        }
                    }

                    // the first condition group whose conditions all pass decides the next step
                    if (listSolveGroup.size > 0) {
                        // A group counts only when every one of its details is valid. The group
                        // ids come from a HashSet, so when several groups pass, which one wins
                        // follows the set's iteration order, not the order of the details. The
                        // winner's first detail gives conditionActionStep, falling back to the
                        // index plus one. For example, group 4 with both details valid and action
                        // step 3 returns 3.
                        listSolveGroup.forEach { solveID ->
                            val listKeyInWithThisID = currentStep?.stepDetails?.filter {
                                solveID is Int && it.conditionGroupID == solveID
                            }
                            if ((listKeyInWithThisID?.size ?: 0) > 0) {//có key nhảy rẽ nhánh
                                val isJumpBranch =
                                    listKeyInWithThisID?.count { it.isValid } == listKeyInWithThisID?.size
                                if (isJumpBranch) {//giá trị thỏa mãn tất cả điều kiện thì mới rẽ nhánh khác
                                    //get the final jump to step
                                    currentIndex = listKeyInWithThisID?.get(0)?.conditionActionStep
                                            ?: currentIndex + 1
                                    // Returns straight from the method, so the default increment
                                    // below is skipped for a branch jump.
                                    return@calculateNextStep currentIndex
                                }
                            }
                        }
                    }
                    // Reached when no group passes or the step has no details. For example, ADD
                    // goes from 1 to 2, a viewed application at step 2 returns 3, and EDIT at step
                    // 2 stays 2.
                    if (state != EntityState.EDIT) {
                        currentIndex += 1 //nếu không là Edit thì next step sẽ tăng thêm một nếu không rẽ nhánh
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                    if (state != EntityState.EDIT) {
                        currentIndex += 1 //nếu không là Edit thì next step sẽ tăng thêm một
                    }
                }
            } else {//nếu không có step
                if (state != EntityState.EDIT) {
                    currentIndex += 1 //nếu không là Edit thì next step sẽ tăng thêm một
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            if (state != EntityState.EDIT) {
                currentIndex += 1 //nếu không là Edit thì next step sẽ tăng thêm một
            }

        }
        return currentIndex
    }

    /**
     * kiểm tra xem có được phép gửi đăng kí lại ko?
     */
    private fun canSendNewUpdateTimeKeeper(): Boolean {
        // Sending needs three things: a non-null shift-name builder, a reason that is not blank
        // after trimming, and a non-null approver id. Any exception, such as having no view,
        // leaves the result false. validateButtonSendNewOvertime uses this to enable or disable
        // the send and draft buttons.
        var canSendNewUpdate = false
        try {
            canSendNewUpdate = !(mWorkingShiftName == null || (requireView().findViewById<EditText>(R.id.edtReason).text.toString().trim()).isNullOrEmptyOrBlankValue()) && mApprovalID != null
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return canSendNewUpdate
    }

    /**
     * ẩn hiện action approve
     */
    private fun checkDisplayAction() {
        // The approve/reject/forward bar (rlBottomAction) shows only when all of these hold: ofMe
        // is true, the state is not EDIT, ADD or VIEW_AND_DO_NOTHING, and the logged-in employee
        // is the application's approver. In the ofMe-true case where the user is not the approver,
        // the option icon is hidden as well.
        when (ofMe) {
            true -> {//là của tôi, nếu không đang là sửa, thêm hay view and doing nothing thì mới có select action
                if (state == EntityState.EDIT || state == EntityState.ADD || state == EntityState.VIEW_AND_DO_NOTHING) {//sửa, thêm, view nothing, thì không cho view quan tri
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                    return
                }
                /**
                 * Nếu là người cần duyệt thì hiện approve ra
                 */
                if (mLateInEarlyOut.approvalToID == userInfoCAndBResponse?.userInfo?.employeeID) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }
            false -> requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            else -> {//null
                requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            }
        }
    }

    /**
     * kiểm tra xem tổng tổng giờ vào trễ và ra sớm có = 0 không
     */
    private fun checkSumTimeLateInEarlyOut(): Boolean {
        // Returns true when all four minute fields together add up to 0, counting blanks as 0;
        // callers then ask for confirmation before saving. For example, "0", "", "" and "" give 0,
        // so the result is true. Text that does not parse raises an exception, which leaves the
        // result false, and callers treat that like a non-zero sum.
        var isSumValid = false
        try {
            val lateStart = requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
            val lateStartValue =
                if (lateStart.isNullOrEmptyOrBlankValue()) 0 else lateStart.toInt()


            val lateInBreak = requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
            val lateInBreakValue =
                if (lateInBreak.isNullOrEmptyOrBlankValue()) 0 else lateInBreak.toInt()


            val earlyOutEnd = requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
            val earlyOutEndValue =
                if (earlyOutEnd.isNullOrEmptyOrBlankValue()) 0 else earlyOutEnd.toInt()


            val earlyOutBreak = requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
            val earlyOutBreakEndValue =
                if (earlyOutBreak.isNullOrEmptyOrBlankValue()) 0 else earlyOutBreak.toInt()


            val sum = (lateStartValue + lateInBreakValue + earlyOutEndValue + earlyOutBreakEndValue)
            isSumValid = (sum == 0)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isSumValid
    }

    /**
     * Chọn nhân viên (người phê duyệt, người liên quan)
     */
    private fun chooseEmployee(
        titleHeader: String,
        singleChooseMode: Boolean = true,
        type: Int,
        canChooseNone: Boolean = false,
    ) {
        // Two routes. When an approver is chosen with the process applied,
        // ChooseProcessApprovalFragment is opened in place, restricted by the step from
        // calculateNextStep. Its callback updates the approver directly. Every other case starts
        // ChooseEmployeeActivity for a result, which onActivityResult handles using the type
        // stored in the extras.
        try {
            if (type == EChooseEmployee.APPROVER && !MISACommon.isMisa() && mProcess?.isApply == true) {
                navigator.addFragment(R.id.frChooseEmployee, ChooseProcessApprovalFragment.newInstance(
                    employeeId = mLateInEarlyOut.employeeID,
                    prefix = EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                    title = getString(R.string.approver),
                    selectedEmployee = if (state != EntityState.ADD && mApprovalID != null) AttendanceEmployee(mApprovalID, employeeName = mApprovalName)
                    else null,
                    step = calculateNextStep()
                ) {
                    requireView().findViewById<TextView>(R.id.tvApproval).text = it.employeeName
                    mApprovalName = it.employeeName
                    mApprovalID = it.employeeID
                    validateButtonSendNewOvertime()
                })
                return
            }
            val intent = Intent(context, ChooseEmployeeActivity::class.java)
            intent.putExtra(MISAConstant.SCREEN_TITLE, titleHeader)
            intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
            intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)//lưu lại type để xử lý dữ liệu trước trả dữ liệu
            intent.putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)
            // Rebuilds the current relaters as a pre-selection by pairing ids and names by
            // position after splitting on ";". onActivityResult joins them with "; ", and the trim
            // here removes the space. Ids that do not parse are skipped. If there are fewer names
            // than ids, the index throws, and the catch means the chooser does not open.
            if (type == EChooseEmployee.RELATER && !mLateInEarlyOut.relateIDs.isNullOrEmptyOrBlankValue()) {
                val listRelateIdTemp = mLateInEarlyOut.relateIDs?.split(";")
                val listRelateNameTemp = mLateInEarlyOut.relateNames?.split(";")

                val listRelaterChoosed = mutableListOf<AttendanceEmployee>()
                if (!listRelateIdTemp.isNullOrEmpty() && !listRelateNameTemp.isNullOrEmpty()) {
                    for ((index, str) in listRelateIdTemp.withIndex()) {
                        val id = str.trim().toIntOrNull()
                        if (id != null) {
                            listRelaterChoosed.add(
                                AttendanceEmployee(
                                    id, employeeName = listRelateNameTemp[index].trim(),
                                    fullName = listRelateNameTemp[index].trim()
                                )
                            )
                        }
                    }
                }
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(listRelaterChoosed))
            } else if (type == EChooseEmployee.APPROVER && (mLateInEarlyOut.approvalToID ?: 0) > 0) {
                intent.putExtra(
                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                    Gson().toJson(
                        arrayListOf(
                            AttendanceEmployee(
                                employeeID = mLateInEarlyOut.approvalToID,
                                employeeName = mLateInEarlyOut.approvalName,
                                fullName = mLateInEarlyOut.approvalName
                            )
                        )
                    )
                )
            }
            startActivityForResult(intent, this.requestCode)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị nút chức năng theo trạng thái đơn
     */
    private fun displayAction() {
        // Chooses the action buttons from the status. A waiting application always offers reject.
        // With a process applied, forward alone is offered while nextStep is non-zero and step is
        // not the last step; otherwise approve alone. For example, with 3 steps, step 1 and
        // nextStep 2 show forward, and step 3 shows approve. Without a process, both are offered.
        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut.status)) {

            ELeaveApplicationStatus.WAITING_APPROVE -> {
                if (state == EntityState.EDIT || state == EntityState.ADD || state == EntityState.VIEW_AND_DO_NOTHING)
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                else requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                if (!MISACommon.isMisa() && mProcess?.isApply == true && mLateInEarlyOut.isProcess == true) {
                    if (mLateInEarlyOut.nextStep != 0 && mLateInEarlyOut.step != mProcess?.processApprovalStep?.size) {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                }
            }

            // An approved application offers only reject; a rejected one offers only approve. In
            // both cases the option icon is hidden when isMisa() is true.
            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    arrayListOf<Any>(1, 1.0, true).contains(mLateInEarlyOut.isProcess)
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }

            ELeaveApplicationStatus.REJECTED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    arrayListOf<Any>(1, 1.0, true).contains(mLateInEarlyOut.isProcess)
                }
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Hiển thị ghi chú
     */
    private fun displayNotes() {
        try {
            // Pushes the application's notes into the note list. Errors are only logged so that
            // the form keeps loading.
            noteFragment?.setFullNote_(mLateInEarlyOut.notes)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị danh sách người liên quan
     */
    private fun displayRelater() {
        // Trims the names, then drops one trailing ";" for display. For example, "An; Binh;"
        // becomes "An; Binh". When the names are empty, both the displayed text and the stored
        // relater ids are cleared.
        try {
            mLateInEarlyOut.relateNames = mLateInEarlyOut.relateNames?.trim().orEmpty()
            if (!mLateInEarlyOut.relateNames.isNullOrEmptyOrBlankValue() && mLateInEarlyOut.relateNames!!.matches(".*;$".toRegex())) {
                requireView().findViewById<TextView>(R.id.tvRelater).text = mLateInEarlyOut.relateNames!!.dropLast(1)
                mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
            } else {
                if (!mLateInEarlyOut.relateNames.isNullOrEmptyOrBlankValue()) {
                    requireView().findViewById<TextView>(R.id.tvRelater).text = mLateInEarlyOut.relateNames
                    mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.tvRelater).text = ""
                    mListRelaterName = ""
                    mListRelaterID = ""
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stores the application's from and to dates in the request format and shows them as
     * "dd/MM/yyyy - dd/MM/yyyy". It then re-enables the shift selector, which initView keeps
     * disabled in ADD until a date is set. The shift list is requested for the logged-in employee
     * with type 1. mLateInEarlyOut.fromDate and toDate must already hold the chosen dates.
     */
    fun displayTime() {
        try {
            mFromDate = DateTimeUtil.convertDateTime(mLateInEarlyOut.fromDate?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            mToDate = DateTimeUtil.convertDateTime(mLateInEarlyOut.toDate?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            view!!.findViewById<TextView>(R.id.tvDate).text = String.format("%s - %s", DateTimeUtil.convertDateTime(mLateInEarlyOut.fromDate?: "", "dd/MM/yyyy"), DateTimeUtil.convertDateTime(mLateInEarlyOut.toDate?: "", "dd/MM/yyyy"))

            view!!.findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
            view!!.findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = true
            view!!.findViewById<ConstraintLayout>(R.id.clApplyShift).background = resources.getDrawable(R.drawable.view_button_selector_grey)
            getListWorkShift(userInfoCAndBResponse?.userInfo?.employeeID?: 0, mFromDate, mToDate, 1, mLateInEarlyOut.lateInEarlyOutID?:0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * focus vào note
     */
    private fun focusNoteListener() {
        try {
            view!!.findViewById<TextView>(R.id.tvNote).setOnClickListener {
                view!!.findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (listNoteImageInput.isNullOrEmpty()) View.GONE else View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                MISACommon.showKeyboardWithEditText(view!!.findViewById<EditText>(R.id.etNote))
                view!!.findViewById<EditText>(R.id.etNote).requestFocus()
            }

            // Reacts only when none of the five form EditTexts has focus, which means the keyboard
            // belongs to the note composer. On close it hides the composer and shows the button
            // bar, and discards the draft text, images and edit target unless the image picker
            // caused the close. On open it scrolls to the bottom and hides the buttons in ADD and
            // EDIT.
            mKeyboardUnregistrar = KeyboardVisibilityEvent.setEventListener(mActivity) { isOpen ->
                if (view!!.findViewById<EditText>(R.id.edtReason) != null && !view!!.findViewById<EditText>(R.id.edtReason).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtLateStart) != null && !view!!.findViewById<EditText>(R.id.edtLateStart).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtEarlyOutBreak) != null && !view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtLateInBreak) != null && !view!!.findViewById<EditText>(R.id.edtLateInBreak).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtEarlyOutEnd) != null && !view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).isFocused
                ) {
                    if (!isOpen) {
                        view!!.findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        if (state == EntityState.EDIT || state == EntityState.ADD) view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        if (!onClickChooseImageComment) {
                            view!!.findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteImageInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                        view!!.findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
                        view!!.findViewById<EditText>(R.id.etNote).requestFocus()
                        if (state == EntityState.EDIT || state == EntityState.ADD) view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Forwards to the presenter; the result arrives in getListWorkingShiftSuccess. The last
     * argument receives the application id, or 0 when there is none.
     */
    private fun getListWorkShift(employeeID : Int, fromDate: String?, toDate: String?, type: Int?, i1: Int) {
        try {
            mPresenter.getListWorkingShift(employeeID, fromDate, toDate, type, i1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Every handler looks views up through view!!, so this must run after the view is created, as
     * it does from initView.
     */
    private fun initEvents() {
        try {
            view!!.findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener {
                onChooseImageClicked(it)
            }

            view!!.findViewById<ConstraintLayout>(R.id.csDate).setOnClickListener {
                onWorkTimeClicked(it)
            }

            view!!.findViewById<ConstraintLayout>(R.id.clApplyShift).setOnClickListener {
                // Disables the tapped view briefly, as other handlers here do, so a double tap
                // does not open the shift dialog twice.
                MISACommon.disableView(it)
                showListWorkShift(state)
            }
            view!!.findViewById<TextView>(R.id.tvApplyShift).setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift(state)
            }

            //bắt đầu forcus và edit nội dung note
            focusNoteListener()

            view!!.findViewById<ConstraintLayout>(R.id.clApproval).setOnClickListener {
                chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER)
            }

            view!!.findViewById<TextView>(R.id.tvApproval).setOnClickListener {
                view!!.findViewById<ConstraintLayout>(R.id.clApproval).performClick()
            }

            view!!.findViewById<ConstraintLayout>(R.id.clRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }

            view!!.findViewById<TextView>(R.id.tvRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }

            view!!.findViewById<AppCompatImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }

            view!!.findViewById<TextView>(R.id.tvSendLateInEarlyOut).setOnClickListener {
                MISACommon.disableView(it)
                // Nothing is sent unless canSendNewUpdateTimeKeeper() passes. When
                // checkSumTimeLateInEarlyOut() is true, a confirm dialog comes first.
                if (canSendNewUpdateTimeKeeper()) {
                    if (checkSumTimeLateInEarlyOut()) {
                        val dialogConfirmSaveLateInEarlyOut = DialogConfirmSaveLateInEarlyOut()
                        dialogConfirmSaveLateInEarlyOut.onClickAccept = ConfirmSendAccept(this)
                        dialogConfirmSaveLateInEarlyOut.show(requireFragmentManager())
                    } else {
                        // Creates a new application with status waiting for approval and id 0. The
                        // ADD argument selects the logged-in user as the employee.
                        addNewUpdateTimeKeeper(EntityState.ADD, ELeaveApplicationStatus.WAITING_APPROVE.code, 0)
                    }
                }
            }

            view!!.findViewById<ConstraintLayout>(R.id.clApplyFor).setOnClickListener {
                // The dialog returns StringBuilders that are stored as they are.
                // addNewUpdateTimeKeeper later sends null for an empty selection.
                val dialogSelectionApply = DialogSelectionApplyDay.newInstance(state) { dayID, dayName ->
                    mDayID = dayID
                    mDayName = dayName
                    view!!.findViewById<TextView>(R.id.tvApplyFor).text = mDayName
                }
                dialogSelectionApply.show(requireFragmentManager())
            }

            view!!.findViewById<TextView>(R.id.tvApplyFor).setOnClickListener {
                view!!.findViewById<ConstraintLayout>(R.id.clApplyFor).performClick()
            }

            view!!.findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener {
                onSaveDraftClick(it)
            }

            //validate image dfuocwj gửi khi img note vẫn đang tải lên

            validateImageSend()

            view!!.findViewById<TextView>(R.id.tvSave).setOnClickListener {
                onSaveClicked(it)
            }

            view!!.findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                onRejectClick(arrayListOf(), it)
            }

            view!!.findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                onApproveClick(it)
            }

            view!!.findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                onForwardClick(it)
            }

            view!!.findViewById<ImageView>(R.id.ivOption).setOnClickListener {
                onOptionClick(it)
            }

            view!!.findViewById<ImageView>(R.id.icSendNote).setOnClickListener {
                onSendNoteClick(it)
            }

            view!!.findViewById<TextView>(R.id.tvNote).setOnClickListener {
                onAddNoteClicked(it)
            }

            // Re-checks on each reason change whether send and draft may be enabled, since a blank
            // reason blocks sending.
            view!!.findViewById<EditText>(R.id.edtReason).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    try {
                        validateButtonSendNewOvertime()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        // If validation throws, the send-note icon is tinted gray.
                        view!!.findViewById<ImageView>(R.id.icSendNote).setColorFilter(ContextCompat.getColor(mActivity, R.color.color_send_gray), PorterDuff.Mode.SRC_IN)
                    }
                }
            })


            view!!.findViewById<TextView>(R.id.tvSend).setOnClickListener {
                onSendClick(it)
            }

            /**
             * kiểm tra dữ liệu trong add etLate và các etTime đã hợp lệ hay null k
             */
            checkDataEnterEditText()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onSaveDraftClick(view: View) {
        // When sending is not allowed, the draft button is only disabled and nothing is saved.
        // Otherwise the flow mirrors the send button but saves with status NOT_SEND, going through
        // the confirmation dialog when every minute field is zero.
        if (!canSendNewUpdateTimeKeeper()) {
            requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = true
            MISACommon.disableView(view)
            if (checkSumTimeLateInEarlyOut()) {
                val mDialogConfirmSaveLeaveDate = DialogConfirmSaveLateInEarlyOut()
                mDialogConfirmSaveLeaveDate.onClickAccept = ConfirmSaveDraftAccept(this)
                mDialogConfirmSaveLeaveDate.show(requireFragmentManager())
            } else {
                addNewUpdateTimeKeeper(
                    EntityState.ADD,
                    ELeaveApplicationStatus.NOT_SEND.code,
                    0
                )
            }
        }
    }

    private fun onSendClick(view: View) {
        // Saves the existing application in EDIT mode under its own id. Any status other than
        // rejected is kept as it is, and a null status becomes 0.
        MISACommon.disableView(view)
        // A rejected application is sent again as waiting for approval
        addNewUpdateTimeKeeper(
            EntityState.EDIT, (if (mLateInEarlyOut.status == ELeaveApplicationStatus.REJECTED.code) {
                ELeaveApplicationStatus.WAITING_APPROVE.code
            } else mLateInEarlyOut.status) ?: 0, mLateInEarlyOut.lateInEarlyOutID
        )
    }

    private fun onRejectClick(listItem: ArrayList<LateInEarlyOut>, view: View) {
        // The dialog only receives the application id as text. When it finishes, it closes this
        // screen.
        listItem.add(mLateInEarlyOut)
        val mRejectJourneyDialog = RejectLateInEarlyOut(
            mLateInEarlyOut.lateInEarlyOutID.toString()
        ) {
            navigator.popFragment()
        }
        mRejectJourneyDialog.show(mActivity.supportFragmentManager)
    }

    private fun onApproveClick(view: View) {
        // A process application whose next step is -1 has had its process changed
        if (!MISACommon.isMisa()) {
            // isProcess may arrive as an Int, a Double or a Boolean, so all three forms are
            // tested.
            if (mLateInEarlyOut.isProcess == 1 || mLateInEarlyOut.isProcess == 1.0 || mLateInEarlyOut.isProcess == true) {
                if (mLateInEarlyOut.nextStep == -1) {
                    val dialogInfo = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    )
                    dialogInfo.show(childFragmentManager)
                    return
                }
            }
        }
        if (!MISACommon.isMisa()) {
            // Asks the presenter whether the application can still be approved. If everything is
            // valid, the approve dialog opens. If everything has expired, an overdue notice is
            // shown. A null answer shows an error toast, and any other combination shows nothing.
            mPresenter.checkOverDue(
                mLateInEarlyOut.lateInEarlyOutID.toString()
            ) {
                if (it != null) {
                    if (it.isAllValid == true) {
                        val mDialogApprove =
                            ApproveLateInEarlyOutDialog.newInstance(
                                mLateInEarlyOut.lateInEarlyOutID.toString(),
                                PopBackStackAction(this)
                            )
                        mDialogApprove.show(mActivity.supportFragmentManager)
                    } else if (it.isAllExpired == true) {
                        val mDialogError = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        )
                        mDialogError.show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.ApplicationError)
                    )
                }
            }
        } else {
            val mDialogApprove =
                ApproveLateInEarlyOutDialog.newInstance(mLateInEarlyOut.lateInEarlyOutID.toString()) {
                    navigator.popFragment()
                }
            mDialogApprove.show(mActivity.supportFragmentManager)
        }
    }

    private fun onForwardClick(view: View) {
        // With a process applied, forward uses the step from calculateNextStep, unless the process
        // has changed (nextStep -1), in which case an info dialog is shown instead. Without a
        // process, or when isMisa() is true, -99 is passed in place of a step. Each path closes
        // this screen after forwarding.
        if (!MISACommon.isMisa()) {
            if (mProcess?.isApply == true) {
                if (mLateInEarlyOut.nextStep == -1) {
                    val dialogInfo = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    )
                    dialogInfo.show(childFragmentManager)
                    return
                } else {
                    val mEmployeeDialog = ForwardLateInEarlyOutDialog(
                        mLateInEarlyOut.employeeID,
                        calculateNextStep(),
                        mLateInEarlyOut.lateInEarlyOutID.toString(),

                        ) {
                        navigator.popFragment()
                    }
                    mEmployeeDialog.show(mActivity.supportFragmentManager)

                }
            } else {
                val mEmployeeDialog = ForwardLateInEarlyOutDialog(
                    mLateInEarlyOut.employeeID,
                    -99,
                    mLateInEarlyOut.lateInEarlyOutID.toString(),

                    ) {
                    navigator.popFragment()
                }
                mEmployeeDialog.show(mActivity.supportFragmentManager)

            }
        } else {
            val mEmployeeDialog = ForwardLateInEarlyOutDialog(
                mLateInEarlyOut.employeeID,
                -99,
                mLateInEarlyOut.lateInEarlyOutID.toString(),

                ) {
                navigator.popFragment()
            }
            mEmployeeDialog.show(mActivity.supportFragmentManager)
        }

    }

    private fun onOptionClick(view: View) {
        // ofMe true opens ItemOptionPopup keyed by "<subSystemCode>/<id>", for example code/15 for
        // application 15, together with the process flag and status. Otherwise the owner popup
        // opens with the status only. Both drop down from ivOption and dim the screen behind them.
        if (ofMe == true) {
            val mApplicationOptionMeTabPopup =
                ItemOptionPopup(mActivity, ItemOptionCallback(this))
            mApplicationOptionMeTabPopup.suffix = String.format("%s/%s", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode, mLateInEarlyOut.lateInEarlyOutID)
            // isProcess may come as a number or as a boolean
            mApplicationOptionMeTabPopup.isProcess = arrayListOf(1, 1.0, true)
                    .contains(mLateInEarlyOut.isProcess)
            mApplicationOptionMeTabPopup.status = ELeaveApplicationStatus.enumOf(
                    mLateInEarlyOut.status
                )
            mApplicationOptionMeTabPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(mApplicationOptionMeTabPopup)
        } else {
            val mLeaveApplicationOptionMeTabPopup =
                OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionCallback(this))
            mLeaveApplicationOptionMeTabPopup.status = ELeaveApplicationStatus.enumOf(
                    mLateInEarlyOut.status
                )
            mLeaveApplicationOptionMeTabPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(mLeaveApplicationOptionMeTabPopup)

        }
    }

    private fun onSendNoteClick(view: View) {
        sendNote()
    }

    companion object {

        /**
         * Sets the mode, the application and the callbacks directly on the new instance, with an
         * empty arguments Bundle. lateInEarlyOut is required because most methods read
         * mLateInEarlyOut without a check.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            lateInEarlyOut: LateInEarlyOut,
            typeIntent: Int? = null,
            consumer: (() -> Unit)?
        ) = AddEditLateInEarlyOutFragment().apply {
            val args = Bundle()
            this.ofMe = ofMe
            this.state = state
            mLateInEarlyOut = lateInEarlyOut
            mTypeIntent = typeIntent
            this.consumer = consumer
            arguments = args
        }
    }

    /**
     * Callback khi 1 ở quyết định tạo mới hoặc chỉnh sửa thời gian Đi muộn về sớm.
     */
    var mOnAddNewUpdateLateInEarlyOutDetailCallback: OnAddNewUpdateLateInEarlyOutCallback? = null

    /**
     * flag tạo mới hoặc chỉnh sửa
     */
    private var isAdd = true

    private fun onChooseImageClicked(view: View) {
        // The flag must be raised before the picker opens. Otherwise the keyboard closing would
        // make the focusNoteListener handler wipe the draft note.
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    private fun onSaveClicked(view: View) {
        // Saves an edited application under its own id and always sets its status to waiting for
        // approval, whatever it was before.
        MISACommon.disableView(view)
        addNewUpdateTimeKeeper(EntityState.EDIT, ELeaveApplicationStatus.WAITING_APPROVE.code, mLateInEarlyOut.lateInEarlyOutID)
    }

    private fun onWorkShiftClicked(view: View) {
        MISACommon.disableView(view)
        showListWorkShift(state)
    }

    /**
     * Opens the time picker. With no saved dates it opens from now to one minute later, for
     * example 08:00 to 08:01. Otherwise it opens with the saved dates parsed, falling back to the
     * current time for any date that fails to parse. Which listener class receives the result
     * depends on whether dates existed.
     */
    private fun onWorkTimeClicked(view: View) {
        // value pass to AbsentTimeFragment
        val fromTime: Date
        val toTime: Date
        if (mLateInEarlyOut.fromDate.isNullOrEmptyOrBlankValue() || mLateInEarlyOut.toDate.isNullOrEmptyOrBlankValue()) {
            fromTime = Calendar.getInstance().time
            val calendarNowPlusOneMinute = Calendar.getInstance()
            calendarNowPlusOneMinute.add(Calendar.MINUTE, 1)
            toTime = calendarNowPlusOneMinute.time
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    false,
                    AbsentTimeListenerFirst(this))
            )

        } else {
            fromTime =
                DateTimeUtil.convertStringToDate(mLateInEarlyOut.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    ?: Calendar.getInstance().time
            toTime =
                DateTimeUtil.convertStringToDate(mLateInEarlyOut.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    ?: Calendar.getInstance().time
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    false,
                    AbsentTimeListenerSecond(this))
            )
        }
    }

    private fun onAddNoteClicked(view: View) {
        // Starts a fresh note. Because the edit target and images are cleared first, the image
        // strip is always hidden here. In ADD the bottom button bar is also hidden while the
        // composer is open.
        editNote = null
        listNoteImageInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
            if (listNoteImageInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
        }
    }

    private fun scrollToNoteAfterSave() {
        requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
    }

    private fun initRvNoteImage() {
        try {
            // The adapter holds listNoteImageInput itself, not a copy, so adding to or clearing
            // that list must be followed by notifyDataSetChanged.
            this.noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Adds a new note or saves an edited one; images without a file id are uploaded first.
    private fun sendNote() {
        // Nothing happens when the text is blank and no image is attached. A note with only images
        // is still sent.
        if (view!!.findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() && listNoteImageInput.isEmpty()) {
            return
        }
        // Four paths: a new note or an edited one, in ADD or for a saved application. In ADD,
        // notes live only in mLateInEarlyOut.notes (new ones go to position 0) and reach the
        // server with the application. For a saved application the presenter is called with 1 and
        // no note id for a new note, or 2 and the note id for an edit. The result comes back in
        // onAddEditNoteSuccess.
        if (editNote == null) {
            if (state == EntityState.ADD) {
                if (listNoteImageInput.isEmpty()) {
                    mLateInEarlyOut.notes?.add(
                        0, Note(
                            content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            noteType = 2,
                            modifiedBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                            userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                            tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                            modifiedDate = DateTimeUtil.convertDateToString(
                                Calendar.getInstance().time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS")
                            , state = EntityState.ADD
                            )
                    )
                    // The composer text is not cleared here. The keyboard-close handler in
                    // focusNoteListener clears it after hideKeyBoard closes the keyboard.
                    noteFragment?.setFullNote(mLateInEarlyOut.notes)
                    MISACommon.hideKeyBoard(mActivity)
                } else {
                    showDialogLoading()
                    // The loading dialog covers the upload. The callback receives the uploaded
                    // files, which are serialized into the note's fileAttachs.
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        mLateInEarlyOut.notes?.add(
                            0, Note(
                                content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                noteType = 2,
                                modifiedBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                modifiedDate = convertDateToString(Calendar.getInstance().time),
                                state = EntityState.ADD,
                                fileAttachs = Gson().toJson(it)
                            )
                        )
                        noteFragment?.setFullNote(mLateInEarlyOut.notes)
                        context?.let { MISACommon.hideKeyBoard(it)}
                    }
                }
            } else {
                if (listNoteImageInput.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        mPresenter.addEditNoteLateInEarlyOut(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mLateInEarlyOut.lateInEarlyOutID ?: 0,
                            1,
                            null, Gson().toJson(it)
                        )
                    }
                } else {
                    mPresenter.addEditNoteLateInEarlyOut(
                        view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        mLateInEarlyOut.lateInEarlyOutID ?: 0,
                        1,
                        null, Gson().toJson(ArrayList<DataUploadFileEntity>())
                    )
                }
            }
        } else {
            //Trường hợp sửa note
            if (state == EntityState.ADD) {
                // Only images without a fileId are uploaded. The stored list then holds the images
                // that already had ids first, followed by the new uploads converted to
                // DataUploadFileEntity through a Gson round trip. For example, three images with
                // two ids already set upload one file and end with three entries.
                if (listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(ArrayList(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val list = arrayListOf<DataUploadFileEntity>()
                        list.addAll(listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().also { item ->
                                    item.fileID = it.fileId
                                    item.fileName = it.fileName
                                }
                            })
                        list.addAll(it.map { Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java) })
                        editNote?.fileAttachs = Gson().toJson(list)
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mLateInEarlyOut.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // All images already have ids, so fileAttachs is rebuilt from id and name
                    // without any upload. The edit target and images are cleared, and the list is
                    // refreshed locally.
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().also { item ->
                            item.fileID = it.fileId
                            item.fileName = it.fileName
                        }
                    })
                    editNote = null
                    listNoteImageInput.clear()
                    noteFragment?.setFullNote(mLateInEarlyOut.notes)
                    MISACommon.hideKeyBoard(mActivity)
                }
            } else {
                // Same merge as the ADD edit path. The merged attachments are then sent to the
                // presenter as an edit of editNote's id.
                if (listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(ArrayList(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val list = arrayListOf<DataUploadFileEntity>()
                        list.addAll(listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().also { item ->
                                    item.fileID = it.fileId
                                    item.fileName = it.fileName
                                }
                            })
                        list.addAll(it.map { Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java) })
                        editNote?.fileAttachs = Gson().toJson(list)
                        mPresenter.addEditNoteLateInEarlyOut(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mLateInEarlyOut.lateInEarlyOutID ?: 0,
                            2,
                            editNote?.noteID,
                            editNote?.fileAttachs
                        )
                        editNote = null

                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // No new uploads are needed. The attachments are rebuilt from existing ids,
                    // and the edit goes to the presenter under the note's id.
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().also { item ->
                            item.fileID = it.fileId
                            item.fileName = it.fileName
                        }
                    })
                    mPresenter.addEditNoteLateInEarlyOut(
                        view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        mLateInEarlyOut.lateInEarlyOutID ?: 0,
                        2,
                        editNote?.noteID,
                        editNote?.fileAttachs
                    )
                }
            }
        }
    }

    /**
     * Copies mLateInEarlyOut into the views and into the form fields that addNewUpdateTimeKeeper
     * and canSendNewUpdateTimeKeeper read. It runs both on the object passed in and again after
     * the detail arrives. Errors are logged so that a partial fill still leaves the screen usable.
     */
    private fun setDataView() {
        try {
            view!!.findViewById<AvatarView>(R.id.ivSenderAvatar)
                .setAvatarCAndBFromId(mLateInEarlyOut.employeeID)
            view!!.findViewById<TextView>(R.id.tvSenderName).text =
                mLateInEarlyOut.employeeName
            view!!.findViewById<TextView>(R.id.tvSenderOrganization).text =
                mLateInEarlyOut.organizationUnitName
            view!!.findViewById<TextView>(R.id.tvDate).text = String.format(
                "%s - %s", DateTimeUtil.convertDateTime(
                    mLateInEarlyOut.fromDate ?: "", "dd/MM/yyyy HH:mm"
                ), DateTimeUtil.convertDateTime(mLateInEarlyOut.toDate ?: "", "dd/MM/yyyy HH:mm")
            )
            // A minute value of 0 is shown as an empty field rather than "0". For example,
            // checkInLateStartTime 0 leaves edtLateStart blank, and 20 shows "20".
            if (mLateInEarlyOut.checkInLateStartTime != 0) {
                view!!.findViewById<EditText>(R.id.edtLateStart)
                    .setText(mLateInEarlyOut.checkInLateStartTime.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtLateStart).setText("")
            }
            if (mLateInEarlyOut.checkOutEarlyStartBreakTime != 0) {
                view!!.findViewById<EditText>(R.id.edtEarlyOutBreak)
                    .setText(mLateInEarlyOut.checkOutEarlyStartBreakTime.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).setText("")
            }
            if (mLateInEarlyOut.checkInLateEndBreakTime != 0) {
                view!!.findViewById<EditText>(R.id.edtLateInBreak)
                    .setText(mLateInEarlyOut.checkInLateEndBreakTime.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtLateInBreak).setText("")
            }
            if (mLateInEarlyOut.checkOutEarlyEndTimeint != 0) {
                view!!.findViewById<EditText>(R.id.edtEarlyOutEnd)
                    .setText(mLateInEarlyOut.checkOutEarlyEndTimeint.toString())
            } else {
                view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).setText("")
            }
            view!!.findViewById<TextView>(R.id.tvApproval).text =
                mLateInEarlyOut.approvalName
            view!!.findViewById<EditText>(R.id.edtReason).setText(mLateInEarlyOut.reason)
            // the value may arrive as the literal text "null"
            if (!mLateInEarlyOut.applyDayText.equals("null")) {
                if (mLateInEarlyOut.applyDayText.isNullOrEmptyOrBlankValue()) {
                    view!!.findViewById<TextView>(R.id.tvApplyFor).text =
                        ""
                } else {
                    view!!.findViewById<TextView>(R.id.tvApplyFor).text =
                        mLateInEarlyOut.applyDayText
                }
            } else {
                view!!.findViewById<TextView>(R.id.tvApplyFor).text = ""
            }
            view!!.findViewById<TextView>(R.id.tvApplyShift).text =
                mLateInEarlyOut.workingShiftNames

            if (mLateInEarlyOut.relateNames != null) {
                view!!.findViewById<TextView>(R.id.tvRelater).text =
                    mLateInEarlyOut.relateNames
            }
            mApprovalName = mLateInEarlyOut.approvalName
            mApprovalID = mLateInEarlyOut.approvalToID
            mFromDate = mLateInEarlyOut.fromDate
            mToDate = mLateInEarlyOut.toDate
            if (mLateInEarlyOut.relateNames != null) {
                mListRelaterName = mLateInEarlyOut.relateNames!!
            }
            if (mLateInEarlyOut.relateIDs != null) {
                mListRelaterID = mLateInEarlyOut.relateIDs!!
            }
            // New builders are created from the stored strings, so later edits to the selections
            // do not change mLateInEarlyOut's strings. A null source leaves the builder empty but
            // not null.
            val workingShiftID = StringBuilder("")
            val dayID = StringBuilder("")
            val dayName = StringBuilder("")
            val workingShiftName = StringBuilder("")
            if (mLateInEarlyOut.workingShiftIDs != null) {
                workingShiftID.append(mLateInEarlyOut.workingShiftIDs)
            }
            mWorkingShiftID = workingShiftID
            if (mLateInEarlyOut.workingShiftNames != null) {
                workingShiftName.append(mLateInEarlyOut.workingShiftNames)
            }
            mWorkingShiftName = workingShiftName
            // Stores the shift ids under "APPLY_WORK_SHIFT_ID". It stores null only when the ids
            // look blank and are the literal text "null"; in every other case it stores the
            // builder's text.
            if (mLateInEarlyOut.workingShiftIDs.isNullOrEmptyOrBlankValue()) {
                if (mLateInEarlyOut.workingShiftIDs.equals("null")) {
                    AppPreferences.setString(
                        "APPLY_WORK_SHIFT_ID", null
                    )
                } else {
                    AppPreferences.setString(
                        "APPLY_WORK_SHIFT_ID", mWorkingShiftID.toString()
                    )
                }
            } else {
                AppPreferences.setString(
                    "APPLY_WORK_SHIFT_ID", mWorkingShiftID.toString()
                )
            }
            if (mLateInEarlyOut.applyDay != null) {
                dayID.append(mLateInEarlyOut.applyDay)
            }
            mDayID = dayID
            // Stores the apply-day ids under "APPLY_DAY_ID". It stores null when the ids are blank
            // and applyDayText is the literal "null"; otherwise it stores the builder's text.
            if (mLateInEarlyOut.applyDay.isNullOrEmptyOrBlankValue()) {
                if (mLateInEarlyOut.applyDayText.equals("null")) {
                    AppPreferences.setString(
                        "APPLY_DAY_ID", null
                    )
                } else {
                    AppPreferences.setString(
                        "APPLY_DAY_ID", mDayID.toString()
                    )
                }
            } else {
                AppPreferences.setString(
                    "APPLY_DAY_ID", mDayID.toString()
                )
            }
            if (mLateInEarlyOut.applyDayText != null) {
                dayName.append(mLateInEarlyOut.applyDayText)
            }
            mDayName = dayName
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Makes the form read-only: every input and selector is disabled, their arrow icons are hidden
     * and the status banner is shown. The option icon starts visible when ofMe is known, then
     * checkDisplayAction and the status switch may hide it again. Approved and rejected
     * applications hide it, and only NOT_SEND shows the resend bar.
     */
    private fun setUpViewWhenStateIsView() {
        tvTitle.text = getString(R.string.late_in_early_out_title)
        tvDate.isEnabled = false
        csDate.isEnabled = false
        edtLateStart.isEnabled = false
        edtEarlyOutBreak.isEnabled = false
        edtLateInBreak.isEnabled = false
        edtEarlyOutEnd.isEnabled = false
        tvApplyFor.isEnabled = false
        clApplyFor.isEnabled = false
        tvApplyShift.isEnabled = false
        clApplyShift.isEnabled = false
        tvApproval.isEnabled = false
        clApproval.isEnabled = false
        tvRelater.isEnabled = false
        clRelater.isEnabled = false
        edtReason.isEnabled = false
        ivDate.visibility = View.GONE
        ivApplyFor.visibility = View.GONE
        ivApplyShift.visibility = View.GONE
        ivApproval.visibility = View.GONE
        ivRelater.visibility = View.GONE
        ivOption.visibility = if (ofMe != null) View.VISIBLE else View.GONE
        rlStatus.visibility = View.VISIBLE
        rlBottomButtonLateInEarlyOut.visibility = View.GONE
        rlSend.visibility = View.GONE

        checkDisplayAction()
        clApplyShift.background = resources.getDrawable(R.drawable.view_button_selector_grey)


        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                tvStatus.text = getString(R.string.waiting_approve)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_blue))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_blue_background))
                rlSend.visibility = View.GONE
            }
            ELeaveApplicationStatus.NOT_SEND -> {
                tvStatus.text = getString(R.string.not_send)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_gray2))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_gray_background))
                rlSend.visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.APPROVED -> {
                ivOption.visibility = View.GONE
                tvStatus.text = getString(R.string.approved)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_green))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_green_background))
                rlSend.visibility = View.GONE
            }
            ELeaveApplicationStatus.REJECTED -> {
                ivOption.visibility = View.GONE
                tvStatus.text = getString(R.string.rejected)
                tvStatus.setTextColor(mActivity.resources.getColor(R.color.color_text_red))
                rlStatus.setBackgroundColor(mActivity.resources.getColor(R.color.color_red_background))
                rlSend.visibility = View.GONE
            }
            else -> {
            }
        }


    }

    private fun showListWorkShift(typeAddOrEdit: Int) {
        try {
            // Deep copy of the shift list handed to the dialog
            val json = Gson().toJson(listWork)

            val parseType = object : TypeToken<ArrayList<WorkingShiftEntity>>() {}.type
            val listParse = MISACommon.convertJsonToList<WorkingShiftEntity>(json, parseType)
            listParse?.let {
                val dialog = DialogWorkingShift.newInstance(
                    typeAddOrEdit, it
                ) { mWorkingShiftID, mWorkingShiftName, listWorkingShift ->
                    val json = Gson().toJson(listWorkingShift)
                    val type = object : TypeToken<ArrayList<WorkingShiftEntity>>() {}.type
                    val call = MISACommon.convertJsonToList<WorkingShiftEntity>(json, type)
                    listWork = call ?: arrayListOf()
                    this.mWorkingShiftID = mWorkingShiftID
                    this.mWorkingShiftName = mWorkingShiftName
                    tvApplyShift.text = mWorkingShiftName
                    validateButtonSendNewOvertime()
                }
                dialog.show(requireFragmentManager())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButtonSendNewOvertime() {
        // Enabled buttons are drawn at full opacity and disabled ones at half. It is called after
        // every change that affects canSendNewUpdateTimeKeeper (approver, relaters, shift, reason)
        // and once at the end of the checkProcess callback.
        try {
            if (canSendNewUpdateTimeKeeper()) {
                tvSendLateInEarlyOut.isEnabled = true
                tvSendLateInEarlyOut.alpha = 1f
                tvSaveDraft.isEnabled = true
                tvSaveDraft.alpha = 1f
            } else {
                tvSendLateInEarlyOut.isEnabled = false
                tvSendLateInEarlyOut.alpha = 0.5f
                tvSaveDraft.isEnabled = false
                tvSaveDraft.alpha = 0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateImageSend() {
        try {
            etNote.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Only the text decides the tint: gray when blank after trimming, blue
                    // otherwise. Attached images do not change it, although sendNote accepts a
                    // note made of images alone.
                    icSendNote.setColorFilter(
                        if (s.toString().trim() == "") resources.getColor(
                            R.color.color_send_gray
                        ) else resources.getColor(R.color.colorPrimaryBlue)
                    )
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun addNewLateInEarlyOutSuccess() {
        try {
            // Saves the chosen approver and relaters both on the server and in the local cache, so
            // the next new form is pre-filled with them. The close order then follows mTypeIntent.
            // Finally ReloadDataFormEvent is posted so that other listeners reload their data.
            mPresenter.saveToUserOption(mAddEditLateInEarlyOutParam)
            addLocalCacheCnBUserOption(mAddEditLateInEarlyOutParam)
            if (mTypeIntent != null && mTypeIntent == 1) {
                navigator.popFragment()
                consumer?.invoke()
            } else {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }

            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun checkProcess(consumer: () -> Unit) {
        // When isMisa() is false, consumer runs only after the presenter returns the process
        // setting, so mProcess is set before initView's state logic calls calculateNextStep.
        // Otherwise consumer runs at once with mProcess left null.
        if (MISACommon.isMisa().not()) {
            mPresenter.getLateInEarlyOutProcessSetting {
                mProcess = it
                consumer()
            }
        } else consumer()
    }

    fun convertDateToString(date: Date?): String? {
        // Formats without a zone offset, the same pattern that displayTime and onWorkTimeClicked
        // use for dates.
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    override fun deleteLateInEarlyOutFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun deleteLateInEarlyOutSuccess() {
        try {
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDetailLateInEarlyOutSuccess(response: LateInEarlyOut) {
        try {
            // A null id means the application no longer exists: a toast is shown and the screen
            // closes before any state changes. When ofMe is still null, it is resolved here: the
            // requester gives false, and the approver gives true and shows the avatar; anyone else
            // leaves it null. Then the option icon and the note composer are hidden.
            response.apply {
                if (lateInEarlyOutID == null) {
                    MISACommon.showToastError(
                        mActivity, getString(R.string.attendance_not_exist)
                    )
                    navigator.popFragment()
                    return
                }
                // Work out whether the current user is the requester or the approver
                if (ofMe == null) {
                    val employeeCook = AppPreferences.getCacheUserCAndB()?.userInfo
                    if (employeeCook?.employeeID == response.employeeID) {
                        ofMe = false
                    } else if (employeeCook?.employeeID == response.approvalToID) {
                        ofMe = true
                        clAvatar.visibility = View.VISIBLE
                    }
                    ivOption.visibility = View.GONE
                    lnNote.visibility = View.GONE
                }
                // Replaces the local copy, then refreshes the actions, notes and fields. In VIEW
                // state the read-only layout is reapplied, so its visibility rules take effect
                // after displayAction.
                mLateInEarlyOut = response
                mLateInEarlyOut.notes = response.notes
                displayAction()
                displayNotes()
                setDataView()
                if (state == EntityState.VIEW) {
                    setUpViewWhenStateIsView()
                }
                noteFragment?.setFullNote_(mLateInEarlyOut.notes)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?) {
        try {
            // A null list leaves listWork empty. Otherwise the received list object becomes
            // listWork itself.
            listWork.clear()
            listItem?.let {
                listWork = listItem
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun initView(view: View) {
        try {
            // Order matters: the image adapter must exist before the listeners and callbacks use
            // it. The choose-image button and the spacer swap places depending on isMisa(). The
            // state-dependent setup inside checkProcess may run later than the note fragment
            // creation below.
            isHideKeyBroadWhenTouchOutSiteEditText = false
            initRvNoteImage()
            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            initEvents()
            requireView().findViewById<AvatarView>(R.id.avLateInEarlyOut).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())

            checkProcess {
                when (state) {
                    EntityState.ADD -> {
                        requireView().findViewById<TextView>(R.id.tvTitle).text =
                            mActivity.getString(R.string.late_in_early_out_add_new_title)
                        // A new form starts with no date, so the shift selector stays disabled
                        // until displayTime enables it.
                        if (requireView().findViewById<TextView>(R.id.tvDate).text.isNullOrEmptyOrBlankValue()) {
                            requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = false
                            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = false
                        } else {
                            requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
                            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = true
                        }
                        // With a process applied, the direct manager becomes the approver when the
                        // first step's stepOrder equals the computed next step and its
                        // approverType is 1. For example, stepOrder 2 with a next step of 2
                        // qualifies. Otherwise the cached choices are used. If the process has no
                        // steps, nothing is pre-filled.
                        when (mProcess?.isApply == true && !MISACommon.isMisa()) {
                            true -> {
                                val processStep = mProcess?.processApprovalStep
                                val nextStep = calculateNextStep()
                                if (processStep.isNullOrEmpty().not()) {
                                    val first = processStep?.getOrNull(0)
                                    if (first?.stepOrder == nextStep && first?.approverType == 1) {
                                        bindDirectManager()
                                    } else {
                                        mApprovalName = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalName
                                        mApprovalID = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalToID
                                        mListRelaterID =
                                            AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateIDs ?: ""
                                        mListRelaterName =
                                            AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateNames.orEmpty()
                                    }
                                }
                            }
                            false -> {
                                // Without a process, the cached choices are used when present,
                                // falling back to the direct manager.
                                if (AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee != null) {
                                    mApprovalName = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalName
                                    mApprovalID = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalToID
                                    mListRelaterID =
                                        AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateIDs ?: ""
                                    mListRelaterName =
                                        AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateNames
                                            ?: ""
                                } else {
                                    bindDirectManager()
                                }
                            }
                        }
                        // Written back into mLateInEarlyOut so that chooseEmployee pre-selects the
                        // same approver and relaters.
                        mLateInEarlyOut.approvalName = mApprovalName
                        mLateInEarlyOut.approvalToID = mApprovalID
                        mLateInEarlyOut.relateIDs = mListRelaterID
                        mLateInEarlyOut.relateNames = mListRelaterName
                        requireView().findViewById<TextView>(R.id.tvApproval).text = mApprovalName
                        requireView().findViewById<TextView>(R.id.tvRelater).text = mListRelaterName
                    }
                    EntityState.EDIT -> {
                        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.late_in_early_out_title)
                        // Loads the shift list with type 2 for the saved dates, shows only the
                        // save button and requests the detail. setDataView fills the form now from
                        // the passed object, and again when getDetailLateInEarlyOutSuccess runs.
                        getListWorkShift(
                            userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                            mLateInEarlyOut.fromDate,
                            mLateInEarlyOut.toDate,
                            2,
                            mLateInEarlyOut.lateInEarlyOutID ?: 0
                        )
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            if (ofMe != false) View.VISIBLE else View.GONE
                        mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut.lateInEarlyOutID ?: 0)
                        setDataView()
                        requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).background =
                            resources.getDrawable(R.drawable.view_button_selector_grey)
                    }
                    else -> {
                        // Every other state is read-only: the layout is set and filled from the
                        // passed object first, and the detail request refreshes it later.
                        // VIEW_AND_DO_NOTHING additionally hides the option icon.
                        setUpViewWhenStateIsView()
                        setDataView()
                        mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut.lateInEarlyOutID ?: 0)
                        if (state == EntityState.VIEW_AND_DO_NOTHING)
                            requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                }
                // Runs after every state branch, so the button state, avatar and action bar match
                // the data just loaded.
                validateButtonSendNewOvertime()
                if (ofMe == true) requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                checkDisplayAction()
            }

            // Appends the picked images, skipping null ones, and opens the composer. The focus and
            // adapter refresh are delayed by 300 ms through a Handler. Resetting
            // onClickChooseImageComment here lets later keyboard closes clear the draft again.
            noteFragment = NoteFragmentForAllApplication.newInstance(this,
                chooseImageConsumer = { listImage ->
                    onClickChooseImageComment = false
                    if (listImage.isNotEmpty()) {
                        listImage.forEach {
                            if (it != null) listNoteImageInput.add(it)
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                        if (listNoteImageInput.isNotEmpty()) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    val handler = Handler()
                    handler.postDelayed({
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                    }, 300)
                },
                editNoteConsumer = { note ->
                    try {
                        // Loads the note into the composer. Its attachments are parsed from
                        // fileAttachs into FileModels that carry only the fileId, so sendNote
                        // treats them as already uploaded. An attachment list that fails to parse
                        // is logged and treated as empty.
                        editNote = note
                        listNoteImageInput.clear()
                        val handler = Handler()
                        handler.postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                            val listFile = try {
                                val arrType = object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                MISACommon.convertJsonToList<UploadFileChatEntity>(
                                    note.fileAttachs ?: "",
                                    arrType
                                ) ?: arrayListOf()
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                arrayListOf()
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                                if (listFile.isNotEmpty()) View.VISIBLE else View.GONE
                            listNoteImageInput.addAll(listFile.map {
                                FileModel(fileId = it.FileID)
                            })
                            noteImageInputAdapter?.notifyDataSetChanged()
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                            requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                        }, 300)
                        if (state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                },
                deleteNoteConsumer = {},
                state = state,
                entityType = EnumTimeKeepingType.LATE_IN_EARLY_OUT,
                onVisible = {
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                        if (noteFragment?.currentNoteFilter != NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.VISIBLE else View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.nested).post {
                        requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
                    }
                })

            // The note fragment is placed into frameNote; the last argument is passed as false.
            navigator.addFragment(
                R.id.frameNote,
                noteFragment!!,
                false
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only results for this fragment's request code with RESULT_OK are handled. The
            // chooser type saved in the intent extras tells which field the result fills.
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    val json =
                        data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
                    val result =
                        MISACommon.convertJsonToList<AttendanceEmployee>(json, object :
                            TypeToken<ArrayList<AttendanceEmployee>>() {}.type)

                    val type: Int? = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                    if (type == EChooseEmployee.APPROVER) {
                        // The first selected employee becomes the approver. An empty result list
                        // makes get(0) throw, which the catch below logs, leaving the approver
                        // unchanged.
                        view!!.findViewById<TextView>(R.id.tvApproval).text =
                            result?.get(0)?.employeeName
                        mApprovalName = result?.get(0)?.employeeName

                        mApprovalID = result?.get(0)?.employeeID
                        validateButtonSendNewOvertime()
                    } else if (type == EChooseEmployee.RELATER) {
                        var listEmployeeID = ""
                        var listEmployeeName = ""
                        // Joins the ids and names with "; " and then cuts the final two
                        // characters. For example, ids 5 and 9 give "5; 9; ", which becomes "5;
                        // 9". An empty selection gives "", so relaters can be cleared.
                        result?.forEach {
                            listEmployeeID += "${it.employeeID}; "
                            listEmployeeName += "${it.employeeName}; "
                        }
                        var list = ""

                        result?.forEach {
                            list += "${it.employeeID};"
                        }
                        mLateInEarlyOut.relateIDs =
                            if (listEmployeeID.isNullOrEmptyOrBlankValue()) {
                                ""
                            } else {
                                listEmployeeID.substring(0, listEmployeeID.length - 2)
                            }
                        mLateInEarlyOut.relateNames =
                            if (listEmployeeName.isNullOrEmptyOrBlankValue()) {
                                ""
                            } else {
                                listEmployeeName.substring(0, listEmployeeName.length - 2)
                            }
                        mListRelaterID = mLateInEarlyOut.relateIDs ?: ""
                        mListRelaterName = mLateInEarlyOut.relateNames ?: ""
                        // displayRelater trims and re-displays the names, and clears the ids when
                        // no names remain.
                        displayRelater()

                        validateButtonSendNewOvertime()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            // For a new note (1), the returned note goes to the top of the list and the page
            // scrolls to the top once laid out. In every case, any displayed note with the same id
            // takes the returned content and attachments. The detail is then reloaded, and the
            // bottom button bar gives way to the action bar.
            if (noteState == 1) {// Add
                if (note != null) {
                    //Hiển thị ra 1 note mới
                    mLateInEarlyOut.notes?.add(0, note)
                    noteFragment?.setFullNote_(mLateInEarlyOut.notes, true)
                    view!!.findViewById<NestedScrollView>(R.id.nested)
                        .post {
                            //scroll về đầu trang
                            view?.findViewById<NestedScrollView>(R.id.nested)?.scrollTo(0, 0)
                        }
                }
            } else {// Edit
                noteImageInputAdapter?.notifyDataSetChanged()
            }
            noteFragment?.itemDisplay?.forEach { item ->
                if (item is Note && item.noteID == note?.noteID) {
                    item.content = note?.content
                    item.fileAttachs = note?.fileAttachs
                }
            }
            noteFragment?.adapter?.notifyDataSetChanged()
            mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut.lateInEarlyOutID ?: 0)
            MISACommon.hideKeyBoard(mActivity)
            view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility =
                View.GONE
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            // Shown when the presenter rejects the chosen approver. It only informs and changes no
            // form data.
            val dialogConfirm =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.invalid_approver_request)
                )
            dialogConfirm.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter =
        AddEditLateInEarlyOutPresenter(this, CompositeDisposable())

    private fun checkDataEnterEditText() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_add_edit_late_in_early_out

    override fun onDestroyView() {
        // Must run before the view is destroyed: the keyboard listener calls view!!, which would
        // throw once the view is gone.
        mKeyboardUnregistrar?.unregister()
        super.onDestroyView()
    }

}











