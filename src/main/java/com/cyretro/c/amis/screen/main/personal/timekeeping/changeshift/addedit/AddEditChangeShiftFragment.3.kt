package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import org.json.JSONObject

class AddEditChangeShiftFragment :
    BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {

    private var noteFragment: NoteFragmentForAllApplication? = null

    private var state: Int = 1

    lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel

    private var mProcess: ApplicationProcessApproval? = null
    private var toMe: Boolean = true

    private fun calculateNextStep(): Int {
        // Trường hợp thêm mới, có hay ko có quy trình cũng sẽ gửi qua bước thứ 2
        var nextStep = if (state == EntityState.ADD) 1 else mChangeShiftAppEmployeeModel.step ?: 2
        return try {
            // B1: Clear trạng thái isValid
            mProcess?.processApprovalStep?.forEach { step ->
                step.stepDetails?.forEach {
                    it.isValid = false
                }
            }
            // B2: loại bỏ trùng group id
            val mStep = mChangeShiftAppEmployeeModel
            // The model is serialised to JSON so that each condition's conditionFieldName can look
            // up a field by its serialised name. A missing key makes get() throw, and the inner
            // catch then falls back to the default step.
            val json = JSONObject(Gson().toJson(mStep))
            val condition = mProcess?.processApprovalStep
            if (!condition.isNullOrEmpty()) {
                try {
                    // Steps are 1-based, so nextStep 2 reads index 1. An index past the end throws
                    // and falls back to the default step.
                    val mStepTmp = condition[nextStep - 1]
                    val groupIDs = HashSet<Any>()
                    if (!mStepTmp.stepDetails.isNullOrEmpty()) {
                        var fieldValue: Any // giá trị về nếu là kiểu số đây là giá trị trên mStep, trường hợp khác là index value
                        var conditionValueInt: Int? = null
                        var conditionValueArrayInt: List<Int>
                        for (item in mStepTmp.stepDetails!!) {
                            groupIDs.add(item.conditionGroupID)
                            fieldValue = json.get(item.conditionFieldName)
                            when (EConditionType.enumOf(item.conditionType)) {
                                EConditionType.CHOOSE_ONE -> {
                                    conditionValueInt = item.conditionValueID?.toInt()
                                    when (EOperatorType.enumOf(item.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            // This is an Any-to-Int? equality, so it holds only
                                            // when the JSON value is an Integer equal to it. A
                                            // Double 2.0 does not equal Int 2. A null
                                            // conditionValueID never matches EQUAL against a
                                            // present field.
                                            if (fieldValue == conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (fieldValue != conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }

                                EConditionType.CHOOSE_MANY -> {
                                    conditionValueArrayInt =
                                        item.conditionValueID?.split(";")?.map { it.toInt() }
                                            ?: listOf()
                                    // An empty list leaves the detail invalid for every operator,
                                    // so its group cannot match.
                                    if (conditionValueArrayInt.isNotEmpty()) {
                                        when (EOperatorType.enumOf(item.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if (conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (!conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                                EConditionType.CHOOSE_ORGANIZATION -> {
                                    conditionValueArrayInt =
                                        item.conditionValueID?.split(";")?.map { it.toInt() }
                                            ?: listOf()
                                    if (conditionValueArrayInt.isNotEmpty()) {
                                        when (EOperatorType.enumOf(item.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if (conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (!conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                                EConditionType.NUMBER -> {
                                    conditionValueInt = item.conditionValue
                                    when (EOperatorType.enumOf(item.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            // The NUMBER conditions cast to Double, and a value of
                                            // another type throws into the inner catch. The value
                                            // is truncated before comparing, so 7.9 counts as 7.
                                            if ((fieldValue as Double).toInt() == conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if ((fieldValue as Double).toInt() != conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.BIGGER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() >= conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.BIGGER -> {
                                            if ((fieldValue as Double).toInt() > conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.SMALLER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() <= conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.SMALLER -> {
                                            if ((fieldValue as Double).toInt() < conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.IN_RANGE -> {
                                            // IN_RANGE compares the raw Double without truncation,
                                            // inclusive at both ends.
                                            if (fieldValue as Double in item.conditionValueFrom..item.conditionValueTo) {
                                                item.isValid = true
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
                    }
                    // A group matches only when every detail in it is valid. The first matching
                    // group wins, taken in HashSet iteration order rather than stepDetails order.
                    if (groupIDs.size > 0) {
                        // Check từng group
                        groupIDs.forEach { groupID ->
                            val mStepWithGroup =
                                mStepTmp.stepDetails?.filter { it.conditionGroupID == (groupID as? Int) }
                            if ((mStepWithGroup?.size ?: 0) > 0) {
                                // Khi mọi điều kiện trong group đều thỏa mãn thì chuyển tới bước cấu hình của group
                                val errorCount = mStepWithGroup?.count { it.isValid }
                                if (errorCount == mStepWithGroup?.size) {
                                    // Uses the group's configured action step. If that is null it
                                    // uses nextStep + 1, whatever the state, unlike the default
                                    // below.
                                    return mStepWithGroup?.get(0)?.conditionActionStep
                                        ?: nextStep + 1
                                }
                            }
                        }
                    }

                } catch (ex: Exception) {
                    // The error is swallowed so the default step below is still returned.
                    MISACommon.handleException(ex)
                }
            }
            // Default when no group matches: EDIT keeps nextStep, other states advance by one. ADD
            // gives 1 + 1 = 2; EDIT with step 3 gives 3; a non-ADD, non-EDIT state with step null
            // gives 2 + 1 = 3.
            nextStep + if (state == EntityState.EDIT) 0 else 1
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            nextStep + if (state == EntityState.EDIT) 0 else 1
        }
    }

    private fun displayBottomAction() {
        try {
            val rootView = requireView()
            val lnBottomAction = rootView.findViewById<LinearLayout>(R.id.lnBottomAction)
            val lnReject = rootView.findViewById<LinearLayout>(R.id.lnReject)
            val lnApprove = rootView.findViewById<LinearLayout>(R.id.lnApprove)
            val lnTransfer = rootView.findViewById<LinearLayout>(R.id.lnTransfer)
            val ivOption = rootView.findViewById<ImageView>(R.id.ivOption)
            // The bar is shown only when toMe is set and the cached user is the approver;
            // otherwise it is hidden.
            if (toMe && AppPreferences.cacheUserCAndB?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.approvalToID) {
                lnBottomAction.visibility = View.VISIBLE
                when (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)) {
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        lnReject.visibility = View.VISIBLE
                        if (!MISACommon.isMisa()) {
                            // Khi trạng thái là chờ duyệt
                            // Nếu mProcess khác null và có quy trình (isApply = true)
                            // isProcess = true
                            if (mProcess != null
                                && (mProcess?.isApply == true)
                                && (mChangeShiftAppEmployeeModel.isProcess == 1.0
                                        || mChangeShiftAppEmployeeModel.isProcess == 1
                                        || mChangeShiftAppEmployeeModel.isProcess == true
                                        )
                            ) {
                                // On the last step (nextStep 0, or step equal to the number of
                                // steps) the approver can approve. On earlier steps the approver
                                // can only transfer.
                                if (mChangeShiftAppEmployeeModel.nextStep == 0 || mChangeShiftAppEmployeeModel.step == mProcess?.processApprovalStep?.size
                                ) {
                                    lnApprove.visibility = if (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                                            == ELeaveApplicationStatus.APPROVED
                                    ) View.GONE else View.VISIBLE
                                    lnTransfer.visibility = View.GONE
                                } else {
                                    lnApprove.visibility = View.GONE
                                    lnTransfer.visibility = if (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                                            == ELeaveApplicationStatus.REJECTED
                                    ) View.GONE else View.VISIBLE
                                }
                                // When all three actions end up hidden, the bar itself is hidden.
                                if (lnApprove.visibility == View.GONE && lnTransfer.visibility == View.GONE && lnReject.visibility == View.GONE
                                ) {
                                    // TODO Đây là trường hợp trạng thái đang ở chờ duyệt, nhưng đã chuyển tiếp
                                    lnBottomAction.visibility = View.GONE
                                }
                                // Returning here skips the lines below, which would show both
                                // approve and transfer.
                                return
                            }
                        }

                        // Reached when isMisa() is true or no applied process matches. Both
                        // actions are shown.
                        lnApprove.visibility = View.VISIBLE
                        lnTransfer.visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.APPROVED -> {
                        // Under isMisa() the options icon stays hidden for decided applications.
                        // Otherwise it depends on isProcess.
                        if (MISACommon.isMisa()) {
                            ivOption.visibility = View.GONE
                        } else {
                            ivOption.visibility =
                                if (mChangeShiftAppEmployeeModel.isProcess == 1.0 || mChangeShiftAppEmployeeModel.isProcess == 1 || mChangeShiftAppEmployeeModel.isProcess == true
                                ) View.VISIBLE else View.GONE
                        }
                        // An approved application can still be rejected but not approved or
                        // transferred again.
                        lnReject.visibility = View.VISIBLE
                        lnApprove.visibility = View.GONE
                        lnTransfer.visibility = View.GONE
                    }
                    ELeaveApplicationStatus.REJECTED -> {
                        if (MISACommon.isMisa()) {
                            ivOption.visibility = View.GONE
                        } else {
                            ivOption.visibility =
                                if (mChangeShiftAppEmployeeModel.isProcess == 1.0 || mChangeShiftAppEmployeeModel.isProcess == 1 || mChangeShiftAppEmployeeModel.isProcess == true
                                ) View.VISIBLE else View.GONE
                        }
                        // A rejected application can still be approved but not rejected or
                        // transferred.
                        lnApprove.visibility = View.VISIBLE
                        lnReject.visibility = View.GONE
                        lnTransfer.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            } else {
                lnBottomAction.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun displayNotes() {

        try {
            // noteFragment may not exist yet, in which case nothing is shown.
            noteFragment?.setFullNote_(mChangeShiftAppEmployeeModel.notes)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
