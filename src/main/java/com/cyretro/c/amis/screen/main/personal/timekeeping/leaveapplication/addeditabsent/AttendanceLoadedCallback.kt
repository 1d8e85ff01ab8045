/*
 * Puts a loaded leave application onto AddEditAbsentFragment. A valid response is copied into the
 * fragment's mAttendance. A note sub-fragment is attached, and the form fields, status badge and
 * option icon are filled in. An invalid response gives an error toast and pops the screen instead.
 * The last steps, checkDisplayAction and the sender-avatar logic, run in both cases, even after a
 * pop has been requested. Invoking the object is the only entry point, and it just forwards to
 * bindAttendance.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

/**
 * Callback được invoke khi Attendance được load xong
 */
internal class AttendanceLoadedCallback(private val fragment: AddEditAbsentFragment) : (AttendanceResponse) -> Unit {
    /**
     * Lets the object itself be passed wherever a (AttendanceResponse) -> Unit callback is
     * expected.
     */
    override fun invoke(attendance: AttendanceResponse) {
        bindAttendance(attendance)
    }

    /**
     * Hiển thị dữ liệu đơn nghỉ lên màn hình, đơn không tồn tại thì báo lỗi và đóng màn hình
     */
    private fun bindAttendance(attendance: AttendanceResponse) {
        // Accepts a response whose attendanceID is non-null and non-zero, or any response while
        // the screen is in ADD state. For example, ID 0 in EDIT state goes to the error branch,
        // while ID 0 in ADD state is bound as usual.
        if ((attendance.attendanceID != 0 && attendance.attendanceID != null) || fragment.state == EntityState.ADD) {
            // Serializes the response with Gson and parses it back as Attendance, so fields whose
            // JSON names match carry over. The apply block below then assigns the listed fields
            // directly.
            fragment.mAttendance = MISACommon.convertJsonToObject(Gson().toJson(attendance), Attendance::class.java)
            fragment.mAttendance?.apply {
                this.notes = attendance.notes
                // The state is taken from the fragment, not the response, so later checks on
                // mAttendance.state follow the screen's mode.
                this.state = fragment.state
                this.approvalToID = attendance.approvalToID
                this.fromDate = attendance.fromDate
                this.toDate = attendance.toDate
                this.employeeName = attendance.employeeName
                this.jobPositionName = attendance.jobPositionName
                this.organizationUnitName = attendance.organizationUnitName
                this.employeeID = attendance.employeeID
                this.employeeCode = attendance.employeeCode
            }
            // The note fragment gets mAttendance.state, or ADD if the conversion left mAttendance
            // null. Each callback holds this fragment so it can update its views later.
            fragment.noteFragment = NoteFragmentForAllApplication.newInstance(
                fragment,
                NoteImagesChosenCallback(fragment),
                NoteDisplayCallback(fragment),
                EmptyNoteCallback,
                fragment.mAttendance?.state ?: EntityState.ADD,
                EnumTimeKeepingType.LEAVE_APPLICATION,
                ScrollToNoteCallback(fragment)
            )
            // noteFragment was assigned just above, so the !! cannot throw here.
            fragment.navigator.addFragment(R.id.frameNote, fragment.noteFragment!!, false)
            // These display calls run only after mAttendance and noteFragment have both been
            // assigned.
            fragment.displayNotes()
            fragment.displayAction()
            fragment.displayTime()
            fragment.displayApprover()
            fragment.displayReplacer()
            fragment.displayRelater()
            // A null leaveDay or reason appears as an empty field.
            fragment.requireView().findViewById<EditText>(R.id.etDayOff).setText(fragment.mAttendance?.leaveDay?.toString() ?: "")

            // The reason is written here and written again, with the same value, after the status
            // block.
            fragment.requireView().findViewById<EditText>(R.id.etReason).setText(fragment.mAttendance?.reason?.toString() ?: "")
            // Any status other than the four handled cases falls into the empty else branch,
            // leaving tvStatus, rlStatus and rlSend untouched.
            val status = ELeaveApplicationStatus.enumOf(fragment.mAttendance?.status)
            when (status) {
                // NOT_SEND is the only status that shows rlSend; the other three hide it.
                ELeaveApplicationStatus.NOT_SEND -> {
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus).text = fragment.getString(R.string.not_send)
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_text_gray2))
                    fragment.requireView().findViewById<RelativeLayout>(R.id.rlStatus)?.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_gray_background))
                    fragment.requireView().findViewById<LinearLayout>(R.id.rlSend).isVisible = true
                }
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus).text = fragment.getString(R.string.waiting_approve)
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_text_blue))
                    fragment.requireView().findViewById<RelativeLayout>(R.id.rlStatus)?.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_blue_background))
                    fragment.requireView().findViewById<LinearLayout>(R.id.rlSend).isVisible = false
                }
                ELeaveApplicationStatus.REJECTED -> {
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus).text = fragment.getString(R.string.rejected)
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_text_red))
                    fragment.requireView().findViewById<RelativeLayout>(R.id.rlStatus)?.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_red_background))
                    fragment.requireView().findViewById<LinearLayout>(R.id.rlSend).isVisible = false
                }
                ELeaveApplicationStatus.APPROVED -> {
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus).text = fragment.getString(R.string.approved)
                    fragment.requireView().findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_text_green))
                    fragment.requireView().findViewById<RelativeLayout>(R.id.rlStatus)?.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_green_background))
                    fragment.requireView().findViewById<LinearLayout>(R.id.rlSend).isVisible = false
                }
                else -> {}
            }
            // Sets the same reason text that was already set before the status block.
            fragment.requireView().findViewById<EditText>(R.id.etReason).setText(fragment.mAttendance?.reason?.toString() ?: "")
            // Đang ở chế độ chỉnh sửa hoặc chưa có ofMe thì ẩn option
            if (!(fragment.state != EntityState.EDIT && fragment.ofMe != null)) {
                fragment.requireView().findViewById<ImageView>(R.id.ivOption).isVisible = false
            } else {
                // Misa thì check khác
                if (MISACommon.isMisa()) {
                    // Với phiếu nháp và chỉnh sửa thì ẩn button chỉnh sửa
                    val visible = fragment.mAttendance?.state == EntityState.ADD || fragment.mAttendance?.state == EntityState.EDIT
                    // Shown only when mAttendance.state is neither ADD nor EDIT, the status is not
                    // the APPROVED code, and the cached user's employeeID equals either the
                    // applicant's or the approver's. For example, an approved application never
                    // shows the icon here.
                    fragment.requireView().findViewById<ImageView>(R.id.ivOption).isVisible = visible.not() &&
                            // Phiếu đã được duyệt thì khum có chỉnh sửa đc
                            (fragment.mAttendance?.status != ELeaveApplicationStatus.APPROVED.code)
                            // Phiếu của mình tạo ra hoặc phiếu mình là người duyệt thì có chỉnh sửa
                            && ((fragment.mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
                            || (fragment.mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID))
                } else {
                    // && binds tighter than ||, so the icon is hidden when the application is
                    // approved and isProcess is not one of 1, 1.0 or true, or when the state is
                    // ADD or EDIT. contains compares with equals, so an Int 1, a Double 1.0 and a
                    // Boolean true each count as processed. For example, an approved application
                    // with isProcess 1 in a state other than ADD or EDIT keeps the icon.
                    val visible = fragment.mAttendance?.status == ELeaveApplicationStatus.APPROVED.code && !arrayListOf(1, 1.0, true).contains(fragment.mAttendance?.isProcess)
                            || fragment.mAttendance?.state == EntityState.ADD || fragment.mAttendance?.state == EntityState.EDIT
                    fragment.requireView().findViewById<ImageView>(R.id.ivOption).isVisible = visible.not()
                }
            }
        }  else {
            // Reached when the ID check fails outside ADD state.
            MISACommon.showToastError(fragment.mActivity, fragment.getString(R.string.attendance_not_exist));
            fragment.navigator.popFragment()
        }
        // Runs after both branches, including right after a pop has been requested.
        fragment.checkDisplayAction()
        // Kiểm tra sender có phải bản thân hay không
        if (!(fragment.ofMe == true || fragment.mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID)) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.clAvatar).isVisible = false
        } else {
            // Sender là đối tượng được xem, khi đối tượng được xem là bản thân vẫn hiển thị thông tin người gửi
            if (fragment.state != EntityState.ADD) {
                // Sender info is shown only for an existing application; in ADD state the avatar
                // block is hidden instead.
                fragment.displaySenderInfo()
            } else {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.clAvatar).isVisible = false
            }
        }
    }


}
