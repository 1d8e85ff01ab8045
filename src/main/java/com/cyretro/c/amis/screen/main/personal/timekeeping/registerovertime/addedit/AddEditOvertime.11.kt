package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.events.RefreshOvertimeEvent
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import org.greenrobot.eventbus.EventBus

/**
 * fragment thêm sửa đơn ngoài giờ
 */
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    private val requestCode: Int = 123456 // request code trả về list nhân viên ngoài giờ
    private var state: Int = EntityState.ADD // trạng thái chi tiết
    private var mOverTime: OverTime? = null // biến lưu đối tượng
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteImageInput: ArrayList<FileModel> = arrayListOf()
    private var totalBreakTimeSheet: Double? = null
    private var totalHour: String? = null
    private var editNote: Note? = null
    private val listOtEmployeeTemp: ArrayList<AttendanceEmployee> = ArrayList()
    private var mRefreshConsumer: (() -> Unit)? = null

    /**
     * Trả về employee nếu trong list đã có nhân viên cùng EmployeeID, ngược lại trả về null
     */
    fun isExist(employee: AttendanceEmployee, list: ArrayList<AttendanceEmployee>): AttendanceEmployee? {
        for (item in list) {
            if (employee.employeeID == item.employeeID) {
                // Returns the argument, not the matching list item; callers only check it against
                // null.
                return employee
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra becomes an empty string, and a null result is handled below like
                // an empty selection.
                val listData: ArrayList<AttendanceEmployee>? = MISACommon.convertJsonToList(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE)
                        ?: "", object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                val type = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)

                if (type == EChooseEmployee.APPROVER) {
                    // Only the first selected employee becomes the approver; an empty or
                    // unreadable selection clears the approver.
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
                    if (listData != null && listData.isNotEmpty()) {
                        if (state == EntityState.ADD) {
                            for (item in listData) {
                                item.state = EntityState.ADD
                            }
                            mOverTime?.overTimeEmployees = listData
                        } else {
                            // When editing an application that had no employees, the selection is
                            // treated like a new one and every item is marked ADD.
                            if (listOtEmployeeTemp.isEmpty()) {
                                for (item in listData) {
                                    item.state = EntityState.ADD
                                }
                                mOverTime?.overTimeEmployees = listData
                            } else {
                                // Start from the original employees so ones the user dropped stay
                                // in the list, marked DELETE below, and the save can remove them
                                // rather than just omit them.
                                val listSelected: ArrayList<AttendanceEmployee> = arrayListOf()
                                listSelected.addAll(listOtEmployeeTemp)
                                for (item in listData) {
                                    // isExist compares by employeeID only, so an employee already
                                    // in the original list keeps its existing state and is not
                                    // added twice.
                                    if (isExist(item, listOtEmployeeTemp) == null) {
                                        item.state = EntityState.ADD
                                        listSelected.add(item)
                                    }
                                }
                                // Any original employee missing from the new selection is flagged
                                // DELETE but kept in listSelected.
                                for (item in listOtEmployeeTemp) {
                                    if (isExist(item, listData) == null) {
                                        item.state = EntityState.DELETE
                                    }
                                }
                                mOverTime?.overTimeEmployees = listSelected
                            }

                        }

                    } else {
                        // When editing with original employees, an empty selection marks every
                        // current employee DELETE instead of clearing the list, so the removals
                        // are still sent.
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

    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            context?.let { MISACommon.hideKeyBoard(it) }
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteImageInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            // noteState 1 means a note was added; any other value is treated as an edit matched by
            // noteID.
            if (noteState == 1) { // add note
                if (note != null) {
                    mOverTime?.notes?.apply {
                        // Inserting at index 0 puts the newest note first before the list is
                        // redrawn.
                        add(0, note)
                    }
                    noteFragment?.setFullNote_(mOverTime?.notes, true)

                    // Posting runs the scroll after the new note has been laid out. The 150 is in
                    // dp and is converted to pixels, so at density 2.0 it scrolls to 300 px above
                    // the bottom of rvApprover.
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        requireView().findViewById<NestedScrollView>(R.id.nsv)
                            .smoothScrollTo(0, ((requireView().findViewById<RecyclerView>(R.id.rvApprover).bottom - (150 * resources.displayMetrics.density).toInt())))
                    }
                }
            } else { // edit note
                noteFragment?.itemDisplay?.forEach {
                    if (it is Note && it.noteID == note?.noteID) {
                        it.content = note?.content
                        it.fileAttachs = note?.fileAttachs
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }

            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onAddEditOvertimeSuccess() {
        try {
            // Only a newly created application is saved to the user options and the local cache;
            // edits skip this.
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

    override fun onCalculatorOverTimePartSuccess(response: Double?) {
        try {
            // The presenter only receives the total hour when isMisa is true and the response is
            // not null.
            if (MISACommon.isMisa()){
                response?.let {
                    mPresenter.setTotalHour(it)
                }
            }
            this.totalBreakTimeSheet = response
            // One decimal place using the default locale, so 7.25 shows as "7.3" and may use a
            // comma separator in some locales.
            this.totalHour = String.format("%.1f", response)
            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                .setContent(this.totalHour.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDeleteOvertimeSuccess() {
        MISACommon.hideKeyBoard(requireContext())
        mRefreshConsumer?.invoke()
        navigator.popFragment()
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            if (item != null) {
                // The dialog shows the dates of this application next to the dates of the existing
                // application it overlaps.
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

}
