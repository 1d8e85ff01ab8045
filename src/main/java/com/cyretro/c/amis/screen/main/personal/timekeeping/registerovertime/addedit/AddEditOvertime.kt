/*
 * Drives one overtime application screen: creating, editing or viewing it, and, for a reviewer,
 * approving, rejecting or forwarding it. initView builds the four overtime-placement choices, then
 * checkProcess loads the approval process before initBaseOvertimeObject either builds a fresh
 * OverTime from the cached user or asks the presenter for details, which arrive in
 * onGetDetailOvertimeSuccess. Edits are written straight into mOverTime and into the presenter's
 * breakHour and totalHour, and validateButtonSendNewOvertime re-runs canSendNewOverTime to light
 * or dim the send buttons. Saving goes through addEditOvertime, which stamps process steps from
 * calculateNextStep; the presenter's success callbacks post EventBus refreshes and pop the
 * fragment. A child NoteFragmentForAllApplication lists notes, and sendNote either keeps new notes
 * locally in mOverTime.notes (ADD) or sends them through the presenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.c.amis.data.entities.timesheet.StepDetail
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.RefreshOvertimeEvent
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.selecttime.ChooseTimeForOverTimeFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    /**
     * One-decimal text of the last calculator response, set in onCalculatorOverTimePartSuccess;
     * checkExceptInteriorTime puts it back into tvTotalHour when the break switch is turned off
     * outside EDIT.
     */
    var totalHour : String? = null

    /**
     * Last break-hour number typed while the break switch was on; checkExceptInteriorTime writes
     * it back into the field when the switch is turned on again in EDIT.
     */
    var textNumberOfBreakTimeSheet: Double? = null

    /**
     * Total after the typed break hours are taken off, computed by the break field watcher; for
     * example a calculator total of 5.0 with 1.5 typed gives 3.5.
     */
    var numberBreakHour: Double? = null

    /**
     * Raw calculator total before any break is subtracted; the break field watcher subtracts from
     * it, and an empty break field resets the presenter total to it.
     */
    var totalBreakTimeSheet: Double? = null

    /**
     * Child fragment placed in frameNote by initView; it lists notes, picks and uploads images,
     * and reports note edits back through the lambdas passed to it.
     */
    var noteFragment: NoteFragmentForAllApplication? = null

    var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Assigned in initView; index 0..3 maps to overTimeInWorkingShift 1..4 in
     * showOtInWorkingShiftPopup. canSendNewOverTime reads it, so a call before initView throws, is
     * caught there, and yields false.
     */
    lateinit var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject>

    /**
     * Working shifts offered for the chosen placement; showWorkingShiftPopup opens only when it
     * holds entries, and canSendNewOverTime needs one selected unless the placement is 4.
     */
    var listOvertimeWorkingShift = ArrayList<WorkingShiftEntity>()

    /**
     * Images attached to the note being written; entries with a blank fileId are not uploaded yet,
     * which sendNote uses to split new from kept files. The same list instance backs
     * noteImageInputAdapter, so every clear or add needs notifyDataSetChanged.
     */
    var listNoteImageInput = ArrayList<FileModel>()

    /**
     * false shows the applicant's avatar and the reviewer option popup; true opens the owner popup
     * and hides the bottom actions; null hides the option icon and shows bottom actions only when
     * the current user is the approver.
     */
    var ofMe: Boolean? = false

    /**
     * Non-null while an existing note is being edited; set by the onNoteLoaded lambda and cleared
     * after each send, and sendNote branches on it to add or update.
     */
    var editNote: Note? = null

    var notePage = 1

    /**
     * Set while the image picker is open so that the keyboard hiding in onNoteFocusChanged does
     * not wipe the note draft; onImagesUploaded clears it.
     */
    var onClickChooseImageComment: Boolean = false

    //quyết định xem tiếp/trả về và gửi quy trình nào
    var mProcess: ApplicationProcessApproval? = null

    /**
     * Caller-supplied callback run after a save, delete or send so the previous screen can reload.
     */
    private var mRefreshConsumer: (() -> Unit)? = null

    /**
     * Employees exactly as loaded from the server; onActivityResult compares a new selection
     * against it to mark added and removed employees.
     */
    val listOtEmployeeTemp: ArrayList<AttendanceEmployee> = arrayListOf()

    /**
     * Shared by both ChooseEmployeeActivity launches; onActivityResult tells approver from
     * overtime-employee results by the CHOOSE_EMPLOYEE_TYPE extra.
     */
    private val requestCode: Int = 9999

    companion object {
        /**
         * Inputs are stored straight into fields; the arguments Bundle stays empty.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            overtime: OverTime? = null,
            refreshConsumer: (() -> Unit)? = null
        ): AddEditOvertime {
            val args = Bundle()
            val fragment = AddEditOvertime()
            fragment.state = state
            fragment.mOverTime = overtime
            fragment.mRefreshConsumer = refreshConsumer
            fragment.ofMe = ofMe
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the current approver as a preselected entry for the single-choice picker;
     * onApproverClicked clears and refills it on every open.
     */
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()

    /**
     * Screen mode compared with EntityState constants everywhere; after details load it is also
     * copied into mOverTime.state.
     */
    var state = 1

    /**
     * Mirrors the swExceptInteriorTime switch and is copied to the presenter;
     * checkExceptInteriorTime toggles it and onGetDetailOvertimeSuccess sets it from hasBreak.
     */
    private var mIsmIsSupportBiometric = false

    /**
     * The application being shown or edited; for ADD it is rebuilt in initBaseOvertimeObject and
     * for other modes it is replaced by the server copy in onGetDetailOvertimeSuccess.
     */
    var mOverTime: OverTime? = null

    /**
     * Flags mOverTime as process-driven only when the loaded process applies and isMisa() is
     * false, then sends the given object; callers pass mOverTime itself, so the flags land on what
     * is sent.
     */
    fun addEditOvertime(overTime: OverTime) {

        if (!MISACommon.isMisa()) {
            if (mProcess != null && mProcess?.isApply == true) {
                val nextStep = calculateNextStep()
                mOverTime?.isProcess = true
                // Only a new application gets its step and nextStep stamped here; an edited one
                // keeps the steps it already has.
                if (state == EntityState.ADD){
                    mOverTime?.nextStep = nextStep
                    mOverTime?.step = nextStep
                }
                mPresenter.addEditOvertime(overTime)
                return
            }
        }
        // Without an applying process, or under isMisa(), the application is saved as not
        // process-driven.
        mOverTime?.isProcess = false
        mPresenter.addEditOvertime(overTime)
    }

    /**
     * Stores the chosen approver as the overtimeEmployee option in the preference cache, creating
     * empty option objects when none are cached; initBaseOvertimeObject reads it back to prefill
     * the next new application.
     */
    private fun addLocalCacheCnBUserOption(mOverTime: OverTime) {
        // lưu thông tin quản lý trực tiếp vào local cache để dùng lần sau.
        val cacheUserOptionCnb =AppPreferences.cacheUserOptionCnb
        val userOptionObject = cacheUserOptionCnb?.userOptions ?: CnBUserOptionObject()
        userOptionObject.overtimeEmployee = ChildApplication(
            mOverTime.approvalToID,
            mOverTime.approvalName
        )
        AppPreferences.setCacheUserOptionCnB(
            (cacheUserOptionCnb ?: CnBUserOption()).apply {
                userOptions = userOptionObject
            }
        )
    }

    /**
     * Renders the read-only layout: applicant header, status banner colours, totals and reason. It
     * runs from initView for view states and again from onGetDetailOvertimeSuccess, and it ends in
     * checkDisplayAction so the bottom actions match the loaded approver.
     */
    private fun bindViewWhenStateIsView() {
        requireView().findViewById<ImageView>(R.id.icDown1).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.icDown2).setVisibility(View.GONE)
        // Applicant and apply date are shown only when reading someone else's application.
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
            requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate).setContent(
                DateTimeUtil.convertDateTime(mOverTime?.applyDate ?: "", "dd/MM/yyyy HH:mm")
            )
        } else {
            requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate)
                .setVisibility(View.GONE)
            requireView().findViewById<View>(R.id.lineBelowApplyDate)
                .setVisibility(View.GONE)
        }
        // EDIT swaps the option menu for the save button.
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

        // Only under isMisa() does the form carry a break switch and a break-hours field; a
        // missing breakHour shows as "0.0".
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

        // The total shows one decimal in the default locale, for example 2.25 becomes 2.3, or the
        // tv_distance placeholder when absent.
        if (mOverTime?.totalHour == null) {
            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                .setContent(mActivity.getString(R.string.tv_distance))
        } else {
            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                .setContent(String.format("%.1f", mOverTime?.totalHour))
        }
        requireView().findViewById<EditText>(R.id.etReason)
            .setText(mOverTime?.reason.toString())

        // Read-only mode hides the draft and send row and shows the status banner instead.
        requireView().findViewById<LinearLayout>(R.id.rlBottomButton)
            .setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.rlStatus)
            .setVisibility(View.VISIBLE)
        // Each known status sets banner text, text colour and background; only NOT_SEND shows
        // rlSend, and unknown statuses leave the banner as it was.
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

        // White background here contrasts with the grey one initView gives the row in ADD.
        requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
            .setBackgroundColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.white
                )
            )


        // Runs last so its visibility choices override the ones set above.
        checkDisplayAction()
    }

    /**
     * Opens the approve dialog for this single application; when it finishes, the keyboard is
     * hidden and the screen closes.
     */
    private fun approveApplication() {
        ApproveDialog(arrayListOf(mOverTime!!)) {
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
        }.show(mActivity.supportFragmentManager)
    }

    /**
     * Copies the cached direct manager into the approver only when the manager id is above 0;
     * otherwise the approver is left untouched.
     */
    private fun bindDirectManager() {
        if ((AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0) > 0) {
            mOverTime?.approvalName =
                AppPreferences.cacheUserCAndB?.userInfo?.directManageName
            mOverTime?.approvalToID =
                AppPreferences.cacheUserCAndB?.userInfo?.directManageID
        }

    }

    /**
     * Kiểm tra điều kiện bật màn tạo/sửa đơn
     */
    private fun canSendNewOverTime(): Boolean {
        // Checks the fields required before saving; the two branches share dates, approver and
        // reason. Outside isMisa() a placement must be chosen, and a working shift too unless the
        // placement is 4. Under isMisa() break hours must lie in 0..totalHour, with null counting
        // as 0: total 3.0 with break 3.5 fails, while break null passes. A null total makes the !!
        // throw, which is caught and yields false.
        try {
            var can = true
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
                // A placement counts only once the user has picked one in
                // showOtInWorkingShiftPopup.
                if (listOtInWorkingShift.firstOrNull { it.isSelected } == null) {
                    return false
                }
                // Nếu có ca làm việc và những ca làm việc liên quan k có đữ liệu
                if (listOvertimeWorkingShift.firstOrNull { it.isSelected } == null) {
                    // With no shift selected, only placement 4 is accepted; when a shift is
                    // selected the check falls through to true.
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
            // can is never changed, so reaching here means every check passed.
            return can
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }

    /**
     * Decides whether the approve/transfer/reject bar and the option icon show. ofMe null shows
     * the bar only to the approver; owner, ADD and EDIT hide it; another approver sees it with
     * process-dependent buttons; anyone else loses both bar and icon.
     */
    private fun checkDisplayAction() {
        if (ofMe == null) {
            // Kiểm tra nếu người phê duyệt trùng với người hiện tại thì hiển thị lên
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                if (mOverTime?.approvalToID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.GONE else View.VISIBLE
        } else if (ofMe == true || state == EntityState.EDIT || state == EntityState.ADD) {
            // Nếu ofMe là true hoặc là trạng thái sửa, thêm mới thì để gone bottomAction
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
        } else if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            // The current user is the approver, so the bar shows and the buttons set by
            // displayAction are narrowed below.
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
            if (!MISACommon.isMisa()) {
                // Kiểm tra xem có quy trình hay không
                if (mProcess?.isApply == true && mOverTime?.isProcess?.isBoolean() == true) {
                    // nextStep 0, or step equal to the number of process steps, marks the last
                    // step; for example with three steps, step 2 and nextStep 3 hides approve and
                    // shows transfer, while step 3 hides transfer.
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

    /**
     * Flips the break flag, syncs switch and presenter, then recomputes the shown total. Turning
     * it off in EDIT adds the stored break back, so total 3.0 with break 1.0 shows 4.0 and the
     * presenter break becomes null. Turning it on restores the last typed break in EDIT or the
     * earlier computed net total elsewhere.
     */
    private fun checkExceptInteriorTime() {
        try {
            // Toggled before anything else because setUpViewNumberOfBreakTimeSheet, called next by
            // checkInteriorTimeAndBreak, reads the new value.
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
                            // The !! holds because the branch above already checked breakHour for
                            // null.
                            mOverTime?.totalHour?.plus(mOverTime?.breakHour!!)
                        }
                    if (mOverTime?.breakHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalOverTime.toString())
                    }
                    mPresenter.breakHour = null
                    mPresenter.totalHour = totalOverTime

                } else {
                    // Outside EDIT the calculator total is restored only when one has been
                    // received.
                    if (totalHour.isNullOrEmptyOrBlankValue().not()) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalHour.toString())
                        mPresenter.breakHour = null
                        mPresenter.totalHour = totalBreakTimeSheet
                    }
                }
            } else {
                // EDIT restores the remembered break, or an empty field with a presenter break of
                // 0.0; tvTotalHour then shows the stored total in both cases.
                if (state == EntityState.EDIT) {
                    if (textNumberOfBreakTimeSheet != null) {
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText(textNumberOfBreakTimeSheet.toString())
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                    } else {
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("")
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
                    // Only when the break watcher already computed a net total is it reapplied
                    // here.
                    if (numberBreakHour != null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(numberBreakHour.toString())
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                        mPresenter.totalHour = numberBreakHour
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Formats stored timestamps as dd/MM/yyyy HH:mm for display.
     */
    private fun convertDateTime(dateInString: String): String {
        return DateTimeUtil.convertDateTime(dateInString, "dd/MM/yyyy HH:mm")
    }

    /**
     * Picks reject, approve and transfer buttons by status: REJECTED leaves approve, APPROVED
     * leaves reject, WAITING_APPROVE shows all three. Under isMisa() decided applications also
     * lose the option icon. onGetDetailOvertimeSuccess calls checkDisplayAction afterwards, which
     * can hide more.
     */
    private fun displayAction() {
        when (ELeaveApplicationStatus.enumOf(mOverTime?.status)) {
            ELeaveApplicationStatus.REJECTED -> {
                // Nếu trạng thái đã bị từ chối
                if (MISACommon.isMisa()) {
                    view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    val canUpdate =
                        arrayListOf<Any?>(1, 1.0, true).contains(mOverTime?.isProcess)
                }

                // A rejected application can still be approved, so only the approve button stays.
                view!!.findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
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
            // The option icon is hidden while adding or editing and in VIEW_AND_DO_NOTHING.
            ELeaveApplicationStatus.WAITING_APPROVE -> {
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

    /**
     * Shows the approver name, or an empty value when none is set.
     */
    private fun displayApprover() {
        view!!.findViewById<TextViewWithTitle>(R.id.tvApprover).setContent(mOverTime?.approvalName ?: "")
    }

    /**
     * Outside VIEW the stored ISO break times are converted to dd/MM/yyyy HH:mm; in VIEW the raw
     * strings are shown, and onGetDetailOvertimeSuccess writes formatted ones over them.
     */
    fun displayBreakTime() {
        try {
            if (state != EntityState.VIEW) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s",
                        convertDateTime(mOverTime?.breakTimeFrom ?: ""),
                        convertDateTime(mOverTime?.breakTimeTo ?: "")
                    )
                )
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s",
                        mOverTime?.breakTimeFrom ?: "",
                        mOverTime?.breakTimeTo ?: ""
                    )
                )
            }



        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayNotes() {
        noteFragment?.setFullNote(mOverTime?.notes)
    }

    /**
     * Joins names of employees not marked DELETE with "; " and strips the trailing separator. For
     * A and B the text is "A; B; " (6 characters); trimmed it is "A; B;", which ends with ";", so
     * characters 0..4 give "A; B". When every employee is deleted the result is empty.
     */
    private fun displayOTEmployee() {
        try {
            if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent("")
            } else {
                var overTimeEmployees: String = ""
                mOverTime?.overTimeEmployees!!.forEach {
                    if (it.state != EntityState.DELETE) {
                        overTimeEmployees += "${it.employeeName}; "
                    }
                }
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent(
                    if (!overTimeEmployees.isNullOrEmptyOrBlankValue()) {
                        // The cut uses the untrimmed length, which removes both the trailing ";"
                        // and the space already dropped by trim.
                        if (overTimeEmployees.trim()
                                .endsWith(";")
                        ) overTimeEmployees.trim()
                            .subSequence(0, overTimeEmployees.length - 2).toString() else overTimeEmployees
                    } else ""
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayOverTimeInWorkingShift() {
        requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text =
            mOverTime?.overTimeInWorkingShiftName
    }

    /**
     * Refreshes the break picker's enabled state first, since choosing a break needs both start
     * and end, then shows the formatted range.
     */
    fun displayTime() {
        try {

            validateTextChooseBreakTime()

            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s",
                    convertDateTime(mOverTime?.fromDate ?: ""),
                    convertDateTime(mOverTime?.toDate ?: "")
                )
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Shows the shift name; outside isMisa() placement 4 hides the row, and only
     * showOtInWorkingShiftPopup shows it again.
     */
    private fun displayWorkingShiftName() {
        requireView().findViewById<TextView>(R.id.tvWorkingShift).text = mOverTime?.workingShiftName
        // Ẩn dòng ca làm việc khi overTimeInWorkingShift = 4, trừ khi isMisa()
        if (!MISACommon.isMisa()) {
            if (mOverTime?.overTimeInWorkingShift == 4) {
                requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.GONE
            }
        }
    }

    /**
     * ADD builds a new OverTime from the cached user, with that user as the only overtime employee
     * marked ADD, and picks an approver. Other modes mark the passed object EDIT and request
     * details; the screen is filled later in onGetDetailOvertimeSuccess, which also resets state
     * to the screen's mode.
     */
    private fun initBaseOvertimeObject() {
        try {
            var userInfo: UserInfoCAndB? = AppPreferences.getCacheUserCAndB()?.userInfo
            if (state == EntityState.ADD) {
                mOverTime = OverTime().apply {
                    employeeID = userInfo?.employeeID
                    employeeName = userInfo?.employeeName
                    jobPositionID = userInfo?.jobPositionID
                    jobPositionName = userInfo?.jobPositionName
                    jobTitleID = userInfo?.jobTitleID
                    jobTitleName = userInfo?.jobTitleName
                    this.state = EntityState.ADD
                    organizationUnitID = userInfo?.organizationUnitID
                    organizationUnitName = userInfo?.organizationUnitName
                    overTimeEmployees.add(
                        AttendanceEmployee(
                            userInfo?.employeeID, userInfo?.employeeCode.toString(),
                            userInfo?.fullName, userInfo?.fullName, null,
                            userInfo?.organizationUnitID, userInfo?.organizationUnitName,
                            userInfo?.jobPositionID, userInfo?.jobPositionName, null, null, null, null, null, null,
                            null, null, null, userInfo?.userID, null, null, null, null, userInfo?.tenantID, null,
                            null, null, null, null, state = EntityState.ADD
                        )
                    )
                }

                // With an applying process, the direct manager is used only when the first step
                // has the computed stepOrder and approverType 1. With no step conditions
                // calculateNextStep returns 2 in ADD, so the first step must then carry stepOrder
                // 2.
                if (mProcess != null && mProcess!!.isApply) {
                    val processApprovalSteps = mProcess?.processApprovalStep
                    val stepOrder = calculateNextStep()
                    if (!processApprovalSteps.isNullOrEmpty()) {
                        if (processApprovalSteps[0].stepOrder == stepOrder && processApprovalSteps[0].approverType == 1) {
                            bindDirectManager()
                        } else {

                            AppPreferences.getCacheUserOptionCnb()?.userOptions?.overtimeEmployee?.let {
                                mOverTime?.approvalName = it.approvalName
                                mOverTime?.approvalToID = it.approvalToID
                            }

                        }
                    }
                } else {
                    // Without a process, a cached approver choice wins and the direct manager is
                    // the fallback.
                    AppPreferences.getCacheUserOptionCnb()?.userOptions?.overtimeEmployee?.let {
                        mOverTime?.approvalName = it.approvalName
                        mOverTime?.approvalToID = it.approvalToID
                    } ?: run {
                        bindDirectManager()
                    }
                }

                // A new application starts with an empty notes list, so sendNote can add notes
                // locally before the first save.
                mOverTime?.notes = ArrayList()
            } else {
                // Marked EDIT even when only viewing; onGetDetailOvertimeSuccess replaces the
                // object and writes the screen's state back.
                mOverTime?.state = EntityState.EDIT
                mPresenter.getDetailOvertime(mOverTime?.overTimeID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wires every click and text listener. Editable fields get their listeners only in ADD and
     * EDIT; other states make them non-focusable and hide navigation icons and red stars.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg)
                .setOnClickListener { chooseImageComment(it) }
            requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime)
                .setOnClickListener { checkInteriorTimeAndBreak(it) }
            requireView().findViewById<RelativeLayout>(R.id.rlOtInWorkingShift)
                .setOnClickListener { showOtInWorkingShiftPopup(it) }
            requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                .setOnClickListener { showWorkingShiftPopup(it) }
            requireView().findViewById<TextView>(R.id.tvSend2)
                .setOnClickListener { sendOvertimeDraftClick(it) }
            requireView().findViewById<ImageView>(R.id.icSendNote)
                .setOnClickListener { sendNoteClick(it) }
            requireView().findViewById<TextView>(R.id.tvNote)
                .setOnClickListener { resetNoteInput(it) }

            // Saves with the current status kept, then runs the refresh callback straight away
            // instead of waiting for the server reply.
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                addEditOvertime(mOverTime!!)
                mRefreshConsumer?.invoke()
            }

            requireView().findViewById<RelativeLayout>(R.id.rlToolbar)
                .setOnClickListener { scrollToBottom() }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }
            // Sends for approval: the same checks as the button state, an extra break range check
            // under isMisa(), then status WAITING_APPROVE and a save. With no overtime employees
            // the user must confirm first.
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
                if (canSendNewOverTime()) {
                    if (MISACommon.isMisa()) {
                        // Sending is refused when break hours fall outside 0..totalHour. For
                        // example, a total of 3 with a break of 4 is rejected. A null break
                        // counts as 0; the total must already be set, or the !! throws.
                        if ((mPresenter.breakHour ?: 0.0) < 0 || (mPresenter.breakHour ?: 0.0) > mPresenter.totalHour!!) {
                            MISACommon.showToastError(
                                mActivity, getString(R.string.validate_total_hour)
                            )
                            return@setOnClickListener
                        }
                    }

                    // An empty employee list asks for confirmation; status is set only once the
                    // user accepts.
                    if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                        DialogMessage.newInstance(
                            null, getString(R.string.confirm_send_ot), true
                        ).apply {
                            setOnClickAccept {
                                mOverTime?.apply {
                                    status = ELeaveApplicationStatus.WAITING_APPROVE.code
                                }
                                mOverTime?.run {
                                    addEditOvertime(this)
                                }
                            }
                        }.show(requireFragmentManager())
                    } else {
                        // Status set before the save so the server receives the application as
                        // waiting for approval.
                        mOverTime?.apply {
                            status = ELeaveApplicationStatus.WAITING_APPROVE.code
                        }
                        addEditOvertime(mOverTime!!)
                    }
                }
            }
            // This button saves through onSendClicked, which stores the application with status
            // NOT_SEND.
            requireView().findViewById<TextView>(R.id.tvSaveDraft)
                .setOnClickListener { onSendClicked(it) }
            requireView().findViewById<TextView>(R.id.tvNote)
                .setOnClickListener { onNoteAddClicked(it) }

            // Keyboard show and hide events drive the note input panel through onNoteFocusChanged.
            KeyboardVisibilityEvent.setEventListener(mActivity) { onNoteFocusChanged(it) }
            requireView().findViewById<LinearLayout>(R.id.lnReject)
                .setOnClickListener { onRejectClicked(it) }
            requireView().findViewById<LinearLayout>(R.id.lnApprove)
                .setOnClickListener { onApproveClicked(it) }
            requireView().findViewById<LinearLayout>(R.id.lnTransfer)
                .setOnClickListener { onForwardClicked(it) }
            requireView().findViewById<ImageView>(R.id.ivOption)
                .setOnClickListener { onOptionClicked(it) }

            // Only a request being added or edited can be changed; otherwise the form is read-only
            if (state == EntityState.ADD || state == EntityState.EDIT) {
                requireView().findViewById<EditText>(R.id.etReason).addTextChangedListener(object :
                    TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Each edit of the reason is stored at once and the send buttons re-evaluated.
                    override fun afterTextChanged(editable: Editable?) {
                        mOverTime?.run {
                            reason = editable.toString()
                        }
                        validateButtonSendNewOvertime()
                    }
                })
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                    .setOnClickListener { onBreakTimeClicked(it) }
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime)
                    .setOnClickListener { onUseTimeClicked(it) }
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
                    .setOnClickListener { onApproverClicked(it) }
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee)
                    .setOnClickListener { chooseOtEmployee() }
                // Recomputes the total hours whenever the number of break hours changes
                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).addTextChangedListener(object :
                    TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // The empty-text branch also covers the user clearing the field.
                        if (s.isNullOrEmptyOrBlankValue()) {
                            if (state == EntityState.EDIT) {
                                mOverTime?.breakHour?.let { breakHour ->
                                    requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                        .setContent(mOverTime?.totalHour?.plus(breakHour).toString())
                                }
                                mPresenter.breakHour = null
                            }
                            if (mOverTime?.totalHour != null) {
                                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                    .setContent(mOverTime?.totalHour.toString())
                            } else {
                                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                    .setContent(totalBreakTimeSheet.toString())
                            }
                            mPresenter.totalHour = totalBreakTimeSheet
                        } else {
                            // View modes only show the value; no totals are recomputed.
                            if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                                if (state == EntityState.EDIT) {
                                    if (mOverTime?.breakHour == null) {
                                        numberBreakHour = mOverTime?.totalHour?.minus(s.toString().toDouble())
                                    } else {
                                        numberBreakHour = mOverTime?.breakHour?.let { breakHour ->
                                            mOverTime?.totalHour?.let { totalHour ->
                                                totalHour + breakHour - s.toString().toDouble()
                                            }
                                        }
                                    }
                                    if (s.isNullOrEmptyOrBlankValue()) {
                                        requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                            .setContent(mOverTime?.totalHour.toString())
                                    } else {
                                        requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                            .setContent(numberBreakHour.toString())
                                    }
                                    mPresenter.breakHour = s.toString().toDouble()
                                    mPresenter.totalHour = numberBreakHour
                                }
                                // A calculator total, when present, is the base for the net value
                                // in every editable state.
                                totalBreakTimeSheet?.let { total ->
                                    numberBreakHour = total - s.toString().toDouble()
                                }
                                requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                    .setContent(numberBreakHour.toString())
                                mPresenter.breakHour = s.toString().toDouble()
                                mPresenter.totalHour = numberBreakHour
                                // Remembered only while the switch is on, so turning it off and on
                                // in EDIT restores this number.
                                if (mIsmIsSupportBiometric) {
                                    textNumberOfBreakTimeSheet = s.toString().toDouble()
                                }
                            }
                        }
                    }
                })
            } else {
                // Read-only forms lock the break and reason inputs and drop the required-field
                // stars.
                requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime)
                    .setClickable(false)
                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                    .setFocusable(false)
                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                    .setClickable(false)
                requireView().findViewById<EditText>(R.id.etReason).setFocusable(false)
                requireView().findViewById<EditText>(R.id.etReason).setClickable(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).showRedStar(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).showRedStar(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime).showRedStar(false)
                requireView().findViewById<TextView>(R.id.tvReasonTitle).text = getString(R.string.reason_ot_)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reacts to keyboard visibility. When the reason or break field has focus, or is missing,
     * nothing happens. On hide, ADD brings back the bottom buttons and swaps the note input for
     * its placeholder, state 0 only swaps the note views, and the draft is cleared unless the
     * image picker is open. On show, the page scrolls to the bottom and focuses the note field.
     */
    private fun onNoteFocusChanged(hasFocus: Boolean) {
        try {
            // Only react when neither the reason nor the break time field holds the focus
            if ((requireView().findViewById<EditText>(R.id.etReason) == null || requireView().findViewById<EditText>(R.id.etReason).isFocused) ||
                (requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet) == null || requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).isFocused)
            ) return
            if (!hasFocus) {
                when (state) {
                    EntityState.ADD -> {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                    }
                    0 -> {
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                    }
                }
                // Opening the image picker hides the keyboard too; this flag keeps the draft and
                // picked images in that case.
                if (!onClickChooseImageComment) {
                    requireView().findViewById<EditText>(R.id.etNote).setText("")
                    editNote = null
                    listNoteImageInput.clear()
                    noteImageInputAdapter?.notifyDataSetChanged()
                }
            } else {
                if ((requireView().findViewById<EditText>(R.id.etReason) != null && !requireView().findViewById<EditText>(R.id.etReason).isFocused) &&
                    (requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet) != null && !requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).isFocused)
                ) {
                    // post defers the scroll until after layout, so fullScroll reaches the real
                    // bottom.
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the reject dialog for this application and closes the screen when it finishes.
     */
    private fun onRejectClicked(v: View) {
        RejectDialog(arrayListOf(mOverTime!!)) {
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
        }.show(mActivity.supportFragmentManager)
    }

    /**
     * Outside isMisa() the presenter first checks whether the application is overdue. All valid
     * approves, unless it is process-driven with nextStep -1, which shows the process-changed
     * notice. All expired shows the overdue notice, any other answer does nothing, and a null
     * answer shows an error toast. Under isMisa() approval opens directly.
     */
    private fun onApproveClicked(v: View) {
        if (!MISACommon.isMisa()) {
            mPresenter.checkOverDue(mOverTime?.overTimeID.toString()) {
                if (it != null)
                    when {
                        it.isAllValid == true -> {
                            // isProcess is compared in its three possible forms: 1, 1.0 and true.
                            if ((mOverTime?.isProcess == 1 || mOverTime?.isProcess == 1.0 || mOverTime?.isProcess == true) && mOverTime?.nextStep == -1) {
                                ModernDialogInfo.newInstance(
                                    getString(R.string.notification),
                                    getString(R.string.process_changed)
                                )
                                    .show(childFragmentManager)
                            } else {
                                approveApplication()
                            }
                        }
                        // Mixed results, with neither flag true, fall through and show nothing.
                        it.isAllExpired == true -> {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.application_approve_overdue)
                            ).show(childFragmentManager)
                        }
                    }
                else MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
            }
        } else {
            approveApplication()
        }
    }

    /**
     * With an applying process, nextStep -1 shows the process-changed notice; otherwise the
     * forward dialog gets the step computed by calculateNextStep. Without a process it is passed
     * -99.
     */
    private fun onForwardClicked(v: View) {
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            if (mOverTime?.nextStep == -1) ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.process_changed)
            ).show(childFragmentManager)
            else ForwardDialog(
                mOverTime?.employeeID,
                calculateNextStep(),
                arrayListOf(mOverTime!!)
            ) {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }
                .show(mActivity.supportFragmentManager)
        } else {
            ForwardDialog(mOverTime?.employeeID, -99, arrayListOf(mOverTime!!)) {
                MISACommon.hideKeyBoard(requireContext())
                navigator.popFragment()
            }
                .show(mActivity.supportFragmentManager)
        }
    }

    /**
     * Opens an empty note input with the keyboard; in ADD the bottom buttons are hidden while
     * typing.
     */
    private fun onNoteAddClicked(v: View) {
        editNote = null
        listNoteImageInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        if (state == EntityState.ADD)
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
    }

    /**
     * Saves as NOT_SEND after the same checks as sending. With an applying process outside
     * isMisa() the steps are stamped here; addEditOvertime stamps them again for ADD with the same
     * result, since calculateNextStep reads the unchanged application.
     */
    private fun onSendClicked(v: View) {
        if (canSendNewOverTime()) {
            mOverTime?.status = ELeaveApplicationStatus.NOT_SEND.code

            if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                mOverTime?.isProcess = true
                mOverTime?.step = calculateNextStep()
                mOverTime?.nextStep = calculateNextStep()
            } else mOverTime?.isProcess = false
            addEditOvertime(mOverTime ?: OverTime())
        }
    }

    /**
     * Reviewers, with ofMe false, get the item option popup; owners, with ofMe true, get the owner
     * popup. Both receive the "Overtime/<id>" suffix, the process flag and the status.
     */
    private fun onOptionClicked(view: View?) {
        // Reviewers get the item options, the application's owner gets the owner options
        if (ofMe == false) {
            val optionPopup = ItemOptionPopup(mActivity, OvertimeItemOptionCallback(this))
            optionPopup.suffix = String.format("%s/%s", "Overtime", mOverTime?.overTimeID)
            // Any of 1, 1.0 or true counts as a process-driven application.
            optionPopup.isProcess = mOverTime?.isProcess == 1 || mOverTime?.isProcess == 1.0 || mOverTime?.isProcess == true
            optionPopup.status = ELeaveApplicationStatus.enumOf(mOverTime?.status)

            optionPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(optionPopup)
        } else {
            val optionPopup = OwnerLeaveApplicationOptionPopup(mActivity, OvertimeOwnerOptionCallback(this))
            optionPopup.suffix = String.format("%s/%s", "Overtime", mOverTime?.overTimeID)
            optionPopup.isProcess = mOverTime?.isProcess == 1 || mOverTime?.isProcess == 1.0 || mOverTime?.isProcess == true
            optionPopup.status = ELeaveApplicationStatus.enumOf(mOverTime?.status)
            optionPopup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOption),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(optionPopup)
        }
    }

    /**
     * Opens the break picker limited to the application's from and to times, with now used when a
     * date cannot be parsed. Without a saved break it starts at now and ends one minute later and
     * reports to BreakTimeListenerFirst; otherwise it starts from the saved break and reports to
     * BreakTimeListenerSecond.
     */
    private fun onBreakTimeClicked(view: View?) {
        if (mOverTime?.breakTimeFrom.isNullOrEmptyOrBlankValue() || mOverTime?.breakTimeTo.isNullOrEmptyOrBlankValue()) {
            // No break time yet: start from now until one minute later
            val start =Calendar.getInstance()
            val end =Calendar.getInstance()
            val fromTime:Date=start.time
            end.add(Calendar.MINUTE,1)
            val toTime:Date=end.time
            // Break bounds are parsed in the yyyy-MM-dd'T'HH:mm:ss.SSS format the application
            // stores.
            navigator.addFragment(
                R.id.flRoot,
                ChooseTimeForOverTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    BreakTimeListenerFirst(this),
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.fromDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.toDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time
                )
            )
        } else {
            navigator.addFragment(
                R.id.flRoot,
                ChooseTimeForOverTimeFragment.newInstance(
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.breakTimeFrom ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.breakTimeTo ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    BreakTimeListenerSecond(this),
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.fromDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.toDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    )
                        ?: Calendar.getInstance().time
                )
            )
        }
    }

    /**
     * Under isMisa() or without an applying process, the approver is picked freely in
     * ChooseEmployeeActivity in single-choice mode, with the current approver preselected.
     * Otherwise ChooseProcessApprovalFragment is opened for the step from calculateNextStep, and
     * its callback stores the pick.
     */
    private fun onApproverClicked(view: View?) {
        if (MISACommon.isMisa() || mProcess?.isApply != true) {
            // Reset the single selection
            selectedSingeEmployee?.clear()

            //Add approver before chosen to selected list
            if (mOverTime?.approvalToID != null) {
                val empLoy = AttendanceEmployee()
                empLoy.employeeID = mOverTime?.approvalToID
                empLoy.employeeName = mOverTime?.approvalName
                empLoy.isSelected = true
                selectedSingeEmployee?.add(empLoy)
            }

            val intent = Intent(
                context,
                ChooseEmployeeActivity::class.java
            )
            intent.putExtra(
                MISAConstant.SCREEN_TITLE,
                getString(R.string.approver)
            )

            intent.putExtra(
                MISAConstant.SINGLE_CHOOSE_MODE, true
            )
            // An empty string, not an empty JSON list, is sent when nothing is preselected.
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                    selectedSingeEmployee
                )
            )

            intent.putExtra(
                "CHOOSE_EMPLOYEE_TYPE",
                EChooseEmployee.APPROVER
            )

            startActivityForResult(
                intent,
                requestCode
            )
        } else {
            navigator.addFragment(
                R.id.flRoot,
                ChooseProcessApprovalFragment.newInstance(
                    mOverTime?.employeeID,
                    "Overtime",
                    getString(R.string.approver),
                    if (mOverTime?.approvalToID != null) AttendanceEmployee(
                        mOverTime?.approvalToID,
                        employeeName = mOverTime?.approvalName
                    )
                    else null,
                    calculateNextStep(),
                    {
                        // The chosen employee becomes the approver, then the name and send buttons
                        // are refreshed.
                        mOverTime?.approvalName = it.employeeName
                        mOverTime?.approvalToID = it.employeeID
                        displayApprover()
                        validateButtonSendNewOvertime()
                    }
                )
            )
        }
    }

    /**
     * Opens the time picker for the overtime range; with no saved range it starts at now and ends
     * one minute later, otherwise from the stored values, each reporting to a different listener.
     */
    private fun onUseTimeClicked(view: View) {
        if (mOverTime?.fromDate.isNullOrEmptyOrBlankValue() || mOverTime?.toDate.isNullOrEmptyOrBlankValue()) {
            // No time chosen yet: start from now until one minute later
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            val fromTime: Date = start.time
            end.add(Calendar.MINUTE, 1)
            val toTime: Date = end.time
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    true,
                    AbsentTimeListenerFirst(this)
                )
            )
        } else {
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.fromDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    ) ?: Calendar.getInstance().time,
                    DateTimeUtil.convertStringToDate(
                        mOverTime?.toDate ?: "",
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    ) ?: Calendar.getInstance().time,
                    true,
                    AbsentTimeListenerSecond(this)
                )
            )
        }
    }

    /**
     * Opens a multi-choice employee picker preselecting current overtime employees; the result
     * returns to onActivityResult with type OT_EMPLOYEE.
     */
    private fun chooseOtEmployee() {
        val intent = Intent(context, ChooseEmployeeActivity::class.java)
        intent.putExtra(
            MISAConstant.SCREEN_TITLE,
            getString(R.string.ot_employee)
        )
        intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, false)
        intent.putExtra("CHOOSE_EMPLOYEE_TYPE", EChooseEmployee.OT_EMPLOYEE)
        if (!mOverTime?.overTimeEmployees.isNullOrEmpty()) {
            // Employees in state 3 are left out of the preselection
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(mOverTime?.overTimeEmployees?.filter { e -> e.state != 3 })
            )
        }
        // Uses the same request code as the approver picker; the type extra separates the two
        // results.
        startActivityForResult(intent, requestCode)
    }

    /**
     * Sets the flag before the picker opens, so the keyboard hide that follows does not clear the
     * note draft.
     */
    private fun chooseImageComment(view: View) {
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    /**
     * Order matters: checkExceptInteriorTime flips the flag that setUpViewNumberOfBreakTimeSheet
     * then reads to show or hide the break row.
     */
    private fun checkInteriorTimeAndBreak(view: View) {
        MISACommon.disableView(view)
        checkExceptInteriorTime()
        setUpViewNumberOfBreakTimeSheet()
    }

    /**
     * Only ADD and EDIT open the placement popup. On a pick it shows the label, clears the shown
     * shift name, greys the shift row for the day-off label, and maps index 0..3 to
     * overTimeInWorkingShift 1..4. Indexes 0 to 2 show the shift row and request matching shifts
     * with a fixed filter parameter; index 3 clears the shift and hides the row.
     */
    private fun showOtInWorkingShiftPopup(view: View) {
        if (arrayListOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            val popupWindow = OvertimeInWorkingShiftPopupWindow(mActivity,
                listOtInWorkingShift,
                context?.getString(R.string.ot_in_working_shift)) {
                requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text =
                    listOtInWorkingShift.firstOrNull { it.isSelected == true }?.text
                // Only the shown shift name is cleared here; the stored workingShiftID is cleared
                // only for index 3.
                requireView().findViewById<TextView>(R.id.tvWorkingShift).text = ""
                requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).setBackgroundColor(
                    if (listOtInWorkingShift.firstOrNull { it.isSelected == true }?.text
                        == getString(R.string.day_off)
                    )
                        ContextCompat.getColor(mActivity, R.color.background)
                    else ContextCompat.getColor(mActivity, R.color.white)
                )
                // first throws when nothing is selected, so this relies on the popup calling back
                // after a selection.
                listOtInWorkingShift.first { it.isSelected == true }.let {
                    var shiftParam = ""
                    when (listOtInWorkingShift.indexOf(it)) {
                        0 -> {
                            mOverTime?.overTimeInWorkingShift = 1
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.before_shift)
                            shiftParam =
                                "W1siSXNPdmVyVGltZUZpcnN0U2hpZnQiLCI9Iix0cnVlXV0="
                        }
                        1 -> {
                            mOverTime?.overTimeInWorkingShift = 2
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.after_shift)
                            shiftParam =
                                "W1siSXNPdmVyVGltZUFmdGVyU2hpZnQiLCI9Iix0cnVlXV0="
                        }
                        2 -> {
                            mOverTime?.overTimeInWorkingShift = 3
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.in_shift)
                            shiftParam =
                                "W1siSXNPdmVyVGltZUJyZWFrU2hpZnQiLCI9Iix0cnVlXV0="
                        }
                        else -> {
                            // Day off needs no shift, so the stored shift is dropped and no shift
                            // request is made.
                            mOverTime?.overTimeInWorkingShift = 4
                            mOverTime?.overTimeInWorkingShiftName = getString(R.string.day_off)
                            mOverTime?.workingShiftID = null
                            mOverTime?.workingShiftName = null
                        }
                    }
                    val workingShiftParam = shiftParam
                    // Index 3 is the fourth, day-off entry built in initView.
                    if (listOtInWorkingShift.indexOf(it) != 3) {
                        requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility =
                            View.VISIBLE
                        mPresenter.getOvertimeWorkingShift(
                            workingShiftParam,
                            UpdateWorkingShiftsLambda(this)
                        )
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility =
                            View.GONE
                    }
                }
            }
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.showAsDropDown(view)
            MISACommon.dimBehind(popupWindow)
        }
    }

    /**
     * Opens only in ADD or EDIT and only when shifts were loaded; the selected shift's id and name
     * go into mOverTime and the send buttons are re-evaluated.
     */
    private fun showWorkingShiftPopup(view: View) {
        if (arrayListOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            if (listOvertimeWorkingShift.isNotEmpty()) {
                val popupWindow = OvertimeWorkingShiftPopup(mActivity,
                    listOvertimeWorkingShift,
                    context?.getString(R.string.ot_working_shift)) {
                    val tvWorkingShift = requireView().findViewById<TextView>(R.id.tvWorkingShift)
                    listOvertimeWorkingShift.first { it.isSelected == true }.let {
                        tvWorkingShift.text = it.workingShiftName
                        // The same selected entry is looked up again for the id and the name; each
                        // lookup returns the first selected shift.
                        mOverTime?.workingShiftID =
                            listOvertimeWorkingShift.first { it.isSelected == true }.workingShiftID
                        mOverTime?.workingShiftName =
                            listOvertimeWorkingShift.first { it.isSelected == true }.workingShiftName
                        validateButtonSendNewOvertime()
                    }
                }
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.showAsDropDown(view)
                MISACommon.dimBehind(popupWindow)
            }
        }
    }

    /**
     * Sets WAITING_APPROVE and asks the presenter to send the saved draft; onSendOvertimeSuccess
     * closes the screen.
     */
    private fun sendOvertimeDraftClick(view: View) {
        mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        mPresenter.sendOvertimeDraft(mOverTime!!)
    }

    private fun sendNoteClick(view: View) {
        sendNote()
    }

    /**
     * Opens an empty note input; the list is cleared just before the visibility check, so the
     * image row is always hidden here.
     */
    private fun resetNoteInput(view: View) {
        editNote = null
        listNoteImageInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvImgNote).visibility = if (listNoteImageInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    /**
     * The adapter wraps listNoteImageInput itself, so changes to that list show after
     * notifyDataSetChanged.
     */
    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)

            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tapping the toolbar scrolls the page to its end, where the notes are.
     */
    private fun scrollToBottom() {
        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Sends only with text or images. A new note in ADD is kept in mOverTime.notes and saved with
     * the application; elsewhere it goes to the presenter with state 1. Editing an existing note
     * uploads only images without a fileId, then rebuilds the attachment list. ADD changes the
     * note in place; otherwise it goes to the presenter with state 2 and the note id.
     */
    private fun sendNote() {
        /**
         * Chỉ gửi khi có nội dung hoặc có file đính kèm
         */
        if (!requireView().findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() || listNoteImageInput.isNotEmpty()) {
            /**
             * Kiểm tra note có tồn tại ko
             */
            if (editNote == null) {
                //Add mới
                if (state == EntityState.ADD) {
                    /**
                     * Nếu không có file đính kèm
                     */
                    if (listNoteImageInput.isEmpty()) {
                        // Inserted at index 0 so the newest note is listed first; noteType 4 and
                        // state ADD mark it as a local note for the save.
                        mOverTime?.notes?.add(
                            0,
                            Note(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                noteType = 4,
                                createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                                state = EntityState.ADD
                            )
                        )
                        noteFragment?.setFullNote(mOverTime?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                        requireView().findViewById<EditText>(R.id.etNote).setText(null)
                    }
                    /**
                     * Nếu có file đính kèm
                     */
                    else {
                        showDialogLoading()
                        // Images are uploaded first; the note is added in the callback with the
                        // uploaded files as its fileAttachs JSON.
                        noteFragment?.uploadImage(listNoteImageInput) { listFile ->
                            hideDialogLoading()
                            mOverTime?.notes?.add(
                                0,
                                Note(
                                    content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                    noteType = 4,
                                    createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(listFile)
                                )
                            )
                            noteFragment?.setFullNote(mOverTime?.notes)
                            requireView().findViewById<EditText>(R.id.etNote).setText(null)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                }
                // Edit
                else {
                    //Nếu không có file đính kèm
                    if (listNoteImageInput.isEmpty()) {
                        // Saved on the server at once; onAddEditNoteSuccess later puts the note on
                        // top of the list and clears the input.
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            attendanceId = mOverTime?.overTimeID ?: 0,
                            state = 1,
                            noteId = null,
                            fileAttach = Gson().toJson(arrayListOf<DataUploadFileEntity>())
                        )
                        requireView().findViewById<EditText>(R.id.etNote).setText(null)
                    } else {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) { files ->
                            hideDialogLoading()
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                attendanceId = mOverTime?.overTimeID ?: 0,
                                state = 1,
                                noteId = null,
                                fileAttach = Gson().toJson(files)
                            )
                            requireView().findViewById<EditText>(R.id.etNote).setText(null)
                        }
                    }
                }
            } else {
                /**
                 * Trường hợp edit note
                 */
                if (state == EntityState.ADD) {
                    // Images without a fileId are new picks; only these are uploaded.
                    val listFile = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (listFile.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listFile)) { files ->
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val fileAttachs = ArrayList<DataUploadFileEntity>()
                            // Kept attachments are rebuilt from id and name, and the newly
                            // uploaded files are appended after them.
                            val oldListFile = listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            oldListFile.forEach { item ->
                                val f = DataUploadFileEntity()
                                f.fileID = item.fileId
                                f.fileName = item.fileName
                                fileAttachs.add(f)
                            }
                            files.forEach {
                                // The Gson round trip turns each uploaded file result into a
                                // DataUploadFileEntity.
                                val fileItem = Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                                fileAttachs.add(fileItem)
                            }
                            // editNote is the same object held in mOverTime.notes, so changing it
                            // here updates the local list shown next.
                            editNote?.fileAttachs = Gson().toJson(fileAttachs)
                            editNote = null
                            listNoteImageInput.clear()
                            noteFragment?.setFullNote(mOverTime?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // No new images: every entry keeps its id and name as the attachment list.
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map { item ->
                            val f = DataUploadFileEntity()
                            f.fileID = item.fileId
                            f.fileName = item.fileName
                            return@map f
                        })
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mOverTime?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // Same split for a saved application, but the result is sent to the server
                    // with the note's id.
                    val listFile = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (listFile.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listFile)) { files ->
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val fileAttachs = ArrayList<DataUploadFileEntity>()
                            val oldListFile = listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            oldListFile.forEach { item ->
                                val f = DataUploadFileEntity()
                                f.fileID = item.fileId
                                f.fileName = item.fileName
                                fileAttachs.add(f)
                            }
                            files.forEach {
                                val fileItem = Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                                fileAttachs.add(fileItem)
                            }
                            editNote?.fileAttachs = Gson().toJson(fileAttachs)

                            // onAddEditNoteSuccess with state 2 updates the shown copy of this
                            // note.
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                attendanceId = mOverTime?.overTimeID ?: 0,
                                state = 2,
                                noteId = editNote?.noteID,
                                fileAttach = editNote?.fileAttachs
                            )
                            editNote = null
                            listNoteImageInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {

                        // editNote and the image list are not cleared here; onAddEditNoteSuccess
                        // clears them after the server answers.
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map { item ->
                            val f = DataUploadFileEntity()
                            f.fileID = item.fileId
                            f.fileName = item.fileName
                            return@map f
                        })
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            attendanceId = mOverTime?.overTimeID ?: 0,
                            state = 2,
                            noteId = editNote?.noteID,
                            fileAttach = editNote?.fileAttachs
                        )
                    }
                }
            }
        }
    }

    /**
     * Syncs the switch with the flag; before details load the flag is still false.
     */
    private fun setUpViewExceptInteriorTime() {
        try {
            requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                mIsmIsSupportBiometric
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //hiển thị số giờ nghỉ theo trạng thái trừ thời gian nghỉ
    private fun setUpViewNumberOfBreakTimeSheet() {
        // Shows the break-hours row and checks the switch when the flag is on, and hides the row
        // otherwise.
        try {
            if (mIsmIsSupportBiometric) {
                requireView().findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                    View.VISIBLE
                requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = true
            } else {
                requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = false
                requireView().findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //thực hiện validate điều kiện để nút button chuyển màu
    private fun validateButtonSendNewOvertime() {
        // Changes only opacity; the buttons stay clickable, and their handlers run
        // canSendNewOverTime again before acting.
        try {
            if (canSendNewOverTime()) {
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 1.0f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha =
                    1.0f
            } else {
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha =
                    0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khoá chọn thời gian nghỉ nếu chưa có thời gian bắt đầu hoặc kết thúc
     */
    private fun validateTextChooseBreakTime() {
        // Break time can be chosen only after both the start and end of the overtime are set;
        // otherwise the row is disabled and greyed.
        try {
            requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).isEnabled =
                !mOverTime?.fromDate.isNullOrEmptyOrBlankValue() && !mOverTime?.toDate.isNullOrEmptyOrBlankValue()
            requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                .setBackgroundColor(
                    if (!mOverTime?.fromDate.isNullOrEmptyOrBlankValue()) {
                        if (!mOverTime?.toDate.isNullOrEmptyOrBlankValue()) {
                            ContextCompat.getColor(mActivity, R.color.white)
                        } else {
                            ContextCompat.getColor(
                                mActivity,
                                R.color.background
                            )
                        }
                    } else {
                        ContextCompat.getColor(
                            mActivity,
                            R.color.background
                        )
                    }
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // tính bước duyệt tiếp theo dựa trên điều kiện của quy trình
    fun calculateNextStep(): Int {
        // Works out the next approval step. It starts from 1 in ADD, otherwise from the stored
        // step or 2 when none is stored. It evaluates the conditions of step index step-1 against
        // the application's fields, then returns the action step of the first condition group
        // whose conditions all hold. With no conditions, no matching group or an error, the result
        // is step+1, or step itself in EDIT.
        var step: Int =
            if (state == EntityState.ADD) 1 else mOverTime?.step
                ?: 2
        try {
            // Validity flags live on the shared process objects, so they are reset before every
            // evaluation.
            mProcess?.processApprovalStep?.forEach { processApprovalStep ->
                run {
                    processApprovalStep.stepDetails?.forEach { stepDetail ->
                        stepDetail.isValid = false
                    }
                }
            }

            // The application is turned into JSON so a condition's field name can be looked up by
            // name. Gson leaves out null fields, so JSONObject.get on such a name throws, and the
            // catch below then returns the default step.
            val jsonObject: JSONObject = JSONObject(Gson().toJson(mOverTime))
            var conditionValueIntList: List<Int?>
            val conditionGroupIDs: HashSet<Int?> = hashSetOf()
            mProcess?.processApprovalStep?.let {
                if (it.isNotEmpty()) {
                    // Only the current step's conditions are checked; a step beyond the list
                    // throws here and falls to the default.
                    val element = it[step - 1]

                    element.stepDetails?.let { stepDetails ->
                        if (stepDetails.isNotEmpty()) {
                            stepDetails.forEach { stepDetail: StepDetail ->
                                conditionGroupIDs.add(stepDetail.conditionGroupID)
                                val fieldValue = jsonObject.get(stepDetail.conditionFieldName)

                                // CHOOSE_ONE compares the field with one numeric id; CHOOSE_MANY
                                // and CHOOSE_ORGANIZATION split ";"-separated ids into Ints and
                                // test membership. For example "3;5" with EQUAL holds for a field
                                // value of 5.
                                when (EConditionType.enumOf(stepDetail.conditionType)) {
                                    EConditionType.CHOOSE_ONE -> {
                                        val conditionValue: Int? =
                                            stepDetail.conditionValueID?.toInt()
                                        when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                            EOperatorType.DIFFERENT -> {
                                                if (fieldValue != conditionValue) {
                                                    stepDetail.isValid = true
                                                }
                                            }

                                            EOperatorType.EQUAL -> {
                                                if (fieldValue == conditionValue) {
                                                    stepDetail.isValid = true
                                                }
                                            }

                                            else -> {
                                            }
                                        }
                                    }

                                    // A non-numeric id makes toInt throw, which also ends in the
                                    // default step.
                                    EConditionType.CHOOSE_MANY, EConditionType.CHOOSE_ORGANIZATION -> {
                                        conditionValueIntList =
                                            stepDetail.conditionValueID?.split(";")
                                                ?.map { item ->
                                                    item.toInt()
                                                } ?: arrayListOf()
                                        if (conditionValueIntList.isNotEmpty()) {
                                            when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                                EOperatorType.DIFFERENT -> {
                                                    if (!conditionValueIntList.contains(fieldValue)) {
                                                        stepDetail.isValid = true
                                                    }
                                                }

                                                EOperatorType.EQUAL -> {
                                                    if (conditionValueIntList.contains(fieldValue)) {
                                                        stepDetail.isValid = true
                                                    }
                                                }

                                                else -> {
                                                }
                                            }
                                        }
                                    }

                                    else -> {

                                    }
                                }
                            }
                        }
                    }
                    // A step without conditions moves on by one, except in EDIT where the stored
                    // step is kept.
                    if (conditionGroupIDs.size <= 0) {
                        return if (state != EntityState.EDIT)
                            step + 1
                        else
                            step
                    }

                    // Groups are tried in HashSet order; the first one whose details are all valid
                    // decides. For example, one group with EQUAL on value 3 and a field of 3
                    // returns its conditionActionStep, while a field of 4 leaves no valid group
                    // and ADD returns 2.
                    for (conditionGroupID in conditionGroupIDs) {
                        val subStepDetailValid = element.stepDetails?.filter { stepDetail ->
                            stepDetail.conditionGroupID == conditionGroupID
                        }
                        if (subStepDetailValid != null) {
                            if (subStepDetailValid.isNotEmpty()) {
                                val countValid = subStepDetailValid.count { it.isValid }
                                if (countValid == subStepDetailValid.size) {
                                    // These returns leave the function from inside let, skipping
                                    // the default below.
                                    return subStepDetailValid[0].conditionActionStep ?: (step + 1)
                                }
                            }
                        }
                    }
                }
            }

            // No fully valid group: the same default as a step without conditions.
            step = if (state != EntityState.EDIT)
                step + 1
            else
                step

        } catch (e: Exception) {
            // Any failure also falls back to the default step, so a step is always returned.
            MISACommon.handleException(e)
            step = if (state != EntityState.EDIT)
                step + 1
            else
                step
        }

        return step
    }

    /**
     * Outside isMisa() the process setting is loaded first and stored in mProcess before the
     * consumer runs, so everything in initView's block sees the process. Under isMisa() the
     * consumer runs at once and mProcess stays null.
     */
    fun checkProcess(consumer: () -> Unit) {
        if (!MISACommon.isMisa()) {
            mPresenter.getOvertimeProcessSetting {
                this@AddEditOvertime.mProcess = it

                consumer()
            }
        } else {
            consumer()
        }
    }

    /**
     * Formats a date in the stored yyyy-MM-dd'T'HH:mm:ss.SSS form; used for note creation times.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    /**
     * Prepares the static parts first: the image row, the placement list and the rows that depend
     * on isMisa(). Inside checkProcess it builds or loads the application, wires listeners and
     * displays values. The note fragment is created right away, possibly before that block runs,
     * with lambdas that route image picks and note edits back here.
     */
    override fun initView(view: View) {
        try {

            initRvNoteImage()
            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility =
                    View.GONE
            }


            // The order here fixes the index-to-code mapping in showOtInWorkingShiftPopup: before
            // shift, after shift, in shift, day off.
            val listItem = java.util.ArrayList<OtInWorkingShiftObject>()

            val strBeforeShift = getString(R.string.before_shift)
            val strAfterShift = getString(R.string.after_shift)
            val strShift = getString(R.string.in_shift)
            val strDayOff = getString(R.string.day_off)
            listItem.addAll(
                arrayOf(
                    OtInWorkingShiftObject(
                        false,
                        strBeforeShift
                    ),
                    OtInWorkingShiftObject(
                        false,
                        strAfterShift
                    ),
                    OtInWorkingShiftObject(
                        false,
                        strShift
                    ),
                    OtInWorkingShiftObject(
                        false,
                        strDayOff
                    )
                )
            )
            // Assigned before checkProcess runs, since canSendNewOverTime and the placement popup
            // read it.
            listOtInWorkingShift = listItem
            isHideKeyBroadWhenTouchOutSiteEditText = false
            if (MISACommon.isMisa()) {
                requireView().findViewById<LinearLayout>(R.id.llTotalHour).visibility =
                    View.VISIBLE
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.GONE

            } else {
                requireView().findViewById<LinearLayout>(R.id.llTotalHour).visibility =
                    View.GONE
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.VISIBLE
            }
            // The initial display runs only after the process setting is known, since the approver
            // choice depends on it.
            checkProcess {
                initBaseOvertimeObject()
                if (ofMe == false) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility =
                        View.VISIBLE
                    context?.let { context ->
                        requireView().findViewById<AvatarView>(R.id.ivAvatar)
                            .setTextAvatar(
                                mOverTime?.employeeName,
                                ContextCompat.getColor(context, R.color.default_color_avatar)
                            )
                            .setAvatarCAndBFromId(mOverTime?.employeeID)
                    }
                    requireView().findViewById<TextView>(R.id.tvUserName).text =
                        mOverTime?.employeeName
                    requireView().findViewById<TextView>(R.id.tvDesc).text =
                        mOverTime?.organizationUnitName
                }
                // Shows the signed-in user's own avatar, independent of whose application is open.
                requireView().findViewById<AvatarView>(R.id.av)
                    .setTextAvatar(
                        AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                        ContextCompat.getColor(mActivity, R.color.default_color_avatar)
                    )
                    .setAvatarFromId(
                        AppPreferences.cacheUserCAndB?.userInfo?.userID.toString()
                    )

                requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                    Html.fromHtml(getString(R.string.reason_ot))
                initListener()
                displayTime()
                displayBreakTime()
                displayApprover()
                displayOTEmployee()
                // Under isMisa() the break row opens when the object passed in already says
                // hasBreak; loaded details adjust it again later.
                if (MISACommon.isMisa()) {
                    if (mOverTime?.hasBreak == true) {
                        requireView().findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                            View.VISIBLE
                        requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText(mOverTime?.breakHour.toString())
                    }
                }

                // ADD shows the add title, hides reviewer actions, greys the shift row and shows
                // the dropdown icons.
                if (state == EntityState.ADD) {
                    requireView().findViewById<TextView>(R.id.tvTitle).text =
                        getString(R.string.add_ot)
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                        View.GONE

                    requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                    requireView().findViewById<ImageView>(R.id.icDown1).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.icDown2).visibility = View.VISIBLE
                } else if (state == EntityState.EDIT) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTitle).text =
                        getString(R.string.edit_ot)
                    // EDIT under isMisa() fills switch, break, total and reason from the passed
                    // object and hides the bottom buttons and actions.
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime)
                            .isChecked = (mOverTime?.hasBreak == true)

                        if (mOverTime?.breakHour == null) {
                            requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                .setText("0".plus(".0"))
                            if (mOverTime?.breakHour == null) {
                                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                    .setText("0".plus(".0"))
                            } else {
                                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                    .setText(mOverTime?.breakHour.toString())
                            }
                        }
                        if (mOverTime?.totalHour == null) {
                            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                .setContent(mActivity.getString(R.string.tv_distance))
                        } else {
                            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                .setContent(
                                    java.lang.String.format("%.1f", mOverTime?.totalHour)
                                )
                        }
                        requireView().findViewById<EditText>(R.id.etReason)
                            .setText(mOverTime?.reason.toString())
                        requireView().findViewById<TextView>(R.id.tvSaveDraft).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                            .setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.white
                                )
                            )
                        requireView().findViewById<ImageView>(R.id.icDown1).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.icDown2).visibility =
                            View.VISIBLE
                    }
                } else {
                    // VIEW_AND_DO_NOTHING has no option menu; every view state then gets the
                    // read-only layout.
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                    bindViewWhenStateIsView()
                }
                // set enable gửi duyệt khi điền đủ thông tin
                validateButtonSendNewOvertime()
                // Runs again after the initial display so the break picker matches the dates just
                // shown.
                validateTextChooseBreakTime()

                if (MISACommon.isMisa()) {
                    requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                        View.VISIBLE
                }
                // Syncs the switch with the flag as the last step of the first display.
                setUpViewExceptInteriorTime()
            }

            // Receives images picked in the note fragment: clears the picker flag, appends the
            // non-null files, shows the image row and note panel, then after 300 ms focuses the
            // note field, opens the keyboard and refreshes the adapter.
            val onImagesUploaded: (ArrayList<FileModel>) -> Unit = { it: ArrayList<FileModel> ->
                onClickChooseImageComment = false
                if (it.isNotEmpty()) {
                    // Null entries are skipped so the adapter never receives them.
                    for (item: FileModel? in it) {
                        if (item != null) {
                            listNoteImageInput.add(item)
                        }
                    }
                }

                // Hiển thị rvImgNote khi có data ảnh
                requireView().findViewById<RecyclerView>(R.id.rvImgNote)
                    .setVisibility(if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE)
                // Hiển thị màn hình note
                requireView().findViewById<LinearLayout>(R.id.lnNote).setVisibility(View.VISIBLE)


                Handler().postDelayed({
                    requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                    MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                    noteImageInputAdapter?.notifyDataSetChanged()
                }, 300)
            }
            // Khi người dùng bấm sửa note
            val onNoteLoaded = { note: Note ->
                try {
                    // Remembered at once so sendNote treats the next send as an edit of this note.
                    editNote = note
                    // After 300 ms the note panel opens with the note's text and images, the caret
                    // moves to the end and the keyboard shows.
                    Handler().postDelayed({
                        requireView().findViewById<LinearLayout>(R.id.lnNote)
                            .setVisibility(View.VISIBLE)
                        var listImgInEditTimeKeeping: ArrayList<UploadFileChatEntity>?
                        try {
                            val type = object : TypeToken<java.util.ArrayList<UploadFileChatEntity>>() {}.type
                            // Attachments that fail to parse become an empty list, so the note
                            // still opens.
                            listImgInEditTimeKeeping = MISACommon.convertJsonToList(
                                note.fileAttachs ?: "",
                                type
                            )
                        } catch (ex: Exception) {
                            listImgInEditTimeKeeping = ArrayList<UploadFileChatEntity>()
                            MISACommon.handleException(ex)
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvImgNote)
                            .setVisibility(
                                if (listImgInEditTimeKeeping != null && listImgInEditTimeKeeping.isNotEmpty())
                                    View.VISIBLE else View.GONE
                            )

                        // Only the file id is carried over, which makes these count as uploaded
                        // and stops sendNote from uploading them again.
                        listNoteImageInput.addAll(listImgInEditTimeKeeping?.map {
                            FileModel(
                                fileId = it.FileID
                            )
                        } ?: arrayListOf())
                        noteImageInputAdapter?.notifyDataSetChanged()
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)
                            .setVisibility(View.GONE)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                        requireView().findViewById<EditText>(R.id.etNote)
                            .setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                    }, 300)
                    // In ADD the bottom buttons hide while a note is edited, as for a new note.
                    if (state == EntityState.ADD) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                            View.GONE
                    }
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }
            }
            // The note placeholder bar shows unless the note fragment is filtered to LOG; the page
            // then scrolls to the end after layout.
            val onFakeNoteFilterChanged: () -> Unit = {
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).setVisibility(
                    if (noteFragment == null || noteFragment?.getCurrentNoteFilter() != NoteFragmentForAllApplication.NoteFilterEnum.LOG)
                        View.VISIBLE else View.GONE
                )
                requireView().findViewById<NestedScrollView>(R.id.nsv).post(Runnable {
                    requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(
                        NestedScrollView.FOCUS_DOWN
                    )
                })
            }
            // The note fragment gets this screen's mode and the overtime type, plus the lambdas
            // above.
            noteFragment = NoteFragmentForAllApplication.newInstance(
                this,
                onImagesUploaded,
                onNoteLoaded,
                {},
                state,
                EnumTimeKeepingType.REGISTER_OVER_TIME,
                onFakeNoteFilterChanged
            )
            // Added into frameNote; the false argument is passed through to the navigator
            // unchanged.
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Trả về employee nếu trong list đã có nhân viên cùng EmployeeID, ngược lại trả về null
     */
    fun isExist(employee: AttendanceEmployee, list: ArrayList<AttendanceEmployee>): AttendanceEmployee? {
        // Matches on employeeID only, so two entries without ids also count as equal.
        for (item in list) {
            if (employee.employeeID == item.employeeID) {
                return employee
            }
        }
        return null
    }

    /**
     * Handles both picker results. An approver result takes the first entry, or clears the
     * approver when none is returned. An overtime-employee result replaces the list in ADD, or
     * when nothing was loaded. Otherwise originals are merged with the new pick: newcomers are
     * marked ADD, originals not picked again are marked DELETE and kept, so original A, B with a
     * new pick B, C gives A (DELETE), B, C (ADD). An empty pick in EDIT marks every current
     * employee DELETE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val listData: ArrayList<AttendanceEmployee>? = MISACommon.convertJsonToList(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE)
                        ?: "", object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                // 0 is the fallback when the extra is missing, which matches neither type.
                val type = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)

                // The approver result always re-renders the name and send buttons, even when it
                // clears the approver.
                if (type == EChooseEmployee.APPROVER) {
                    if (listData != null && listData.size != 0) {
                        mOverTime?.approvalName = listData[0].employeeName
                        mOverTime?.approvalToID = listData[0].employeeID
                    } else {
                        mOverTime?.approvalName = ""
                        mOverTime?.approvalToID = null
                    }
                    displayApprover()
                    validateButtonSendNewOvertime()
                } else if (type == EChooseEmployee.OT_EMPLOYEE) {
                    // A null or empty pick goes to the removal branch below.
                    if (listData != null && listData.isNotEmpty()) {
                        if (state == EntityState.ADD) {
                            for (item in listData) {
                                item.state = EntityState.ADD
                            }
                            mOverTime?.overTimeEmployees = listData
                        } else {
                            // Without loaded originals nothing needs deleting, so the pick
                            // replaces the list.
                            if (listOtEmployeeTemp.isEmpty()) {
                                for (item in listData) {
                                    item.state = EntityState.ADD
                                }
                                mOverTime?.overTimeEmployees = listData
                            } else {
                                // The loaded objects are kept, so employees picked again keep
                                // their existing state.
                                val listSelected: ArrayList<AttendanceEmployee> = arrayListOf()
                                listSelected.addAll(listOtEmployeeTemp)
                                for (item in listData) {
                                    if (isExist(item, listOtEmployeeTemp) == null) {
                                        item.state = EntityState.ADD
                                        listSelected.add(item)
                                    }
                                }
                                // Loaded employees missing from the new pick stay in the list
                                // marked DELETE, and displayOTEmployee then leaves them out.
                                for (item in listOtEmployeeTemp) {
                                    if (isExist(item, listData) == null) {
                                        item.state = EntityState.DELETE
                                    }
                                }
                                mOverTime?.overTimeEmployees = listSelected
                            }

                        }

                    } else {
                        // The !! relies on the list set by onGetDetailOvertimeSuccess, which is
                        // non-empty whenever listOtEmployeeTemp is.
                        if (state == EntityState.EDIT && listOtEmployeeTemp.isNotEmpty()) {
                            for (item in mOverTime?.overTimeEmployees!!) {
                                item.state = EntityState.DELETE
                            }
                        } else {
                            mOverTime?.overTimeEmployees = arrayListOf()
                        }
                    }
                    displayOTEmployee()
                }
            }
        }
    }

    /**
     * Clears the note input and edit state. noteState 1 puts the new note first and scrolls to
     * just above the approver list's bottom; any other value copies content and files onto the
     * matching shown note. Both end with a ReloadDataFormEvent.
     */
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            context?.let { MISACommon.hideKeyBoard(it) }
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteImageInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            // 1 is the state sendNote passes for a new note, and 2 for an edit.
            if (noteState == 1) { // add note
                if (note != null) {
                    mOverTime?.notes?.apply {
                        add(0, note)
                    }
                    noteFragment?.setFullNote_(mOverTime?.notes, true)

                    // Scrolls after layout to 150 dp above rvApprover's bottom, converted to
                    // pixels by screen density.
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        requireView().findViewById<NestedScrollView>(R.id.nsv)
                            .smoothScrollTo(0, ((requireView().findViewById<RecyclerView>(R.id.rvApprover).bottom - (150 * resources.displayMetrics.density).toInt())))
                    }
                }
            } else { // edit note
                // The shown note is updated in place by id, so the list keeps its position.
                noteFragment?.itemDisplay?.forEach {
                    if (it is Note && it.noteID == note?.noteID) {
                        it.content = note?.content
                        it.fileAttachs = note?.fileAttachs
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }

            // Lets other open screens reload their data after the note change.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a save, a new application's approver is stored as the user's option on the server and
     * locally; then the caller refreshes, refresh events are posted and the screen closes.
     */
    override fun onAddEditOvertimeSuccess() {
        try {
            // Only new applications record the approver; edits leave the saved option unchanged.
            if (state == EntityState.ADD) {
                mPresenter.saveToUserOption(mOverTime!!)
                addLocalCacheCnBUserOption(mOverTime!!)
            }

            mRefreshConsumer?.invoke()
            MISACommon.hideKeyBoard(requireContext())
            EventBus.getDefault().post(RefreshOvertimeEvent())
            EventBus.getDefault().post(ReloadDataFormEvent())
            navigator.popFragment()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Receives the calculated total. Under isMisa() a non-null value becomes the presenter total,
     * and the raw value and its one-decimal text are stored for the break logic. For example 2.25
     * is shown as 2.3, and a null response formats as "null".
     */
    override fun onCalculatorOverTimePartSuccess(response: Double?) {
        try {
            if (MISACommon.isMisa()){
                response?.let {
                    mPresenter.totalHour = it
                }
            }
            this.totalBreakTimeSheet = response
            // Kept as text so checkExceptInteriorTime can restore it into the total field.
            this.totalHour = String.format("%.1f", response)
            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                .setContent(this.totalHour.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a delete the caller refreshes, the screen closes and a reload event is posted.
     */
    override fun onDeleteOvertimeSuccess() {
        MISACommon.hideKeyBoard(requireContext())
        mRefreshConsumer?.invoke()
        navigator.popFragment()
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    /**
     * Fills the duplicate message with this application's dates, the overtime label and the dates
     * of the clashing application; a null item shows nothing.
     */
    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            if (item != null) {
                val fragment = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(
                        getString(R.string.duplicate_application),
                        convertDateTime(mOverTime?.fromDate ?: ""),
                        convertDateTime(mOverTime?.toDate ?: ""),
                        getString(R.string.label_register_work_more_time),
                        convertDateTime(item.fromDate ?: ""),
                        convertDateTime(item.toDate ?: "")
                    )
                )

                fragment.show(childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_add_edit_ot

    override fun getPresenter(): AddEditOvertimePresenter = AddEditOvertimePresenter(this, CompositeDisposable())

    /**
     * Missing id means the application no longer exists, so a toast is shown and the screen
     * closes. Otherwise loaded employees are kept for later comparison and mOverTime becomes the
     * server copy. Under isMisa() the break flag follows hasBreak; action buttons, approver and
     * shift rows are rendered and the read-only layout applied. VIEW then reformats the time
     * ranges and fills the break and total fields.
     */
    override fun onGetDetailOvertimeSuccess(response: OverTime) {
        try {

            if (response.overTimeID == null) {
                MISACommon.showToastError(
                    mActivity,
                    getString(R.string.attendance_not_exist)
                )
                navigator.popFragment()
                return
            }

            // nếu danh sách nhân viên lấy về có bản ghi thì add vào list tạm
            if (!response.overTimeEmployees.isNullOrEmpty()) {
                // Kept only on first load; onActivityResult compares picks with this list to mark
                // ADD and DELETE.
                listOtEmployeeTemp.addAll(response.overTimeEmployees!!)
            }

            mOverTime?.overTimeEmployees = response.overTimeEmployees
            displayOTEmployee()

            mOverTime?.notes = response.notes
            displayNotes()

            // From here on every display reads the server copy.
            this.mOverTime = response
            if (MISACommon.isMisa()) {
                // A null hasBreak counts as false.
                mIsmIsSupportBiometric = mOverTime?.hasBreak == true
                setUpViewNumberOfBreakTimeSheet()
            }
            // displayAction sets the buttons by status before checkDisplayAction narrows them by
            // approver and process step.
            displayAction()
            displayOTEmployee()
            displayApprover()
            checkDisplayAction()
            displayOverTimeInWorkingShift()
            displayWorkingShiftName()
            bindViewWhenStateIsView()
            if (state == EntityState.EDIT) {
                view!!.findViewById<ImageView>(R.id.icDown1).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.icDown2).visibility = View.VISIBLE
            }
            // Restores the screen's own state on the loaded object, replacing the EDIT set in
            // initBaseOvertimeObject.
            mOverTime?.state = state
            // VIEW shows formatted times in place of the raw strings written by displayBreakTime.
            if (state == EntityState.VIEW) {
                view!!.findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                    String.format(
                        "%s - %s",
                        convertDateTime(mOverTime?.fromDate ?: ""),
                        convertDateTime(mOverTime?.toDate ?: "")
                    )
                )
                view!!.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s",
                        convertDateTime(mOverTime?.breakTimeFrom ?: ""),
                        convertDateTime(mOverTime?.breakTimeTo ?: "")
                    )
                )
                // Under isMisa() the switch, break row and total follow the loaded values, with a
                // placeholder when the total is missing.
                if (MISACommon.isMisa()) {
                    view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                        mOverTime?.hasBreak == true
                    if (mOverTime?.hasBreak == true) {
                        view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                            View.VISIBLE
                        if (mOverTime?.breakHour == null) {
                            view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                .setText("0.0")
                            if (mOverTime?.breakHour == null)
                                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                    .setText("0,0")
                            else
                                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                    .setText(
                                        String.format(
                                            "%.1f",
                                            mOverTime?.breakHour
                                        )
                                    )

                        } else {
                            view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                                View.VISIBLE
                        }
                    }
                    if (mOverTime?.totalHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(
                            mActivity.getString(R.string.tv_distance)
                        )
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(
                            String.format(
                                "%.1f",
                                mOverTime?.totalHour
                            )
                        )
                    }


                }


            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shown when the presenter reports that the chosen approver cannot take the request.
     */
    override fun onInvalidApproverRequest() {
        try {
            ModernDialogInfo.newInstance(
                this@AddEditOvertime.getString(R.string.notification),
                this@AddEditOvertime.getString(R.string.invalid_approver_request)
            ).show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the sending-limit message only for a non-null limit; a Double such as 5.0 is shown as
     * 5, and any other type as 0.
     */
    override fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                ModernDialogInfo.newInstance(
                    this@AddEditOvertime.getString(R.string.notification),
                    String.format(
                        this@AddEditOvertime.getString(R.string.limit_send_over_time),
                        if (limit is Double) limit.toInt() else 0
                    )
                )
                    .show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Shows the message text supplied by the presenter as it is.
     */
    override fun onNotExistApprovalName(s: String) {
        try {
            ModernDialogInfo.newInstance(
                this@AddEditOvertime.getString(R.string.notification),
                s
            )
                .show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a draft is sent the caller refreshes and the screen closes; no EventBus events are
     * posted here.
     */
    override fun onSendOvertimeSuccess() {
        MISACommon.hideKeyBoard(this@AddEditOvertime.requireContext())
        mRefreshConsumer?.invoke()
        navigator.popFragment()
    }

}












