package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {

    // Thông tin về đơn chấm công
    private var mAttendance: Attendance? =null
    private var mAttendanceInfo: AttendanceInfo? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var ofMe: Boolean? = false

    // Trạng thái của form
    private var state = EntityState.ADD


    private val requestCode: Int
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList<AttendanceEmployee>()

    /**
     * Lấy số ngày nghỉ được làm tròn trên BE, nếu khác số ngày đã nhập thì cập nhật, thông báo rồi mới tiếp tục
     */
    private fun calculateRoundingIfCustomer(b: () -> Unit) {
        if (MISACommon.isMisa()) {
            b()
        } else {
            // Non-MISA tenants get the leave-day count rounded by the server. If the rounded value
            // differs, e.g. 1.3 comes back as 1.5, the field is overwritten and b runs only after
            // the info dialog is closed. A null response skips the rounding check and continues.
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
            // The day-off requirement checks the text in etDayOff, not mAttendance.leaveDay, so a
            // value typed but not yet stored still counts.
            var res = !mAttendance?.fromDate.isNullOrEmptyOrBlankValue() &&
                    !mAttendance?.toDate.isNullOrEmptyOrBlankValue() &&
                    (mAttendance?.attendanceTypeID != null) &&
                    !mAttendance?.reason.isNullOrEmptyOrBlankValue() &&
                    (mAttendance?.approvalToID != null) && !requireView().findViewById<EditText>(R.id.etDayOff).text.isNullOrEmptyOrBlankValue()
            res = if (MISACommon.isMisa()) {
                // In MISA mode a paid-leave application needs a non-zero leave day count. Other
                // absence types may have zero.
                res && (mAttendance?.dictionaryKey != EStatusAbsent.PaidLeave.code || mAttendance?.leaveDay != 0.0)
            } else {
                // Outside MISA mode the application cannot be sent until the attendance info has
                // been loaded.
                res && (mAttendanceInfo != null)
            }
            return res
        } catch (e: Exception) {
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
    private fun checkDisplayAction() {
        // The approval bar is shown only when viewing an existing application that ofMe marks as
        // mine and whose approver is the logged-in employee. A null ofMe counts as not mine.
        if (state == EntityState.EDIT || state == EntityState.ADD || ofMe != true || mAttendance?.approvalToID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
            // Check hiện hoặc ẩn từng bộ phận nhỏ
            if (!MISACommon.isMisa()) {
                if (mAttendance?.isProcess == true) {
                    // At the last process step, or when there is no next step, the approver can
                    // only approve, and not after approval. Earlier steps can only transfer, and
                    // not after rejection.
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
            // lnReject is never changed here, so its current visibility decides, together with the
            // other two, whether the whole bar collapses.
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
        val intent: Intent
        try {
            intent = Intent(context, ChooseEmployeeActivity::class.java)
            var shownFinal: String?
            val defaultEmployee = AttendanceEmployee()
            when (type) {
                EChooseEmployee.REPLACER -> {
                    // The selection list is shared between the replacer and approver pickers, so
                    // it is emptied before the current value is put back in.
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.substituteID != null) {
                        defaultEmployee.employeeID = mAttendance?.substituteID
                        defaultEmployee.employeeName = mAttendance?.substituteName
                        defaultEmployee.selected = true
                        selectedSingeEmployee?.add(defaultEmployee)
                    }
                    // An empty string tells the picker that nobody is preselected.
                    shownFinal = if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(selectedSingeEmployee)
                    intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, shownFinal)
                }
                EChooseEmployee.APPROVER -> {
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.approvalToID != null) {
                        defaultEmployee.employeeID = mAttendance?.approvalToID
                        defaultEmployee.employeeName = mAttendance?.approvalName
                        defaultEmployee.selected = true
                        selectedSingeEmployee?.add(defaultEmployee)
                    }
                    shownFinal = if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(selectedSingeEmployee)
                    intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, shownFinal)
                }
                EChooseEmployee.RELATER -> {
                    // When there are no related IDs, no preselection extra is added at all.
                    if (!mAttendance?.relationShipIDs.isNullOrEmptyOrBlankValue()) {
                        shownFinal = try {
                            // IDs and names are stored as parallel ';'-separated lists and paired
                            // by position. A missing name for an ID throws, and the catch sends an
                            // empty string.
                            val firstIds = mAttendance?.relationShipIDs?.split(";")
                            val firstNames = mAttendance?.relationShipNames?.split(";")
                            val combine = ArrayList<AttendanceEmployee>()
                            if (!firstIds.isNullOrEmpty() && !firstNames.isNullOrEmpty()) {
                                firstIds.forEachIndexed { index, it ->
                                    val itFinal = it.trim().toIntOrNull()
                                    if (itFinal != null) {
                                        val emm = AttendanceEmployee()
                                        emm.employeeID = itFinal
                                        emm.employeeFullName = firstNames[index].trim()
                                        emm.employeeName = firstNames[index].trim()
                                        combine.add(emm)
                                    }
                                }
                            }
                            Gson().toJson(combine)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            ""
                        }
                        intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, shownFinal)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // If building the preselection fails, the picker is not opened.
            return
        }
        try {
            intent.putExtra(MISAConstant.SCREEN_TITLE, title)
            intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
            intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)
            intent.putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)

            // The picked employees come back through onActivityResult under requestCode. The type
            // extra tells the picker which field is being chosen.
            startActivityForResult(
                intent, requestCode
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    //endregion
}
