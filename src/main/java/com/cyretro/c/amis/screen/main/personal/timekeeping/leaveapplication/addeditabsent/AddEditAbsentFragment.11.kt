package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date
import org.greenrobot.eventbus.EventBus

class AddEditAbsentFragment :
    BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    var RemainLeaveDayToMonth: Double = 0.0
    var editNote: Note? = null
    var mAttendance: Attendance? = null
    var mAttendanceInfo: AttendanceInfo? = null
    var mAttendanceType: AttendanceType? = null
    var mProcess: ApplicationProcessApproval? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var onClickChooseImageComment: Boolean = false
    var listNoteImageInput: ArrayList<FileModel?> = arrayListOf()
    var state = EntityState.ADD
    private val requestCode = 0
    var addEditSuccessConsumer: () -> Unit = {}
    var numLeaveCurrentYear: Double? = 0.0 //tổng lượng phép năm và trong đó là phép bị trừ
    var selectedSingeEmployee: ArrayList<AttendanceEmployee?>? = null

    override fun initView(view: View) {
        try {
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            initRvNoteImage()

            // With isMisa, the image picker is hidden and the margin view takes its place.
            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            // The no-argument initView overload runs 300 ms later on this thread's looper, not
            // inline.
            Handler().postDelayed({ initView() }, 300)

            // The reason field is single-line while adding or editing. In other states it wraps up
            // to 100 lines.
            if (state == EntityState.ADD || state == EntityState.EDIT) {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 1
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = true

            } else {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 100
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = false
            }


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * xử lý quy trình
     */
    fun checkProcess(consumer: () -> Unit) {
        // The approval-process setting is fetched only when not isMisa, and the consumer runs
        // after mProcess is set. Otherwise the consumer runs at once and mProcess keeps its
        // current value.
        if (!MISACommon.isMisa()) {
            mPresenter.getAttendanceProcessSetting {
                mProcess = it
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    /**
     * bật/tắt nút gửi và lưu nháp theo điều kiện gửi đơn
     */
    fun validateButtonSendNewAttendance() {
        try {
            // Send and save-draft are always enabled or disabled together. Disabled buttons are
            // drawn at half opacity and ignore clicks.
            if (canSendNewAttendance()) {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    var senderOverBalance: Double? = 0.0 //lượng phép vượt quá số phép hiện có

    /**
     * Formats a date with milliseconds and no time zone.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    /**
     * Lấy ds ca làm việc
     */
    fun getListWorkingShift(consumer: (String?, String?, Boolean) -> Unit) {
        showDialogLoading()
        // The loading dialog is hidden before the consumer sees the shift times.
        mPresenter.getListWorkingShift { startTime, endTime, isCheckShift ->
            hideDialogLoading()
            consumer.invoke(startTime, endTime, isCheckShift)
        }
    }


    override fun onDeleteAttendance(attendance: AttendanceResponse?) {
        try {
            MISACommon.hideKeyBoard(requireContext())
            // The screen is popped before the reload event is posted, so listeners refresh the
            // list underneath.
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onAddEditNoteSuccess(noteItem: Note?, state: Int) {
        try {
            context?.let { MISACommon.hideKeyBoard(it) }
            // The input, the picked images and editNote are reset before the list is updated, so
            // the next note starts empty.
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteImageInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()

            editNote = null
            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = View.GONE
            // This `state` is the callback parameter, not the fragment's EntityState field. A
            // value of 1 means a new note, which is put first in the list. Any other value edits
            // the displayed note with the same noteID in place.
            if (state == 1) {
                noteItem?.let {
                    mAttendance?.notes?.add(0, it)
                    noteFragment?.setFullNote_(mAttendance?.notes, true)
                    // Posted so that the scroll runs after the new note has been laid out.
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        requireView().findViewById<NestedScrollView>(R.id.nsv)
                            ?.fullScroll(View.FOCUS_DOWN)
                    }
                }
            } else {
                noteFragment?.itemDisplay?.forEach { item ->
                    if (item is Note) {
                        if (item.noteID == noteItem?.noteID) {
                            item.content = noteItem?.content
                            item.fileAttachs = noteItem?.fileAttachs
                        }
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onAddEditAttendanceSuccess() {
        try {
            // The chosen options are saved only for a new application and need mAttendance to be
            // non-null. The success consumer then runs before the screen is popped and the reload
            // event is posted.
            if (state == EntityState.ADD) {
                mPresenter.saveToUserOption(mAttendance!!)
                addLocalCacheCnBUserOption(mAttendance!!)
            }

            addEditSuccessConsumer.invoke()
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            // A null duplicate shows no dialog.
            item ?: return
            // The format arguments are, in order: this application's from and to dates, the
            // clashing application's type name, then its from and to dates. A null date is passed
            // as "".
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(
                    getString(R.string.duplicate_application),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.fromDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.toDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    item.attendanceTypeName,

                    DateTimeUtil.convertDateTime(
                        item.fromDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        item.toDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                )
            ).show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onGetAttendanceTypeSuccess(options: List<AttendanceType?>?) {
        try {
            // initData runs 1000 ms later on this thread's looper rather than immediately.
            Handler().postDelayed({ initData(options) }, 1000)
        } catch (ex: Exception) {
            try {
                MISACommon.handleException(ex)
            } catch (ex1: Exception) {
                MISACommon.handleException(ex1)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for this fragment's own request code that come back with RESULT_OK are
        // handled. A cancelled picker leaves the relater, approver and replacer untouched.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val selectedSingeEmployeeStr = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""

            val type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val result: ArrayList<AttendanceEmployee>? =
                MISACommon.convertJsonToList<AttendanceEmployee>(selectedSingeEmployeeStr, type)
            // A missing extra defaults to 0. A type that matches no branch changes nothing.
            val typeChooseEmployee = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
            when (typeChooseEmployee) {
                EChooseEmployee.RELATER -> {
                    var relationShipIDs = ""
                    var relationShipName = ""
                    if (result?.isNotEmpty() == true) {
                        result.forEach {
                            relationShipIDs += "${it.employeeID}; "
                            relationShipName += "${it.employeeName}; "
                        }
                    }
                    // Each chosen employee adds "ID; " to the string, so the last two characters
                    // are a trailing "; " and are cut off. For example, picking A and B gives "A;
                    // B; ", which becomes "A; B". An empty selection stores "".
                    mAttendance?.relationShipIDs =
                        if (relationShipIDs.isNullOrEmptyOrBlankValue()) "" else relationShipIDs.substring(0, relationShipIDs.length - 2)
                    mAttendance?.relationShipNames =
                        if (relationShipName.isNullOrEmptyOrBlankValue()) "" else relationShipName.substring(0, relationShipName.length - 2)
                    displayRelater()
                }

                EChooseEmployee.APPROVER -> {
                    // Only the first chosen employee becomes the approver. An empty selection
                    // clears the name to "" and the ID to null.
                    if (result?.isNotEmpty() == true) {
                        mAttendance?.approvalName = result[0].employeeName
                        mAttendance?.approvalToID = result[0].employeeID
                    } else {
                        mAttendance?.approvalName = ""
                        mAttendance?.approvalToID = null
                    }
                    displayApprover()
                    // The send and draft buttons are re-evaluated because the approver has just
                    // changed.
                    validateButtonSendNewAttendance()
                }

                EChooseEmployee.REPLACER -> {
                    // As with the approver, only the first chosen employee is kept, and an empty
                    // selection clears the substitute.
                    if (result?.isNotEmpty() == true) {
                        mAttendance?.substituteName = result[0].employeeName
                        mAttendance?.substituteID = result[0].employeeID
                    } else {
                        mAttendance?.substituteName = ""
                        mAttendance?.substituteID = null
                    }

                    displayReplacer()
                }
            }
        }

    }
}
