package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.c.amis.data.entities.timesheet.StepDetail
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date
import org.json.JSONObject

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(),
    IAddEditOvertime.IView {

    //biến tạm thời tính tổng giờ nghĩ
    var totalBreakTimeSheet: Double? = null

    //biến tạm thời tính số giờ nghĩ
    var numberBreakHour: Double? = null

    //biến tạm thời tính tổng số giờ
    var totalHour: String? = null

    //biến tạm thời mặc định
    var textNumberOfBreakTimeSheet: Double? = null

    private var mIsmIsSupportBiometric: Boolean = false

    //danh sách thời gian làm thêm theo ca
    lateinit var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject>

    var state: Int = EntityState.ADD

    //đơn làm thêm giờ
    var mOverTime: OverTime? = null

    //ghi chú đang chỉnh sửa
    var editNote: Note? = null

    // fragment chú thích
    var noteFragment: NoteFragmentForAllApplication? = null

    // adapter hình ảnh chú thích
    var noteImageInputAdapter: NoteInputImageAdapter? = null

    //kiểm tra và chọn layout hình ảnh
    var onClickChooseImageComment: Boolean = false

    //danh sách file ảnh được chọn để gửi lên
    var listNoteImageInput = ArrayList<FileModel>()

    var listOvertimeWorkingShift = ArrayList<WorkingShiftEntity>()

    var notePage = 1

    //quyết định xem tiếp/trả về và gửi quy trình nào
    var mProcess: ApplicationProcessApproval? = null

    val listOtEmployeeTemp: ArrayList<AttendanceEmployee> = arrayListOf()

    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null


    private fun setUpViewExceptInteriorTime() {
        try {
            requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                mIsmIsSupportBiometric
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //hiển thị số giờ nghỉ theo trạng thái trừ thời gian nghỉ
    private fun setUpViewNumberOfBreakTimeSheet() {
        try {
            // The switch state and the visibility of the break-hours row both follow
            // mIsmIsSupportBiometric, so the two cannot disagree.
            if (mIsmIsSupportBiometric) {
                requireView().findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                    View.VISIBLE
                requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = true
            } else {
                requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //thực hiện validate điều kiện để nút button chuyển màu
    private fun validateButtonSendNewOvertime() {
        try {
            // Only the opacity of both buttons changes here; their click handling is left as is.
            if (canSendNewOverTime()) {
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 1.0f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha =
                    1.0f
            } else {
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha =
                    0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khoá chọn thời gian nghỉ nếu chưa có thời gian bắt đầu hoặc kết thúc
     */
    private fun validateTextChooseBreakTime() {
        try {
            // Break time can be chosen only once both fromDate and toDate are set; blank strings
            // count as missing.
            requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).isEnabled =
                !isNullOrEmptyOrBlankValue(mOverTime?.fromDate) && !isNullOrEmptyOrBlankValue(
                    mOverTime?.toDate
                )
            // A white background marks the enabled state, and the background colour marks the
            // locked state, matching the isEnabled rule above.
            requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                .setBackgroundColor(
                    if (!isNullOrEmptyOrBlankValue(mOverTime?.fromDate)) {
                        if (!isNullOrEmptyOrBlankValue(mOverTime?.toDate)) {
                            ContextCompat.getColor(mActivity, R.color.white)
                        } else {
                            ContextCompat.getColor(
                                mActivity,
                                R.color.background
                            )
                        }
                    } else {
                        ContextCompat.getColor(
                            mActivity,
                            R.color.background
                        )
                    }
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // tính bước duyệt tiếp theo dựa trên điều kiện của quy trình
    fun calculateNextStep(): Int {
        // Step is 1-based: a new application starts at the first approval step, while an edited
        // one resumes from its saved step, or 2 if none is stored.
        var step: Int =
            if (state == EntityState.ADD) 1 else mOverTime?.step
                ?: 2
        try {
            // Clears every detail's isValid flag first, so a match from an earlier call cannot
            // carry over into this evaluation.
            mProcess?.processApprovalStep?.forEach { processApprovalStep ->
                run {
                    processApprovalStep.stepDetails?.forEach { stepDetail ->
                        stepDetail.isValid = false
                    }
                }
            }

            // Serializes the overtime to JSON so each condition can read its field by name through
            // conditionFieldName, without per-field code.
            val jsonObject: JSONObject = JSONObject(Gson().toJson(mOverTime))
            var conditionValueIntList: List<Int?>
            val conditionGroupIDs: HashSet<Int?> = hashSetOf()
            mProcess?.processApprovalStep?.let {
                if (it.isNotEmpty()) {
                    // Only the current step's conditions are checked; a step of 1 reads element 0.
                    val element = it[step - 1]

                    element.stepDetails?.let { stepDetails ->
                        if (stepDetails.isNotEmpty()) {
                            stepDetails.forEach { stepDetail: StepDetail ->
                                conditionGroupIDs.add(stepDetail.conditionGroupID)
                                // JSONObject.get throws when the name is absent; the catch below
                                // then falls back to the default next step.
                                val fieldValue = jsonObject.get(stepDetail.conditionFieldName)

                                when (EConditionType.enumOf(stepDetail.conditionType)) {
                                    EConditionType.CHOOSE_ONE -> {
                                        // A non-numeric conditionValueID throws here and also ends
                                        // in the default next step.
                                        val conditionValue: Int? =
                                            stepDetail.conditionValueID?.toInt()
                                        when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                            EOperatorType.DIFFERENT -> {
                                                if (fieldValue != conditionValue) {
                                                    stepDetail.isValid = true
                                                }
                                            }

                                            EOperatorType.EQUAL -> {
                                                if (fieldValue == conditionValue) {
                                                    stepDetail.isValid = true
                                                }
                                            }

                                            else -> {
                                            }
                                        }
                                    }

                                    EConditionType.CHOOSE_MANY, EConditionType.CHOOSE_ORGANIZATION -> {
                                        // Several allowed values arrive as one ';'-joined string,
                                        // e.g. "3;5" becomes [3, 5]; an empty part throws on
                                        // toInt.
                                        conditionValueIntList =
                                            stepDetail.conditionValueID?.split(";")
                                                ?.map { item ->
                                                    item.toInt()
                                                } ?: arrayListOf()
                                        // With no values to compare, the detail stays invalid, so
                                        // its group cannot match.
                                        if (conditionValueIntList.isNotEmpty()) {
                                            when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                                EOperatorType.DIFFERENT -> {
                                                    if (!conditionValueIntList.contains(fieldValue)) {
                                                        stepDetail.isValid = true
                                                    }
                                                }

                                                EOperatorType.EQUAL -> {
                                                    if (conditionValueIntList.contains(fieldValue)) {
                                                        stepDetail.isValid = true
                                                    }
                                                }

                                                else -> {
                                                }
                                            }
                                        }
                                    }

                                    else -> {

                                    }
                                }
                            }
                        }
                    }
                    // A step with no conditions goes straight to the following step when adding,
                    // and keeps the current step when editing.
                    if (conditionGroupIDs.size <= 0) {
                        return if (state != EntityState.EDIT)
                            step + 1
                        else
                            step
                    }

                    // Details sharing a conditionGroupID are ANDed together: a group matches only
                    // when every one of its details is valid. The first matching group decides the
                    // result.
                    for (conditionGroupID in conditionGroupIDs) {
                        val subStepDetailValid = element.stepDetails?.filter { stepDetail ->
                            stepDetail.conditionGroupID == conditionGroupID
                        }
                        if (subStepDetailValid != null) {
                            if (subStepDetailValid.isNotEmpty()) {
                                val countValid = subStepDetailValid.count { it.isValid }
                                if (countValid == subStepDetailValid.size) {
                                    // A matching group jumps to its conditionActionStep, or to the
                                    // next step if it defines none.
                                    return subStepDetailValid[0].conditionActionStep ?: (step + 1)
                                }
                            }
                        }
                    }
                }
            }

            // Nothing matched, or there is no process: adding moves one step forward, editing
            // keeps the step.
            step = if (state != EntityState.EDIT)
                step + 1
            else
                step

        } catch (e: Exception) {
            MISACommon.handleException(e)
            // On any error the same default applies, so the caller always gets a step number.
            step = if (state != EntityState.EDIT)
                step + 1
            else
                step
        }

        return step
    }

    fun checkProcess(consumer: () -> Unit) {
        if (!MISACommon.isMisa()) {
            // The consumer runs only after the process setting arrives, so calculateNextStep can
            // use the loaded mProcess.
            mPresenter.getOvertimeProcessSetting {
                this@AddEditOvertime.mProcess = it

                consumer()
            }
        } else {
            // On this branch nothing is fetched, and mProcess keeps whatever value it already has.
            consumer()
        }
    }

    /**
     * Produces local time with milliseconds, for example "...T08:30:00.000". A null date is passed
     * to DateTimeUtil unchanged.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }
}
