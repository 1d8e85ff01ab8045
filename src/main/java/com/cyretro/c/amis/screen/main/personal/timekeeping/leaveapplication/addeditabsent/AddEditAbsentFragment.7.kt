package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import kotlinx.android.synthetic.main.fragment_add_edit_absent.*

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {
    private var listNoteImageInput = ArrayList<FileModel>()
    private var senderOverBalance: Double? = null//Quỹ phép dư của người tham gia

    var state: Int = EntityState.ADD
    private var mAttendanceType: AttendanceType? = null
    var mAttendance: Attendance? = null

    /**
     * Submit thêm mới đơn nghỉ
     */
    private fun onSubmitClicked(it: View?) {
        //Gán lại số ngày nghỉ nếu người dùng có focus vào ô nhập số ngày nghỉ
        if (mAttendance != null) {
            // Reads the typed day count back into the model on every submit. Empty or non-numeric
            // text (including "null") throws and falls back to 1.0, not 0.
            mAttendance?.leaveDay = try {
                etDayOff.text.toString().toDouble()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                1.0
            }
        }
        // A zero-day entry is blocked only for the system type with dictionaryKey 1. Other types
        // may be sent with 0 days.
        if (mAttendance?.leaveDay == 0.0 && mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true)
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.attendance_leave_day_must_bigger_than_0)
            ).show(childFragmentManager)
        else calculateRoundingIfCustomer {
            if (canSendNewAttendance()) {
                //Kiểm tra xem đơn có vượt quá số ngày phép hiện có hay không
                //Loại đơn không phải phép tính đơn vi giờ
                val isOnTheSpot =
                    getMAttendanceType()?.dictionaryKey == EStatusAbsent.UnpaidLeave.code
                // UnpaidLeave is checked in hours against the over-balance, while every other type
                // is checked in days against the monthly remainder.
                if (!isOnTheSpot) {
                    val numberHourLeave = (mAttendance?.leaveDay ?: 0.0)
                    // Compares days, e.g. leaveDay 2.5 against a remainder of 2.0 is over the
                    // limit and goes to the branch below.
                    if (numberHourLeave > getRemainLeaveDayToMonth()) {
                        // With no monthly usage figure the request is sent even when it exceeds
                        // the remainder. The warning shows only when usage is known.
                        if (mAttendance?.totalUseLeaveDayToMonth == null) {
                            sendAttendance()
                        } else {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                if (getMAttendanceType()?.dictionaryKey == EStatusAbsent.PaidLeave.code)
                                    getString(R.string.day_off_validate1)
                                else
                                    getString(R.string.day_off_validate2)
                            ).show(requireFragmentManager())
                        }
                    } else {
                        sendAttendance()
                    }
                } else {
                    val hourOff =
                        mAttendance?.numberOfHourLeave ?: 0.0
                    // A null over-balance counts as 0, so any positive hour count is refused.
                    if (hourOff > (getSenderOverBalance() ?: 0.0)) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.validate_over_balance)
                        ).show(requireFragmentManager())
                    } else {
                        sendAttendance()
                    }
                }
            }
        }

    }

    private fun onEditSaveClicked(it: View?) {
        //Gán lại số ngày nghỉ nếu người dùng có focus vào ô nhập số ngày nghỉ
        if (mAttendance != null) {
            mAttendance?.leaveDay = try {
                etDayOff.text.toString().toDouble()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                1.0
            }
        }
        mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        mAttendance?.state = EntityState.EDIT
        // Edit sends without the zero-day, balance or rounding checks. The status is reset to
        // waiting-approve, and this throws if mAttendance is null.
        mPresenter.sendAttendance(mAttendance!!)
    }

    private fun onResubmitClicked(it: View?) {
        //Gán lại số ngày nghỉ nếu người dùng có focus vào ô nhập số ngày nghỉ
        if (mAttendance != null) {
            mAttendance?.leaveDay = try {
                etDayOff.text.toString().toDouble()
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                1.0
            }
        }
        //Đơn bị từ chối
        var isRejected = mAttendance?.status == ELeaveApplicationStatus.REJECTED.code
        //Chuyển trạng thái submit
        if (isRejected) mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        // The rejected status is already switched to waiting-approve before this check runs.
        if (canSendNewAttendance()) {
            // Here the zero-day check comes after canSendNewAttendance, the reverse of the order
            // used in onSubmitClicked.
            if (mAttendance?.leaveDay == 0.0 && mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.attendance_leave_day_must_bigger_than_0)
                )
                    .show(childFragmentManager)
            } else calculateRoundingIfCustomer {
                if ((mAttendance?.leaveDay ?: 0.0) > getRemainLeaveDayToMonth()) {
                    if (mAttendance?.totalUseLeaveDayToMonth == null) {
                        sendAttendance()
                    } else ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        if (getMAttendanceType()?.dictionaryKey == EStatusAbsent.PaidLeave.code)
                            getString(R.string.day_off_validate1)
                        else
                            getString(R.string.day_off_validate2)
                    ).show(requireFragmentManager())
                } else {
                    sendAttendance()
                }
            }
        }
    }

    private fun initRvNoteImage() {
        // A failure is only logged, so the screen keeps working without the note image list.
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            rvImgNote.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            rvImgNote.adapter = noteImageInputAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private var noteImageInputAdapter: NoteInputImageAdapter? = null

    private fun initViewWithProcess() {
        checkProcess {
            tvReasonTitle.text = Html.fromHtml(getString(R.string.reason_attendance))
            initBaseAttendanceModel { resultApi ->
            }
            av.setAvatarFromId((AppPreferences.cacheUserCAndB?.userInfo?.userID.toString()))
            if (state == EntityState.ADD) {
                tvTitle.text = getString(R.string.add_leave_application)
            } else if (state == EntityState.EDIT) {//Khi ở trường hợp edit
                tvTitle.text = getString(R.string.edit_leave_application)
                tvSave.visibility = View.VISIBLE
                rlBottomButton.visibility = View.GONE
                etReason.setText(mAttendance?.reason.toString())
            } else {
                tvTitle.text = getString(R.string.leaveApplication)
                if (MISACommon.isMisa()) {
                    // Approved requests hide the menu. Otherwise it is shown only to the request's
                    // employee or its approver.
                    ivOption.visibility =
                        if ((mAttendance?.status == ELeaveApplicationStatus.APPROVED.code)) {
                            View.GONE
                        } else if (mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            View.VISIBLE
                        } else if (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            View.VISIBLE
                        } else
                            View.GONE
                } else {
                    ivOption.visibility =
                        if ((mAttendance?.status == ELeaveApplicationStatus.APPROVED.code) && (mAttendance?.isProcess !in arrayOf(
                                true,
                                1,
                                1.0
                            ))
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }
                rlBottomButton.visibility = View.GONE
                rlStatus.visibility = View.VISIBLE
            }
            displayAction()
            mPresenter.getAttendanceType()
            displayTime()
            displayApprover()
            displayReplacer()
            displayRelater()
            // A null leaveDay puts the text "null" here, which later parses to the 1.0 fallback.
            etDayOff.setText(mAttendance?.leaveDay.toString())
            initListener()
            validateButtonSendNewAttendance()
        }
    }

    private fun scrollToBottom() {
        nsv.fullScroll(View.FOCUS_DOWN)
    }

}
