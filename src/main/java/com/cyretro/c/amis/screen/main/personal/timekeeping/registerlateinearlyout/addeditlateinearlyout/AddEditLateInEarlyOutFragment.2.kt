package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import org.json.JSONObject

class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    var ofMe: Boolean? = false

    lateinit var mLateInEarlyOut: LateInEarlyOut

    /**
     * The default is ADD, and calculateNextStep and checkDisplayAction both branch on it.
     */
    private var state: Int = EntityState.ADD

    private var mWorkingShiftName: StringBuilder? = null

    private var mDayID: StringBuilder? = null

    private var mWorkingShiftID: StringBuilder? = null


    private var mProcess: ApplicationProcessApproval? = null

    private var mApprovalID: Int? = null

    /**
     * This is read once when the fragment is created. calculateNextStep reads AppPreferences
     * directly instead.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB

    /**
     * Tỉnh toán để xem bước tiếp theo là bao nhiêu
     *
     */
    private fun calculateNextStep(): Int {
        // ADD always starts from step 1; any other state starts from the record's step, or 2 when
        // it has none. The elvis applies only to the else branch.
        var currentIndex =
            if (state == EntityState.ADD) 1 else mLateInEarlyOut.step
                ?: 2
        // If mLateInEarlyOut was never initialized or the JSON conversion fails, this outer catch
        // returns the start index, plus one unless in EDIT.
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
                    // Step numbers are 1-based. An index past the list throws, and the inner catch
                    // applies the same advance-by-one rule.
                    val currentStep = mProcess?.processApprovalStep?.get(currentIndex - 1)
                    val listSolveGroup = HashSet<Int>()
                    // Outside ADD each value is read from the serialized record. JSONObject.get
                    // throws for a field that is absent (Gson omits null fields by default), which
                    // abandons the whole evaluation and drops into the inner catch.
                    currentStep?.stepDetails?.forEach { stepDetail ->
                        listSolveGroup.add(stepDetail.conditionGroupID)
                        //get field value
                        val fieldValue = if (state != EntityState.ADD) (mLateInEarlyOutJson.get(stepDetail.conditionFieldName)) else {
                            // In ADD the values come from the input fields, the selections and the
                            // cached user info. Names not listed here give null.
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

                        when (EConditionType.enumOf(stepDetail.conditionType)) {
                            EConditionType.NUMBER -> {
                                val conditionValue = stepDetail.conditionValue
                                // A null or blank value counts as 0, and non-numeric text throws
                                // into the inner catch. For example, "15" with BIGGER and a
                                // condition value of 10 marks the detail valid.
                                val isValueInt =
                                    if (fieldValue == null || isNullOrEmptyOrBlankValue(
                                            fieldValue.toString()
                                        )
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
                                    EOperatorType.IN_RANGE -> {
                                        // Both ends of the range are inclusive, so 5 passes the
                                        // range 5..10.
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
                                }
                            }
                            EConditionType.CHOOSE_ONE -> {
                                val fieldValueChange = fieldValue
                                // The raw value is compared with equals, not as text. A string or
                                // StringBuilder field value therefore never equals this Int, and a
                                // null conditionValueID matches only a null field value.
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
                                }
                            }
                            EConditionType.CHOOSE_MANY -> {//condition value có dấu ; để compare nhiều con condition value
                                // The IDs are ';'-separated, e.g. "3;7;12" gives [3, 7, 12]. A
                                // non-numeric part throws, and a null ID leaves the detail
                                // invalid.
                                val conditionValueList =
                                    stepDetail.conditionValueID?.split(";")?.map { it.toInt() }

                                if (!conditionValueList.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            // The comparison is on text, so Int 7 and the string
                                            // "7" both match. A null field value is compared as
                                            // "null".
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
                                    }
                                }
                            }
                            EConditionType.CHOOSE_ORGANIZATION -> {//condition value có dấu ; để compare nhiều con condition value
                                // This follows the same ';'-separated, text-based rule as
                                // CHOOSE_MANY.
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
                                    }
                                }
                            }
                        }
                    }

                    // the first condition group whose conditions all pass decides the next step
                    if (listSolveGroup.size > 0) {
                        // Groups are visited in HashSet order, which does not follow insertion
                        // order. If several groups pass, the one visited first decides the jump.
                        listSolveGroup.forEach { solveID ->
                            val listKeyInWithThisID = currentStep?.stepDetails?.filter {
                                solveID is Int && it.conditionGroupID == solveID
                            }
                            if ((listKeyInWithThisID?.size ?: 0) > 0) {//có key nhảy rẽ nhánh
                                // A group passes only when every detail in it is valid, so
                                // conditions are ANDed inside a group and ORed across groups.
                                val isJumpBranch =
                                    listKeyInWithThisID?.count { it.isValid } == listKeyInWithThisID?.size
                                if (isJumpBranch) {//giá trị thỏa mãn tất cả điều kiện thì mới rẽ nhánh khác
                                    //get the final jump to step
                                    currentIndex = listKeyInWithThisID?.get(0)?.conditionActionStep
                                            ?: currentIndex + 1
                                    // The jump target is the first detail's conditionActionStep.
                                    // When that is null it is the current index plus one, even in
                                    // EDIT.
                                    return@calculateNextStep currentIndex
                                }
                            }
                        }
                    }
                    // With no branch taken, EDIT keeps its current step and every other state
                    // advances by one. For example, ADD goes from 1 to 2.
                    if (state != EntityState.EDIT) {
                        currentIndex += 1 //nếu không là Edit thì next step sẽ tăng thêm một nếu không rẽ nhánh
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                    // A failed evaluation falls back to the no-branch rule: advance by one unless
                    // in EDIT.
                    if (state != EntityState.EDIT) {
                        currentIndex += 1 //nếu không là Edit thì next step sẽ tăng thêm một
                    }
                }
            } else {//nếu không có step
                // Without process steps there is nothing to branch on, so only the advance-by-one
                // rule applies.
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
        var canSendNewUpdate = false
        try {
            // Resubmitting needs a selected shift name, a reason that is not blank after trimming,
            // and an approval ID. Any exception, such as a missing view, yields false.
            canSendNewUpdate = !(mWorkingShiftName == null || isNullOrEmptyOrBlankValue(
                requireView().findViewById<EditText>(R.id.edtReason).text.toString().trim()
            )) && mApprovalID != null
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return canSendNewUpdate
    }

    /**
     * ẩn hiện action approve
     */
    private fun checkDisplayAction() {
        // The bottom action shows only when ofMe is true, the state is not EDIT, ADD or
        // VIEW_AND_DO_NOTHING, and the current user is the approver. A null ofMe is handled like
        // false.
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
                    // The option icon is hidden only for a non-approver. The other branches leave
                    // its visibility unchanged.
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
        // This returns true only when all four fields sum to 0, with blanks counted as 0. For
        // example, 0 + 5 + 0 + 0 = 5 gives false. Non-numeric input throws and also gives false.
        var isSumValid = false
        try {
            val lateStart = requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
            val lateStartValue =
                if (isNullOrEmptyOrBlankValue(lateStart)) 0 else lateStart.toInt()


            val lateInBreak = requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
            val lateInBreakValue =
                if (isNullOrEmptyOrBlankValue(lateInBreak)) 0 else lateInBreak.toInt()


            val earlyOutEnd = requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
            val earlyOutEndValue =
                if (isNullOrEmptyOrBlankValue(earlyOutEnd)) 0 else earlyOutEnd.toInt()


            val earlyOutBreak = requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
            val earlyOutBreakEndValue =
                if (isNullOrEmptyOrBlankValue(earlyOutBreak)) 0 else earlyOutBreak.toInt()


            val sum = (lateStartValue + lateInBreakValue + earlyOutEndValue + earlyOutBreakEndValue)
            isSumValid = (sum == 0)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isSumValid
    }
}
