package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    var mOverTime: OverTime? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> = ArrayList()

    /**
     * Null, true and false take three different branches in checkDisplayAction.
     */
    var ofMe: Boolean? = false
    private var state: Int = 0

    private var totalHour: String? = null
    private var totalBreakTimeSheet: Double? = null
    private var numberBreakHour: Double? = null
    private var textNumberOfBreakTimeSheet: Double? = null
    /**
     * This is mirrored into the presenter each time checkExceptInteriorTime toggles it.
     */
    private var mIsmIsSupportBiometric = false

    /**
     * Kiểm tra điều kiện bật màn tạo/sửa đơn
     */
    private fun canSendNewOverTime(): Boolean {
        try {
            var can = true
            // Only this path requires a selected shift; the other path checks the break range
            // instead.
            if (!MISACommon.isMisa()) {
                if (mOverTime?.fromDate.isNullOrEmptyOrBlankValue()) {
                    return false
                }
                if (mOverTime?.toDate.isNullOrEmptyOrBlankValue()) {
                    return false
                }
                if (mOverTime?.approvalToID == null) {
                    return false
                }
                if (mOverTime?.reason.isNullOrEmptyOrBlankValue()) {
                    return false
                }
                if (listOtInWorkingShift.firstOrNull { it.isSelected } == null) {
                    return false
                }
                // Nếu có ca làm việc và những ca làm việc liên quan k có đữ liệu
                if (listOvertimeWorkingShift.firstOrNull { it.isSelected } == null) {
                    // With no selected overtime working shift, sending depends only on
                    // overTimeInWorkingShift being 4; any other value blocks it.
                    return mOverTime?.overTimeInWorkingShift == 4
                }
            } else {
                if (mOverTime?.fromDate.isNullOrEmptyOrBlankValue()) {
                    return false
                }
                if (mOverTime?.toDate.isNullOrEmptyOrBlankValue()) {
                    return false
                }
                if (mOverTime?.approvalToID == null) {
                    return false
                }
                if (mOverTime?.reason.isNullOrEmptyOrBlankValue()) {
                    return false
                }
                // Số giờ nghỉ phải từ 0 đến tổng số giờ
                if (!((mPresenter.breakHour ?: 0.0) >= 0.0 && (mPresenter.breakHour ?: 0.0) <= mPresenter.totalHour!!)) {
                    return false
                }
            }
            return can
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // Reached only after an exception, so any failure while checking means the request cannot
        // be sent.
        return false
    }

    private fun checkDisplayAction() {
        // A null ofMe is handled apart from false. Only the approver match decides here, before
        // state is looked at.
        if (ofMe == null) {
            // Kiểm tra nếu người phê duyệt trùng với người hiện tại thì hiển thị lên
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                if (mOverTime?.approvalToID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.GONE else View.VISIBLE
        } else if (ofMe == true || state == EntityState.EDIT || state == EntityState.ADD) {
            // Nếu ofMe là true hoặc là trạng thái sửa, thêm mới thì để gone bottomAction
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
        } else if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            // The bar is shown first and may be hidden again below if all three buttons end up
            // GONE. On the Misa path the button visibilities already set are kept.
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
            if (!MISACommon.isMisa()) {
                // Kiểm tra xem có quy trình hay không
                if (mProcess?.isApply == true && mOverTime?.isProcess?.isBoolean() == true) {
                    // This compares the step with the number of process steps. For example, with 3
                    // steps, step 2 and nextStep 1, approve is hidden and transfer is shown unless
                    // the request was rejected.
                    if (mOverTime?.nextStep != 0
                        && mOverTime?.step != mProcess?.processApprovalStep?.size
                    ) {
                        // Chưa đến bước cuối của quy trình: ẩn nút phê duyệt
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            if (ELeaveApplicationStatus.enumOf(mOverTime?.status)
                                == ELeaveApplicationStatus.REJECTED
                            ) View.GONE else View.VISIBLE
                    } else {
                        // Bước cuối của quy trình: ẩn nút chuyển tiếp,
                        // ẩn nút phê duyệt nếu đơn đã được phê duyệt
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            if (ELeaveApplicationStatus.enumOf(mOverTime?.status)
                                == ELeaveApplicationStatus.APPROVED
                            ) View.GONE else View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                }
            }

            // Nếu tất cả các nút động tác đều ẩn thì cũng ẩn bottom action đi luôn
            if (view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE
                && view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE
                && view!!.findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
            ) {
                view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            }
        } else {
            // Ẩn bottom action và option luôn
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
        }
    }

    private fun checkExceptInteriorTime() {
        try {
            // Each call flips the flag, so this works as a toggle: two calls restore the previous
            // state. The presenter keeps its own copy in sync.
            mIsmIsSupportBiometric = !mIsmIsSupportBiometric
            view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = mIsmIsSupportBiometric
            mPresenter.mIsmIsSupportBiometric = mIsmIsSupportBiometric
            if (!mIsmIsSupportBiometric) {
                if (state == EntityState.EDIT) {
                    // Tổng thời gian = tổng số giờ + số giờ nghỉ
                    val totalOverTime: Double? =
                        if (mOverTime?.breakHour == null || mOverTime?.totalHour == null) {
                            null
                        } else {
                            // Switching the exception off folds the break back into the total. For
                            // example, totalHour 3.5 and breakHour 0.5 give 4.0, which is shown
                            // and stored as the presenter total.
                            mOverTime?.totalHour?.plus(mOverTime?.breakHour!!)
                        }
                    if (mOverTime?.breakHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalOverTime.toString())
                    }
                    // With the switch off, breakHour is cleared; canSendNewOverTime then treats it
                    // as 0.0.
                    mPresenter.breakHour = null
                    mPresenter.totalHour = totalOverTime

                } else {
                    // In add mode nothing changes while totalHour is blank, and the presenter
                    // values are kept.
                    if (totalHour.isNullOrEmptyOrBlankValue().not()) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalHour.toString())
                        mPresenter.breakHour = null
                        mPresenter.totalHour = totalBreakTimeSheet
                    }
                }
            } else {
                if (state == EntityState.EDIT) {
                    if (textNumberOfBreakTimeSheet != null) {
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText(textNumberOfBreakTimeSheet.toString())
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                    } else {
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("")
                        // With no stored break value, the field starts empty and the break hour
                        // starts at 0.0, which still passes the range check.
                        mPresenter.breakHour = 0.0
                    }
                    if (mOverTime?.breakHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    }

                } else {
                    if (numberBreakHour != null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(numberBreakHour.toString())
                        // The shown total and the presenter total both come from numberBreakHour.
                        // The break comes from textNumberOfBreakTimeSheet, which may be null.
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                        mPresenter.totalHour = numberBreakHour
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun convertDateTime(dateInString: String): String {
        // The result uses day/month/year with a 24-hour time and minutes.
        return DateTimeUtil.convertDateTime(dateInString, "dd/MM/yyyy HH:mm")
    }

    private fun displayAction() {
        // For statuses other than these three, the button and option visibilities are left as they
        // are.
        when (ELeaveApplicationStatus.enumOf(mOverTime?.status)) {
            ELeaveApplicationStatus.REJECTED -> {
                // Nếu trạng thái đã bị từ chối
                if (MISACommon.isMisa()) {
                    view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    val canUpdate =
                        arrayListOf<Any?>(1, 1.0, true).contains(mOverTime?.isProcess)
                }

                view!!.findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                // A rejected request keeps only the approve action, and an approved one keeps only
                // reject.
                view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            ELeaveApplicationStatus.APPROVED -> {
                // Nếu trạng thái đã được phê duyệt
                if (MISACommon.isMisa()) {
                    view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    val canUpdate = arrayListOf<Any?>(1, 1.0, true).contains(
                        mOverTime?.isProcess
                    )
                }
                view!!.findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // The option menu is hidden while adding, editing or only viewing.
                if (state == EntityState.EDIT || state == EntityState.ADD || state == EntityState.VIEW_AND_DO_NOTHING) {
                    view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                }
                view!!.findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    private fun displayApprover() {
        // This falls back to an empty string, so a missing approver name never shows as "null".
        view!!.findViewById<TextViewWithTitle>(R.id.tvApprover).setContent(mOverTime?.approvalName ?: "")
    }

}
