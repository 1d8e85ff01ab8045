package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
        var totalHour : String? = null
        var textNumberOfBreakTimeSheet: Double? = null
        var numberBreakHour: Double? = null
        var totalBreakTimeSheet: Double? = null
        var noteFragment: NoteFragmentForAllApplication? = null
        var noteImageInputAdapter: NoteInputImageAdapter? = null
        lateinit var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject>
        private var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()

        private var listNoteImageInput : ArrayList<FileModel> = ArrayList()

        var ofMe: Boolean? = false

        private var editNote: Note? = null
        private var notePage = 1
        var onClickChooseImageComment: Boolean = false
        private var mProcess: ApplicationProcessApproval? = null
        private var mRefreshConsumer: (() -> Unit)? = null

        private val listOtEmployeeTemp: ArrayList<AttendanceEmployee> = arrayListOf()
        private val requestCode: Int = 9999

        companion object

        /**
         * Starts as an empty list, not null.
         */
        var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
        /**
         * The screen starts in ADD until a state is assigned.
         */
        private var state: Int = EntityState.ADD
        private var mIsmIsSupportBiometric = false
        private var mOverTime: OverTime? = null


        private fun addEditOvertime(overTime: OverTime) {

            // Approval processes apply only outside the MISA build. There they run only when a
            // process exists and isApply is true, and every other path sends the application with
            // isProcess set to false.
            if (!MISACommon.isMisa()) {
                if (mProcess != null && mProcess?.isApply == true) {
                    val nextStep = calculateNextStep()
                    mOverTime?.isProcess = true
                    // Only a new application takes its step from calculateNextStep. An edit keeps
                    // the step and nextStep it already has.
                    if (state == EntityState.ADD){
                        mOverTime?.nextStep = nextStep
                        mOverTime?.step = nextStep
                    }
                    mPresenter.addEditOvertime(overTime)
                    return
                }
            }
            mOverTime?.isProcess = false
            mPresenter.addEditOvertime(overTime)
        }

        /**
         * Overwrites only overtimeEmployee in the cached options. Other cached user options are
         * kept, and new containers are created when nothing is cached yet.
         */
        private fun addLocalCacheCnBUserOption(mOverTime: OverTime) {
            // lưu thông tin quản lý trực tiếp vào local cache để dùng lần sau.
            val cacheUserOptionCnb =AppPreferences.cacheUserOptionCnb
            val userOptionObject = cacheUserOptionCnb?.userOptions ?: CnBUserOptionObject()
            userOptionObject.overtimeEmployee = ChildApplication(
                mOverTime.approvalToID,
                mOverTime.approvalName
            )
            // The cached CnBUserOption object is reused when present, so saving it back replaces
            // only its userOptions.
            AppPreferences.setCacheUserOptionCnB(
                (cacheUserOptionCnb ?: CnBUserOption()).apply {
                    userOptions = userOptionObject
                }
            )
        }

        /**
         * Renders the application read-only. The dropdown icons are hidden, and the bottom buttons
         * give way to the status banner.
         */
        private fun bindViewWhenStateIsView() {
            requireView().findViewById<ImageView>(R.id.icDown1).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.icDown2).setVisibility(View.GONE)
            // Only an explicit false shows the applicant's avatar, name, unit and apply date. Both
            // true and null hide the apply date row.
            if (ofMe == false) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<View>(R.id.lineBelowApplyDate)
                    .setVisibility(View.VISIBLE)
                context?.let {
                    val colorAvatar = ContextCompat.getColor(it, R.color.default_color_avatar)
                    requireView().findViewById<AvatarView>(R.id.ivAvatar)
                        .setTextAvatar(mOverTime?.employeeName, colorAvatar)
                        .setAvatarCAndBFromId(mOverTime?.employeeID)
                }
                requireView().findViewById<TextView>(R.id.tvUserName).setText(
                    mOverTime?.employeeName
                )
                requireView().findViewById<TextView>(R.id.tvDesc).setText(
                    mOverTime?.organizationUnitName
                )
                // A missing applyDate is passed on as an empty string, not null.
                requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate).setContent(
                    DateTimeUtil.convertDateTime(mOverTime?.applyDate ?: "", "dd/MM/yyyy HH:mm")
                )
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate)
                    .setVisibility(View.GONE)
                requireView().findViewById<View>(R.id.lineBelowApplyDate)
                    .setVisibility(View.GONE)
            }
            // In EDIT the save button replaces the option menu. Otherwise a null ofMe always hides
            // the menu. isProcess is checked against 1.0, 1 and true because the list lookup uses
            // equals, so a Double, Int or Boolean flag each match only their own entry.
            if (state == EntityState.EDIT) {
                requireView().findViewById<TextView>(R.id.tvSave).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.ivOption).setVisibility(View.GONE)
            } else {
                // Approved or rejected applications only keep the option menu when they went through a process
                if (ofMe != null) requireView().findViewById<ImageView>(R.id.ivOption)
                    .setVisibility(
                        if ((mOverTime?.status == ELeaveApplicationStatus.APPROVED.code
                            || mOverTime?.status == ELeaveApplicationStatus.REJECTED.code)
                            && !(!MISACommon.isMisa()
                        && listOf(
                                1.0,
                                1,
                                true,
                            ).contains(mOverTime?.isProcess))
                        ) View.GONE else View.VISIBLE
                    ) else requireView().findViewById<ImageView>(R.id.ivOption).setVisibility(View.GONE)
            }


            requireView().findViewById<TextView>(R.id.tvTitle)
                .setText(
                    getString(R.string.register_ot_application)
                )

            // The break-time switch and hours are bound only in the MISA build. A null breakHour
            // shows "0.0".
            if(MISACommon.isMisa())
            {
                requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                   mOverTime?.hasBreak == true
                if (mOverTime?.breakHour == null) {
                    requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0.0")
                } else {
                    requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                        .setText(mOverTime?.breakHour.toString())
                }
            }

            // A null total shows the placeholder string. Otherwise it shows one decimal place in
            // the default locale, so 2.46 becomes "2.5".
            if (mOverTime?.totalHour == null) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                    .setContent(mActivity.getString(R.string.tv_distance))
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                    .setContent(String.format("%.1f", mOverTime?.totalHour))
            }
            requireView().findViewById<EditText>(R.id.etReason)
                .setText(mOverTime?.reason.toString())

            requireView().findViewById<LinearLayout>(R.id.rlBottomButton)
                .setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                .setVisibility(View.VISIBLE)
            // Each known status sets its own text, colour and banner background, and only NOT_SEND
            // shows the send bar. An unknown status leaves these views as they were.
            when (ELeaveApplicationStatus.enumOf(mOverTime?.status)) {
                ELeaveApplicationStatus.NOT_SEND -> {
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setText(getString(R.string.not_send))
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_text_gray2
                        )
                    )
                    requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_gray_background
                            )
                        )
                    requireView().findViewById<LinearLayout>(R.id.rlSend)
                        .setVisibility(View.VISIBLE)
                }
                ELeaveApplicationStatus.REJECTED -> {
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setText(getString(R.string.rejected))
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_text_red
                        )
                    )
                    requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_red_background
                            )
                        )
                    requireView().findViewById<LinearLayout>(R.id.rlSend)
                        .setVisibility(View.GONE)
                }
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setText(getString(R.string.waiting_approve))
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_text_blue
                        )
                    )
                    requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    requireView().findViewById<LinearLayout>(R.id.rlSend)
                        .setVisibility(View.GONE)
                }
                ELeaveApplicationStatus.APPROVED -> {
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setText(getString(R.string.approved))
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_text_green
                        )
                    )
                    requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_green_background
                            )
                        )
                    requireView().findViewById<LinearLayout>(R.id.rlSend)
                        .setVisibility(View.GONE)
                }
                else -> {

                }
            }

            requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.white
                    )
                )


            checkDisplayAction()
        }

        private fun approveApplication() {
            // mOverTime must be set before this runs, or the call throws. After the dialog's
            // callback the keyboard is hidden first, then this screen is popped.
            ApproveDialog(arrayListOf(mOverTime!!)) {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }.show(mActivity.supportFragmentManager)
        }

        private fun bindDirectManager() {
            // The cached direct manager is copied in only when its ID is above zero. A missing
            // user or ID counts as zero, so any approver already set is kept.
            if ((AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0) > 0) {
                mOverTime?.approvalName =
                    AppPreferences.cacheUserCAndB?.userInfo?.directManageName
                mOverTime?.approvalToID =
                    AppPreferences.cacheUserCAndB?.userInfo?.directManageID
            }

        }
    }
