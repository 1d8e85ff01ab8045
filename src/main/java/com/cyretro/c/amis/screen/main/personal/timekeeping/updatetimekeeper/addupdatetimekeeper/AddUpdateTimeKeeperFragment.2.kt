package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.util.Log
import android.widget.EditText
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

// Fragment for adding or editing a time keeper update request.
class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(), IBaseView, IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    private var state = EntityState.ADD
    var mWorkingShiftID: Int? = null
    private var mApprovalID: Int? = null
    private var mProcess: ApplicationProcessApproval? = null

    // Works out which approval step comes next from the step conditions of the approval process.
    private fun calculateNextStep(): Int {
        // Steps are 1-based. A new request starts at step 1. An edited one resumes at its stored
        // step, or at 2 when none is stored. This read of updateTimekeeper sits outside the try
        // blocks, so it must be set before this runs in edit mode.
        var nextStep =
            if (state == EntityState.ADD) {
                1
            } else updateTimekeeper.step ?: 2
        // Clear every isValid flag first, so matches from an earlier call don't carry into this
        // one.
        try {
            (mProcess?.processApprovalStep ?: ArrayList())
                .forEach { processItem ->
                    (processItem.stepDetails ?: (ArrayList())).forEach { stepDetailItem ->
                        stepDetailItem.isValid = false
                    }
                }
            if (!mProcess?.processApprovalStep.isNullOrEmpty()) {
                try {
                    // If nextStep is past the end of the list, this throws and the inner catch
                    // returns the default step.
                    val step = mProcess?.processApprovalStep!![nextStep - 1]
                    val conditionGroup = HashSet<Int?>()
                    if (step.stepDetails.isNullOrEmpty()) {
                        // A step with no conditions keeps nextStep when editing and moves one step
                        // on when adding, e.g. adding from 1 gives 2.
                        return if (state == EntityState.EDIT) nextStep else nextStep + 1
                    } else {
                        (step.stepDetails ?: (ArrayList())).forEach { stepDetailItem ->
                            conditionGroup.add(stepDetailItem.conditionGroupID)
                            // When adding, the value comes from the cached user info; when
                            // editing, it comes from the record. Unknown field names give null.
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
                                    // A non-numeric conditionValueID throws here and the default
                                    // step is used.
                                    val conditionValue = stepDetailItem.conditionValueID?.toInt()
                                    when (EOperatorType.enumOf(stepDetailItem.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            // A null field value equals a null condition value, so
                                            // that pair counts as valid.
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
                                    // "3;5;8" becomes [3, 5, 8]. An empty or non-numeric part
                                    // throws.
                                    val conditionValue = stepDetailItem.conditionValueID?.split(";")?.map { it.toInt() }
                                    // With no values listed, the detail stays invalid whatever the
                                    // operator.
                                    if (!conditionValue.isNullOrEmpty()) {
                                        when (EOperatorType.enumOf(stepDetailItem.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if ((conditionFieldValue != null) && (conditionValue.contains(conditionFieldValue))) {
                                                    stepDetailItem.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                // A missing field value counts as not in the list.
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

                    // Details within a group must all be valid; any one fully valid group decides
                    // the step. HashSet order is not list order, so when several groups match, the
                    // list order does not fix which one wins.
                    if (conditionGroup.size > 0) {
                        conditionGroup.forEach { groupId ->
                            val detailList = step.stepDetails?.filter { it.conditionGroupID == groupId }
                            if ((detailList?.count() ?: 0) > 0) {
                                val checkCount = detailList?.count { it.isValid }
                                if (checkCount == detailList?.count()) {
                                    if (!detailList.isNullOrEmpty()) {
                                        // The group's first detail gives the target step. Without
                                        // one, the next step is used.
                                        nextStep = detailList[0].conditionActionStep ?: nextStep + 1
                                    }
                                    // A matched group's step is returned as is, with no add/edit
                                    // adjustment.
                                    return nextStep
                                }
                            }
                        }
                    }
                    // No group matched fully, so the same default applies as for a step without
                    // conditions.
                    return if (state == EntityState.EDIT) nextStep else nextStep + 1
                } catch (e: Exception) {
                    // Any failure while reading conditions falls back to the default step instead
                    // of failing the request.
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

    private fun canSendNewUpdateTimeKeeper(): Boolean {
        try {
            Log.e("tkdebug", "$mApprovalID")
            // Sending needs a working shift, a non-blank reason and an approval ID. If the view is
            // gone, view!! throws and this returns false.
            return (mWorkingShiftID != null) && (!view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()) && (mApprovalID != null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }

    }

    /**
     * Read by calculateNextStep whenever state is EDIT.
     */
    lateinit var updateTimekeeper: UpdateTimekeeper
}
