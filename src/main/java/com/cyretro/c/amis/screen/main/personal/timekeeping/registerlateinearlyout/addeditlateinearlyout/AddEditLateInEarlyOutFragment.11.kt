package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable

class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    var ofMe: Boolean? = false
    var mTypeIntent: Int? = null
    var consumer: (() -> Unit)? = null
    var notePage = 1
    // Edit/Add
    private var state = EntityState.ADD
    lateinit var mLateInEarlyOut: LateInEarlyOut

    private var mListRelaterID = ""
    private var mListRelaterName = ""
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam

    var mProcess: ApplicationProcessApproval? = null
    var editNote: Note? = null

    var noteFragment: NoteFragmentForAllApplication? = null
    // Picker new note
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var listNoteImageInput = arrayListOf<FileModel>()
    var onClickChooseImageComment = false

    private val requestCode = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only results from the employee picker, started with request code 0, are handled
            // here.
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    val json =
                        data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
                    val result =
                        MISACommon.convertJsonToList<AttendanceEmployee>(json, object :
                            TypeToken<ArrayList<AttendanceEmployee>>() {}.type)

                    // A missing extra reads as 0, and a null intent gives null, so neither branch
                    // runs in that case.
                    val type: Int? = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                    if (type == EChooseEmployee.APPROVER) {
                        // Only the first selected employee becomes the approver. An empty
                        // selection throws here and the catch below handles it, so the label, name
                        // and ID all stay unchanged.
                        view!!.findViewById<TextView>(R.id.tvApproval).text =
                            result?.get(0)?.employeeName
                        mApprovalName = result?.get(0)?.employeeName

                        mApprovalID = result?.get(0)?.employeeID
                        validateButtonSendNewOvertime()
                    } else if (type == EChooseEmployee.RELATER) {
                        var listEmployeeID = ""
                        var listEmployeeName = ""
                        result?.forEach {
                            listEmployeeID += "${it.employeeID}; "
                            listEmployeeName += "${it.employeeName}; "
                        }
                        var list = ""

                        result?.forEach {
                            list += "${it.employeeID};"
                        }
                        mLateInEarlyOut.relateIDs =
                            if (isNullOrEmptyOrBlankValue(listEmployeeID)) {
                                ""
                            } else {
                                // Drops the trailing "; " left by the loop, so IDs 5 and 9 give
                                // "5; 9; " and are stored as "5; 9".
                                listEmployeeID.substring(0, listEmployeeID.length - 2)
                            }
                        mLateInEarlyOut.relateNames =
                            if (isNullOrEmptyOrBlankValue(listEmployeeName)) {
                                ""
                            } else {
                                listEmployeeName.substring(0, listEmployeeName.length - 2)
                            }
                        // Mirrors the joined values into fields so that displayRelater and later
                        // sends use the same strings.
                        mListRelaterID = mLateInEarlyOut.relateIDs ?: ""
                        mListRelaterName = mLateInEarlyOut.relateNames ?: ""
                        displayRelater()

                        validateButtonSendNewOvertime()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            // A noteState of 1 means a note was added; any other value is treated as an edit.
            if (noteState == 1) {// Add
                if (note != null) {
                    //Hiển thị ra 1 note mới
                    mLateInEarlyOut.notes?.add(0, note)
                    noteFragment?.setFullNote_(mLateInEarlyOut.notes, true)
                    // Posting defers the scroll until the refreshed list has been laid out;
                    // scrolling right away could use stale heights.
                    view!!.findViewById<NestedScrollView>(R.id.nested)
                        .post {
                            //scroll về đầu trang
                            view?.findViewById<NestedScrollView>(R.id.nested)?.scrollTo(0, 0)
                        }
                }
            } else {// Edit
                noteImageInputAdapter?.notifyDataSetChanged()
            }
            // Copies the saved content and attachments onto the displayed item with the same
            // noteID, in both the add and edit cases.
            noteFragment?.itemDisplay?.forEach { item ->
                if (item is Note && item.noteID == note?.noteID) {
                    item.content = note?.content
                    item.fileAttachs = note?.fileAttachs
                }
            }
            noteFragment?.adapter?.notifyDataSetChanged()
            // Reloads the detail from the server, using 0 when the record has no ID.
            mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut.lateInEarlyOutID ?: 0)
            MISACommon.hideKeyBoard(mActivity)
            // Once a note is saved, the send buttons are hidden and the action bar is shown
            // instead.
            view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility =
                View.GONE
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            val dialogConfirm =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.invalid_approver_request)
                )
            dialogConfirm.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter =
        AddEditLateInEarlyOutPresenter(this, CompositeDisposable())


    private fun checkDataEnterEditText() {
    }

    companion object {

        /**
         * lateInEarlyOut is required because mLateInEarlyOut is lateinit and is read by the result
         * handlers.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            lateInEarlyOut: LateInEarlyOut,
            typeIntent: Int? = null,
            consumer: (() -> Unit)?
        ) = AddEditLateInEarlyOutFragment().apply {
            val args = Bundle()
            this.ofMe = ofMe
            this.state = state
            mLateInEarlyOut = lateInEarlyOut
            mTypeIntent = typeIntent
            this.consumer = consumer
            arguments = args
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_add_edit_late_in_early_out
}
