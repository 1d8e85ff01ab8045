package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Calendar
import org.json.JSONObject

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    private var RemainLeaveDayToMonth: Double = 0.0
    private var editNote: Note? = null
    var mAttendance: Attendance? = null
    private var mAttendanceInfo: AttendanceInfo? = null
    var mAttendanceType: AttendanceType? = null
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var onClickChooseImageComment: Boolean = false
    private var listNoteImageInput: ArrayList<FileModel> = arrayListOf()
    private var senderOverBalance: Double? = 0.0
    private var numLeaveCurrentYear: Double? = 0.0
    var ofMe: Boolean? = false
    internal var state: Int = EntityState.ADD
    private val requestCode: Int = 9999
    private var addEditSuccessConsumer: () -> Unit = {}

    private val listAttendanceType: ArrayList<AttendanceType> = arrayListOf()

    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()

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

        // Reuse the cached object when there is one, so only attendanceEmployee is replaced and
        // the other cached options are kept.
        val cnbUserOptionObject = cacheUserOptionCnb?.userOptions
            ?: CnBUserOptionObject()

        cnbUserOptionObject.attendanceEmployee = options

        val cnbUserOption = cacheUserOptionCnb ?: CnBUserOption()

        cnbUserOption.userOptions = cnbUserOptionObject

        AppPreferences.setCacheUserOptionCnB(cnbUserOption)
    }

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


    private fun bindDirectManager() {
        // A missing user or manager ID counts as 0, and the approver is only filled for a positive
        // ID.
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


    private fun calculateDayOff() {
        mPresenter.calculateDayOff(
            dictionaryType = this.mAttendanceType?.dictionaryKey,
            dictionaryTimekeepingType = this.mAttendanceType?.attendanceTypeID,
            fromDate = DateTimeUtil.convertStringToDate(
                mAttendance?.fromDate ?: "", pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            ) ?: Calendar.getInstance().time,
            toDate = DateTimeUtil.convertStringToDate(
                mAttendance?.toDate ?: "", pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            ) ?: Calendar.getInstance().time,
            employeeId = AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID ?: 0,
            onSuccess = { leaveDay, numberOfHour ->
                mAttendance?.leaveDay = leaveDay
                mAttendance?.numberOfHourLeave = numberOfHour
                view!!.findViewById<EditText>(R.id.etDayOff).setText(
                    (if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave else mAttendance?.leaveDay).toString()
                )
            }
        )
    }


    //region Tính step tiếp theo sau khi đã phê duyệt
    private fun calculateNextStep(): Int {
        // Steps are 1-based: a new application is evaluated from step 1, an edited one from its
        // stored step, or 2 if that is null.
        var currentStep = if (state == EntityState.ADD) 1 else mAttendance?.step ?: 2
        // Any failure outside the step lookup still returns a step: unchanged when editing, one
        // further when adding.
        try {
            // Clear every isValid flag in all steps first, so flags left over from an earlier call
            // cannot make a group pass now.
            mProcess?.processApprovalStep?.forEach { step ->
                step.stepDetails?.forEach { detail ->
                    detail.isValid = false
                }
            }
            // Conditions name attendance fields by their JSON key, so the attendance is serialized
            // with Gson and read back as a JSONObject to look values up by name.
            val leaveApplicationJson = Gson().toJson(mAttendance)
            val leaveApplicationAsJsonObject = JSONObject(leaveApplicationJson)
            mProcess?.processApprovalStep?.takeIf { it.isNotEmpty() }?.let {
                try {
                    // A stored step beyond the list size throws here; the catch below then
                    // advances an added application by one and keeps an edited one's step.
                    val currentApproval: ProcessApprovalStep = it[currentStep - 1]
                    // Group IDs met in this step; a HashSet keeps each ID once however many
                    // details share it.
                    val markId: HashSet<Int> = HashSet()
                    currentApproval.stepDetails?.forEach { detail ->
                        markId.add(detail.conditionGroupID)
                        // A conditionFieldName missing from the JSON throws and lands in the catch
                        // below, like a bad step index.
                        val value = leaveApplicationAsJsonObject[detail.conditionFieldName]

                        when (EConditionType.enumOf(detail.conditionType)) {
                            EConditionType.CHOOSE_MANY -> {
                                // Values are ";"-separated integers, e.g. "3;7" gives [3, 7]; a
                                // non-numeric entry throws and falls to the catch.
                                val listCondition = detail.conditionValueID?.split(";")
                                    ?.map { it.toInt() }
                                // Returning to the forEach label only skips this detail, so an
                                // empty list leaves it invalid and its group cannot pass.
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
                                        // Operators other than EQUAL and DIFFERENT are treated
                                        // like DIFFERENT for this condition type.
                                        if (!listCondition.contains(value)) {
                                            detail.isValid = true
                                        }
                                    }
                                }
                            }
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
                            // The field value is cast to Double; any other type throws into the
                            // catch. Most comparisons truncate it first, e.g. 2.5 becomes 2, so
                            // EQUAL 2 passes and BIGGER 2 fails.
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
                                        // IN_RANGE compares the untruncated value, so 2.5 lies
                                        // inside a range of 2 to 3.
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

                    // Details sharing a conditionGroupID must all be valid for the group to pass;
                    // any one passing group decides the next step.
                    if (markId.size > 0) {
                        // Groups are checked in HashSet order, not in stored order, so when
                        // several groups pass, which one sets the step is not fixed by their
                        // order.
                        val markIdToArray = markId.toArray()
                        for (index in markIdToArray.indices) {
                            val listCondition =
                                currentApproval.stepDetails?.filter { it.conditionGroupID == markIdToArray[index] }
                            if (!listCondition.isNullOrEmpty()) {
                                if (listCondition.count { it.isValid } == listCondition.size) {
                                    // A passing group jumps to its conditionActionStep, or to the
                                    // next step when that is null; this also advances an edited
                                    // application.
                                    currentStep = listCondition[0].conditionActionStep ?: currentStep + 1
                                    return currentStep
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    // An edited application keeps its current step on failure; a new one still
                    // moves past step 1.
                    if (state != EntityState.EDIT) {
                        currentStep += 1
                    }
                    return currentStep
                }
            }
            // No group passed, or the process has no steps: editing keeps the step, adding moves
            // to the next, e.g. 1 becomes 2.
            return if (state == EntityState.EDIT) currentStep else currentStep + 1
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return if (state == EntityState.EDIT) currentStep else currentStep + 1
        }
    }
    //endregion

}
