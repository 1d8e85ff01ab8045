package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    // region Field
    lateinit var updateTimekeeper: UpdateTimekeeper
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null
    private var state: Int = EntityState.ADD
    private var mProcess: ApplicationProcessApproval? = null
    var ofMe: Boolean? = false
    private var mWorkingShiftName: String? = null
    var mWorkingShiftID: Int? = null
    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()

    // endregion
    private fun checkAddNewUpdateTimeKeeper() {
        try {
            // An empty listWork throws here and the catch below swallows it, so the shift text,
            // time rows and the m*Select fields keep their previous values.
            mWorkingShiftName = if (state == EntityState.ADD)
                // Only the shift name switches to updateTimekeeper when editing; every time value
                // below always comes from listWork[0].
                listWork?.get(0)?.workingShiftName
            else updateTimekeeper.workingShiftName
            requireView().findViewById<TextView>(R.id.tvShiftType).text =
                if (state == EntityState.ADD) listWork?.get(
                    0
                )?.workingShiftName else updateTimekeeper.workingShiftName
            requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text =
                when {
                    // substring(0, 5) keeps the first five characters, e.g. "08:30:00" becomes
                    // "08:30"; a shorter string throws and is caught below.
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
            // The row is white only when checkStartTime equals 1, 1.0 or true, so the flag may
            // arrive as Int, Double or Boolean; any other value, null included, turns it grey.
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
            // the rows.
            mStartBreakTimeSelect = listWork?.get(0)?.startBreakTime
            mEndBreakTimeSelect = listWork?.get(0)?.endBreakTime
            mStartTimeSelect = listWork?.get(0)?.startTime
            mEndTimeSelect = listWork?.get(0)?.endTime
            mWorkingShiftID = listWork?.get(0)?.workingShiftID
            checkShowRowInOutTime(listWork?.get(0))
        } catch (e: Exception) {
            // Any failure in this block, including an empty list or short time strings, ends here,
            // and the remaining fields are not set.
            MISACommon.handleException(e)
        }
    }

    // region checkDisplayAction
    private fun checkDisplayAction() {
        // A null ofMe passes this test, so it is handled like true; only an explicit false hides
        // the actions.
        if (ofMe != false) {
            when (state) {
                EntityState.EDIT, EntityState.ADD -> {
                    requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                        View.GONE
                }
                else -> {
                    // Approval actions appear only when the cached employee is the approver; if
                    // the cache is empty, this matches only a null approvalToID.
                    if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                            View.VISIBLE
                        // This is the last approval step: either nextStep is 0 or step equals the
                        // number of process steps. Approve shows unless the request is already
                        // approved, and transfer is hidden.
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
                        // If approve, transfer and reject are all hidden, the empty bar is hidden
                        // too.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                                View.GONE
                        }
                    } else {
                        // Users who are not the approver also lose the option icon.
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
        // This check runs last, so it overrides every visibility set above.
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
    // endregion

}
