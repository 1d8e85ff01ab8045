package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogChooseDate
import java.text.SimpleDateFormat
import java.util.Calendar

class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    /**
     * Must be assigned before setDataView runs. Reading it earlier throws, and that exception only
     * reaches the catch in setDataView.
     */
    lateinit var updateTimekeeper: UpdateTimekeeper

    private var explanationDate: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mApprovalID: Int? = null
    var mWorkingShiftID: Int? = null
    private var mApprovalName: String? = null
    private var mWorkingShiftName: String? = null


    private var state = EntityState.ADD

    private fun setDataView() {
        try {
            ivAvatarTimeKeeper.setAvatarCAndBFromId(updateTimekeeper.employeeID)

            tvUserNameUpdate.text = updateTimekeeper.employeeName
            tvDescUpdate.text = updateTimekeeper.organizationUnitName

            tvDateNow.text =
                    DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate ?: "", "dd/MM/yyyy")
            tvPersonAccept.text = updateTimekeeper.approvalName
            tvShiftType.text = updateTimekeeper.workingShiftName
            etReasonTimekeeper.setText(updateTimekeeper.reason)
            // When isMisa() is true and there is no check-in start time, the start label falls
            // back to the break check-in time. Only when both are null does it show "-".
            if (!isMisa()) {
                // Stored times come as "HH:mm:ss" and are shown as "HH:mm", so "08:30:00" becomes
                // "08:30". A null time shows the "-" placeholder.
                tvHourStart.text = updateTimekeeper.checkInStartTime?.let {
                    DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(
                            it
                        ), "HH:mm"
                    )
                } ?: "-"
            } else {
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

            // The display uses "dd/MM/yyyy" while this field keeps "yyyy-MM-dd", the form passed
            // to getListWorkShift.
            explanationDate =
                DateTimeUtil.convertDateTime(
                    updateTimekeeper.explanationDate ?: "",
                    "yyyy-MM-dd"
                )
            mApprovalName = updateTimekeeper.approvalName
            mApprovalID = updateTimekeeper.approvalToID
            mWorkingShiftID = updateTimekeeper.workingShiftID
            mWorkingShiftName = updateTimekeeper.workingShiftName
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
            // "HH:mm" string or "-", never null.
            mStartBreakTimeSelect = if (tvHourStartBetween.text.toString() != "-") {
                tvHourStartBetween.text.toString()
            } else {
                "-"
            }
            mEndBreakTimeSelect = if (tvHourEndBetween.text.toString() != "-") {
                tvHourEndBetween.text.toString()
            } else {
                "-"
            }
            mStartTimeSelect = if (tvHourStart.text.toString() != "-") {
                tvHourStart.text.toString()
            } else {
                "-"
            }
            mEndTimeSelect = if (tvHourEnd.text.toString() != "-") {
                tvHourEnd.text.toString()
            } else {
                "-"
            }

            // While editing, the option icon is always hidden. In other states its visibility
            // depends on who is viewing the record.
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
            // Any parse or view failure here is only reported. Fields set before the failure keep
            // their new values, and later ones stay unchanged.
            MISACommon.handleException(e)
        }
    }

    private fun showDialogChooseDate(isChooseFromDate: Boolean = true) {
        try {
            val dialog = DialogChooseDate()
                .setConsumer { calendar: Calendar?, _: Calendar? ->
                    tvDateNow.text = DateTimeUtil.convertDateToString(calendar?.time, "dd/MM/yyyy")
                    // Kept in "yyyy-MM-dd" alongside the "dd/MM/yyyy" label, matching the format
                    // set in setDataView.
                    explanationDate = DateTimeUtil.convertDateToString(calendar?.time, "yyyy-MM-dd")
                    // Changing the date reloads the shift list for that date with the current
                    // state. The consumer's second calendar is ignored.
                    getListWorkShift(explanationDate.toString(), state)
                }
            dialog.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Tells the user that at least one check-in or check-out time must be entered.
     */
    private fun showDialogNull4Field(){
        ModernDialogInfo.newInstance(
            null,
            "Bạn cần nhập ít nhất 1 thời điểm chấm vào/ra. Vui lòng kiểm tra lại",
            null
        )
            .show(childFragmentManager)
    }


}
