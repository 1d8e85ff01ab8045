package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.text.SimpleDateFormat
import java.util.Calendar

@Suppress("DEPRECATION")
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {
    private var noteFragment: NoteFragmentForAllApplication? = null
    var mAttendance: Attendance? = null
    private var mProcess: ApplicationProcessApproval? = null
    var state: Int = EntityState.ADD
    var ofMe: Boolean? = false

    private fun displayAction() {
        // Any other status leaves every action view as it was.
        when (ELeaveApplicationStatus.enumOf(mAttendance?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // Options are shown outside add/edit mode, or to the user the application is addressed to
                requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                    if (ofMe != null && state != EntityState.EDIT && state != EntityState.ADD ||
                        mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                    ) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.REJECTED -> {
                // With isMisa, the option icon is always hidden on finished applications.
                if (MISACommon.isMisa())
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                else
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (listOf(1, 1.0, true).contains(mAttendance?.isProcess ?: null)) View.VISIBLE else View.GONE

                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa())
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                else
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (listOf(1, 1.0, true).contains(mAttendance?.isProcess ?: null)) View.VISIBLE else View.GONE

                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun displayApprover() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
            .setContent(mAttendance?.approvalName ?: "")
    }

    private fun displayNotes() {
        noteFragment?.setFullNote(
            mAttendance?.notes
        )
    }

    private fun displayRelater() {
        try {
            mAttendance?.apply {
                // Whitespace is trimmed first, so a trailing ";" is still found. For example, "A;
                // B; " becomes "A; B;", which is shown as "A; B".
                relationShipNames = relationShipNames?.trim() ?: ""
            }
            if (!isNullOrEmptyOrBlankValue(mAttendance?.relationShipNames)) {
                if (mAttendance?.relationShipNames?.matches(Regex(".*;$")) == true)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(mAttendance?.relationShipNames!!.dropLast(1))
                else requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setContent(mAttendance?.relationShipNames!!)
            } else
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setContent("")
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun displayReplacer() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
            .setContent(mAttendance?.substituteName ?: "")
    }

    @SuppressLint("SetTextI18n")
    private fun displaySenderInfo() {
        requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
        // Without a context, the avatar is not set up, but the name and description below are
        // still filled in.
        context?.let {
            val defaultAvatarColor = ContextCompat.getColor(it, R.color.default_color_avatar)
            requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                mAttendance?.employeeName,
                defaultAvatarColor
            ).setAvatarCAndBFromId(
                mAttendance?.employeeID
            )
        }
        requireView().findViewById<TextView>(R.id.tvUserName)?.text = mAttendance?.employeeName
        val desc = String.format(
            "%s - %s",
            mAttendance?.jobPositionName ?: "",
            mAttendance?.organizationUnitName ?: ""
        )
        // If either part is empty, the separator is removed. For example, "" and "Sales" give " -
        // Sales", shown as "Sales".
        if (mAttendance?.jobPositionName.isNullOrEmpty() ||
            mAttendance?.organizationUnitName.isNullOrEmpty()
        )
            requireView().findViewById<TextView>(R.id.tvDesc)?.text =
                desc.replace(" - ", "")
        else requireView().findViewById<TextView>(R.id.tvDesc)?.text = desc
    }

    private fun displayTime() {
        try {
            // Without both dates, tvTime keeps whatever it already shows.
            if (mAttendance?.fromDate == null || mAttendance?.toDate == null) return
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s",
                    DateTimeUtil.convertDateTime(
                        mAttendance?.fromDate
                            ?: "", "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.toDate
                            ?: "", "dd/MM/yyyy HH:mm"
                    ),
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initBaseAttendanceModel(b: (attendanceResponse: AttendanceResponse) -> Unit) {
        try {
            // The current state is stamped on the model being edited; in ADD mode a fresh model
            // replaces it below.
            mAttendance?.state = state
            if (state == EntityState.ADD) {
                mAttendance = Attendance().apply {
                    val user = AppPreferences.cacheUserCAndB?.userInfo
                    // A new application defaults to one full day of paid leave, waiting for
                    // approval.
                    dictionaryKey = EStatusAbsent.PaidLeave.code
                    leaveDay = 1.0
                    employeeID = user?.employeeID
                    employeeName = user?.fullName
                    tenantID = user?.tenantID
                    organizationUnitID = user?.organizationUnitID
                    organizationUnitName = user?.organizationUnitName
                    // The creation time comes from the device clock.
                    createdDate = Calendar.getInstance().time
                    status = ELeaveApplicationStatus.WAITING_APPROVE.code
                    notes = arrayListOf()
                    reason = ""
                    jobTitleID = user?.jobTitleID
                    jobTitleName = user?.jobTitleName
                    jobPositionID = user?.jobPositionID
                }
                if (mProcess?.isApply == true) {
                    val listStep = mProcess?.processApprovalStep
                    val nextStep = calculateNextStep()
                    if (!listStep.isNullOrEmpty()) {
                        val step = listStep[0]
                        val type = step.stepOrder
                        val typeApprover = step.approverType
                        // Only the first step is checked: if it is the next step and its
                        // approverType is 1, the direct manager is bound. If the list is empty,
                        // nothing is bound.
                        if (type == nextStep && typeApprover == 1)
                            bindDirectManager()
                        else
                            AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee?.apply {
                                bindDataFromCache(
                                    this
                                )
                            }
                    }
                } else
                    AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee?.apply {
                        bindDataFromCache(
                            this
                        )
                    } ?: run {
                        bindDirectManager()
                    }

                if (MISACommon.isMisa()) {
                    setDefaulStartTimeEndTime()
                } else
                    getListWorkingShift { startWorking, endWorking, isNextDay ->
                        if (startWorking != null && endWorking != null) {
                            val yDate = Calendar.getInstance()
                            val startDate = Calendar.getInstance()
                            startDate.time =
                                SimpleDateFormat("HH:mm:ss").parse(startWorking)
                            val endDate = Calendar.getInstance()
                            endDate.time = SimpleDateFormat("HH:mm:ss").parse(endWorking)
                            // A time parsed alone from "HH:mm:ss" falls on 1 January 1970, so
                            // today's year, month and day are copied onto both the start and the
                            // end.
                            startDate.set(Calendar.YEAR, yDate.get(Calendar.YEAR))
                            startDate.set(Calendar.MONTH, yDate.get(Calendar.MONTH))
                            startDate.set(Calendar.DATE, yDate.get(Calendar.DATE))
                            endDate.set(Calendar.YEAR, yDate.get(Calendar.YEAR))
                            endDate.set(Calendar.MONTH, yDate.get(Calendar.MONTH))
                            endDate.set(Calendar.DATE, yDate.get(Calendar.DATE))
                            // A shift ending at or before its start, such as 22:00:00 to 06:00:00,
                            // or one flagged isNextDay, ends on the following day, so the end date
                            // moves forward by one.
                            if (endDate.time.before(startDate.time) || isNextDay)
                                endDate.add(Calendar.DAY_OF_MONTH, 1)
                            mAttendance?.fromDate = convertDateToString(startDate.time)
                            mAttendance?.toDate = convertDateToString(endDate.time)
                        } else {
                            setDefaulStartTimeEndTime()
                        }
                        calculateDayOff()
                        // A round trip through JSON turns the Attendance into an
                        // AttendanceResponse; fields are matched by their serialized names, and
                        // unmatched ones are dropped.
                        val attendanceResponse = Gson().fromJson<AttendanceResponse>(
                            Gson().toJson(mAttendance),
                            AttendanceResponse::class.java
                        )
                        b(attendanceResponse)
                    }
            } else {
                // A missing attendanceID is sent as 0, and b runs only when a response arrives.
                mPresenter.detailAttendance(mAttendance?.attendanceID ?: 0) { response ->
                    response?.let {
                        b(response)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
