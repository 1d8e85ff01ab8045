package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment

/**
 * Screen for adding or viewing a timekeeping update request. It chooses the approver and shows the
 * action buttons that fit the request status and the screen state.
 */
class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView, IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    /**
     * Starts in ADD. displayAction checks this value to decide whether the option icon is shown.
     */
    private var state: Int = EntityState.ADD
    /**
     * Must be assigned before checkVisibleIvOption, chooseEmployee's process branch or
     * displayAction runs. displayAction has no try/catch, so an unassigned value throws out of it.
     */
    lateinit var updateTimekeeper: UpdateTimekeeper

    /**
     * Request code passed to startActivityForResult when opening the employee picker.
     */
    private val requestCode = 0

    /**
     * Cleared and refilled on every picker launch, so it holds at most the current approver.
     */
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()

    private var mProcess: ApplicationProcessApproval? = null

    /**
     * Null means no approver is chosen yet, so the picker opens with nothing preselected.
     */
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null

    /**
     * Only true counts; null and false are treated alike.
     */
    var ofMe: Boolean? = false

    /**
     * kiểm tra ca hiện tại có các mốc thời gian nào không
     */
    private fun checkShowRowInOutTime(currentWorkingShift: WorkingShiftEntity?) {
        try {
            // In the isMisa case the shift never blanks time rows or hides the break rows.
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

    /**
     * Shows the option icon when the request follows a process or is NOT_SEND/WAITING_APPROVE, and
     * hides it otherwise. isProcess may arrive as 1, 1.0 or true, so all three are matched.
     */
    private fun checkVisibleIvOption() {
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
        try {
            // The free employee picker is used when isMisa or when the process is not applied. A
            // null mProcess counts as not applied. Otherwise approvers come from the process
            // steps.
            if (MISACommon.isMisa() || mProcess?.isApply != true) {
                //xóa list đã chọn
                selectedSingeEmployee?.clear()

                // Preselects the current approver so the picker opens with it marked.
                if (mApprovalID != null) {
                    val tmpEmployeeByDepartment = AttendanceEmployee().apply {
                        employeeID = mApprovalID
                        employeeName = mApprovalName
                        selected = true
                    }
                    selectedSingeEmployee?.add(tmpEmployeeByDepartment)
                }

                val intent = Intent(context, ChooseEmployeeActivity::class.java)
                intent.putExtra(MISAConstant.SCREEN_TITLE, title)
                intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
                // An empty selection is sent as an empty string rather than a JSON array.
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
                        updateTimekeeper.employeeID,
                        employeeName = updateTimekeeper.employeeName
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
                    requireView().findViewById<TextView>(R.id.tvPersonAccept).text = it.employeeName
                    mApprovalName = it.employeeName
                    mApprovalID = it.employeeID

                    //lưu trữ người duyệt khác
                    AppPreferences.setString("APPROVAL_NAME_TIME_KEEPER1", it.employeeName)
                    AppPreferences.setString("APPROVAL_ID_TIME_KEEPER1", it.employeeID.toString())

                    // Rechecks the send button because choosing an approver can make the form
                    // valid.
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
        // Statuses other than WAITING_APPROVE, APPROVED and REJECTED leave every button as it is.
        when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (MISACommon.isMisa()) {
                        // In the isMisa case the option icon is hidden while adding, editing or
                        // only viewing.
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
                // Step-based buttons apply only outside isMisa, with the process applied and the
                // request marked as in process.
                if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                    if (updateTimekeeper.isProcess == true) {
                        // The final step shows Approve instead of Transfer. With 3 steps, step ==
                        // 3 (or nextStep == 0) shows Approve; step 2 shows Transfer.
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
                        // Returning here skips the fallback below, which would show both Approve
                        // and Transfer.
                        return

                    }
                }
                // Without a process, an approver waiting on the request can both approve and
                // transfer it.
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
            }
            // An approved request can still be rejected, but not approved again or transferred.
            ELeaveApplicationStatus.APPROVED -> {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (MISACommon.isMisa()) View.GONE else {
                        if (ofMe == true) View.VISIBLE else View.GONE
                    }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            // A rejected request can be approved again, but not rejected again or transferred.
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

}
