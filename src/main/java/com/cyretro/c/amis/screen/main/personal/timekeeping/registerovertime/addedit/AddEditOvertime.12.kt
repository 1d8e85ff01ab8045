package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable

// This file is one section of the AddEditOvertime fragment. It covers the overtime detail
// display, the approver and limit dialogs, the send callback, the properties and
// the companion factory. Members from other sections that this code uses:
// constructor AddEditOvertime()
// private fun bindViewWhenStateIsView()
// private fun checkDisplayAction()
// private fun convertDateTime(dateInString: String): String
// private fun displayAction()
// private fun displayApprover()
// private fun displayNotes()
// private fun displayOTEmployee()
// private fun displayOverTimeInWorkingShift()
// private fun displayWorkingShiftName()
// private fun setUpViewNumberOfBreakTimeSheet()
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    var mProcess: ApplicationProcessApproval? = null
    private var mIsmIsSupportBiometric: Boolean = false

    var numberBreakHour: Double? = null

    var totalHour: String? = null

    private val listOtEmployeeTemp: ArrayList<AttendanceEmployee> = arrayListOf()

    var state = 0

    var mOverTime: OverTime? = null

    private var mRefreshConsumer: (() -> Unit)? = null

    var listNoteImageInput: ArrayList<FileModel> = arrayListOf()

    var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()

    var noteFragment: NoteFragmentForAllApplication? = null

    var noteImageInputAdapter: NoteInputImageAdapter? = null

    var notePage: Int = 1

    var onClickChooseImageComment: Boolean = false

    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null

    override val layoutId: Int
        get() = R.layout.fragment_add_edit_ot

    /**
     * Each read of this property builds a new presenter with its own CompositeDisposable, so
     * repeated reads do not share one instance.
     */
    override val presenter: AddEditOvertimePresenter
        get() = AddEditOvertimePresenter(this, CompositeDisposable())

    override fun onGetDetailOvertimeSuccess(response: OverTime) {
        try {

            if (response.overTimeID == null) {
                MISACommon.showToastError(
                    mActivity,
                    getString(R.string.attendance_not_exist)
                )
                navigator.popFragment()
            }

            // nếu danh sách nhân viên lấy về có bản ghi thì add vào list tạm
            if (!response.overTimeEmployees.isNullOrEmpty()) {
                listOtEmployeeTemp.addAll(response.overTimeEmployees!!)
            }

            // These two copies land on the object passed to newInstance, before the swap at the
            // assignment below. That way displayOTEmployee and displayNotes already show the
            // fetched employees and notes. If no object was passed in, both copies are skipped.
            mOverTime?.overTimeEmployees = response.overTimeEmployees
            displayOTEmployee()

            mOverTime?.notes = response.notes
            displayNotes()

            // From here on every display step reads the fetched response, not the object given to
            // newInstance.
            this.mOverTime = response
            if (MISACommon.isMisa()) {
                // A null hasBreak makes this cast throw. The catch at the end then skips every
                // remaining display step.
                mIsmIsSupportBiometric = mOverTime?.hasBreak as Boolean
                setUpViewNumberOfBreakTimeSheet()
            }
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
            // The fetched object replaced the one that carried the screen state, so the state is
            // copied back onto it here.
            mOverTime?.state = state
            if (state == EntityState.VIEW) {
                // A missing date is passed to convertDateTime as an empty string, not null.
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
                                View.GONE
                        }
                    }
                    // Without a total, a placeholder string is shown instead of a number.
                    if (mOverTime?.totalHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(
                            mActivity.getString(R.string.tv_distance)
                        )
                    } else {
                        // Formatted to one decimal in the default locale, so 7.5 shows as "7.5" or
                        // "7,5" depending on the device.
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
     * A null limit shows no dialog at all. Only a Double is shown as its whole part, e.g. 3.0
     * shows 3 and 2.9 shows 2. Any other type shows 0.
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
     * The given text is shown as the dialog message as it is.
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

    override fun onSendOvertimeSuccess() {
        // The keyboard is hidden while this fragment still has a context, before it is popped.
        MISACommon.hideKeyBoard(this@AddEditOvertime.requireContext())
        // The caller's refresh runs before the pop, so the previous screen reloads with the sent
        // request.
        mRefreshConsumer?.invoke()
        navigator.popFragment()
    }

    companion object {
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            overtime: OverTime? = null,
            refreshConsumer: (() -> Unit)? = null
        ): AddEditOvertime {
            // The Bundle stays empty. State, overtime, callback and ofMe live only in the fields
            // set here.
            val args = Bundle()
            val fragment = AddEditOvertime()
            // The state decides whether the detail is shown read-only (VIEW) or with the edit
            // dropdown icons (EDIT).
            fragment.state = state
            fragment.mOverTime = overtime
            fragment.mRefreshConsumer = refreshConsumer
            fragment.ofMe = ofMe
            fragment.arguments = args
            return fragment
        }
    }

    var ofMe: Boolean? = false

    var textNumberOfBreakTimeSheet: Double? = null

    // tổng số giờ nghỉ
    var totalBreakTimeSheet: Double? = null

    var editNote: Note? = null

    lateinit var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject>

}
