package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditChangeShiftFragment : BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {

    private var mProcess: ApplicationProcessApproval? = null
    private var state: Int = 1
    lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel
    private var mWorkingShift: WorkingShift? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var onClickChooseImageComment = false
    private var listNoteImageInput: ArrayList<FileModel> = ArrayList()
    private var deleteChangeShiftConsumer: ((Int) -> Unit)? = null
    private var refreshConsumer: (() -> Unit)? = null
    private var editNote: Note? = null
    private var changeShiftId: Int? = null
    private var toMe: Boolean = true
    private var mShiftPlanDay: String = ""

    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()
    private var listWorkingShiftByDate: ArrayList<WorkingShiftEntity> = ArrayList()
    private var listAllWorkingShift: ArrayList<WorkingShiftEntity> = ArrayList()

    /**
     * The note input is reset and collapsed back to the placeholder row for every noteState,
     * before the list is updated. The view must still exist, since view!! throws otherwise.
     */
    override fun addEditNotSuccess(note: Note?, noteState: Int) {
        context?.let { context -> MISACommon.hideKeyBoard(context) }
        view!!.findViewById<EditText>(R.id.etNote).setText("")
        this.listNoteImageInput.clear()
        noteImageInputAdapter?.notifyDataSetChanged()
        this.editNote = null
        view!!.findViewById<LinearLayout>(R.id.lnFakeNote).visibility = LinearLayout.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.lnNote).visibility = LinearLayout.GONE
        view!!.findViewById<RecyclerView>(R.id.rvImgNote).visibility = RecyclerView.GONE


        // Only noteState 1 is patched in place. Any other value reloads the whole application
        // through getData(), so local edits to the note list are not relied on.
        if (noteState == 1) {
            // them
            note?.run {
                // The new note goes to index 0, so the newest note comes first. If notes is null,
                // nothing is added, but the lists are still redrawn.
                mChangeShiftAppEmployeeModel.notes?.add(0, note as Note)
                this@AddEditChangeShiftFragment.displayNotes()
                noteFragment?.run {
                    setFullNote_(mChangeShiftAppEmployeeModel.notes, true)
                }
                // post() defers the scroll until after the note list has been laid out again.
                // Scrolling right away would use the old content height.
                view!!.findViewById<NestedScrollView>(R.id.nsv).post {
                    view!!.findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
                }

            }
        } else {
            getData()
        }

        MISACommon.hideKeyBoard(mActivity)
        bindBottom()
    }

    private fun addLocalCacheCnBUserOption(changeShift: ChangeShiftAppEmployeeModel) {

        // update cache
        var cacheUserOpt = AppPreferences.getCacheUserOptionCnb()
        // A missing cache or missing userOptions gets a fresh object. Only changeShiftEmployee is
        // overwritten, so other cached options are kept.
        var opt: CnBUserOptionObject? = cacheUserOpt?.userOptions ?: CnBUserOptionObject()
        opt?.changeShiftEmployee = ChildApplication(changeShift.approvalToID, changeShift.approvalName)
        cacheUserOpt = cacheUserOpt ?: CnBUserOption()
        cacheUserOpt.userOptions = opt
        // The whole CnBUserOption is written back, including the untouched options.
        AppPreferences.setCacheUserOptionCnB(cacheUserOpt)
    }

    private fun bindApprover() {
        try {
            view!!.findViewById<TextView>(R.id.tvApprover).text = mChangeShiftAppEmployeeModel.approvalName

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindBottom() {
        try {

            // States other than ADD, EDIT and VIEW, such as VIEW_AND_DO_NOTHING, leave the bottom
            // bars as they were.
            if (this.state == EntityState.ADD) {
                view!!.findViewById<LinearLayout>(R.id.lnBottomActionAdd).visibility = LinearLayout.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.rlSendDraft).visibility = LinearLayout.GONE
                view!!.findViewById<LinearLayout>(R.id.lnBottomAction).visibility = LinearLayout.GONE


            } else if (state == EntityState.EDIT) {
                view!!.findViewById<LinearLayout>(R.id.lnBottomActionAdd).visibility = LinearLayout.GONE
                view!!.findViewById<LinearLayout>(R.id.rlSendDraft).visibility = LinearLayout.GONE
                view!!.findViewById<LinearLayout>(R.id.lnBottomAction).visibility = LinearLayout.GONE

            } else if (state == EntityState.VIEW) {
                this.displayBottomAction()
                view!!.findViewById<LinearLayout>(R.id.lnBottomActionAdd).visibility = LinearLayout.GONE
                // Draft sending is offered only for the current user's own unsent application
                view!!.findViewById<LinearLayout>(R.id.rlSendDraft).visibility =
                    if (!toMe
                        && mChangeShiftAppEmployeeModel.employeeID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID
                        && mChangeShiftAppEmployeeModel.status == ELeaveApplicationStatus.NOT_SEND.code
                    ) {
                        LinearLayout.VISIBLE
                    } else LinearLayout.GONE

            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindChanegDate() {
        try {
            view!!.findViewById<TextView>(R.id.tvChangeDateValue).text = DateTimeUtil.convertDateTime(
                mChangeShiftAppEmployeeModel.changeDate.orEmpty(),
                "dd/MM/yyyy"
            )
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindContentWithoutNotes() {
        try {
            // Arrows are only ever hidden here, never shown again. Editable states keep whatever
            // visibility the layout gives them.
            if (this.state == EntityState.VIEW || this.state == EntityState.VIEW_AND_DO_NOTHING) {
                view!!.findViewById<ImageView>(R.id.arr1).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr2).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr3).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr4).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr5).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr6).visibility = View.INVISIBLE
            }

            // The binders shown here catch their own exceptions, so one failing field does not
            // stop the rest from binding.
            bindSender()
            bindStatus()
            bindWorkingDate()
            bindChanegDate()
            bindWorkingShiftNameFrom()
            bindWorkingShiftNameTo()
            bindApprover()
            bindReason()
            bindEmployeeNameChange()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindDirectManager() {
        // A missing manager ID counts as 0, which leaves any existing approver unchanged.
        var directManageID: Int = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID ?: 0

        if (directManageID > 0) {
            mChangeShiftAppEmployeeModel.approvalName =
                AppPreferences.getCacheUserCAndB()?.userInfo?.directManageName
            mChangeShiftAppEmployeeModel.approvalToID =
                AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID
        }
    }

    private fun bindEmployeeNameChange() {
        try {
            if (this.state != EntityState.VIEW && this.state != EntityState.VIEW_AND_DO_NOTHING) {
                // In editable states, the employee row looks selectable only after a target shift
                // is chosen. A null or 0 workingShiftIDTo shows the line color instead.
                if ((mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0) > 0) {
                    view!!.findViewById<RelativeLayout>(R.id.rlEmployeeChange).setBackgroundResource(R.drawable.selector_white)
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.rlEmployeeChange).setBackgroundResource(R.color.colorLine)
                }
            } else {
                view!!.findViewById<RelativeLayout>(R.id.rlEmployeeChange).setBackgroundResource(R.drawable.selector_white)
            }
            // "-" stands in for a null name, not an empty one.
            view!!.findViewById<TextView>(R.id.tvEmployeeNameChange).text = mChangeShiftAppEmployeeModel.employeeNameChange ?: "-"
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindReason() {
        try {
            // A null reason clears the field rather than keeping the old text.
            view!!.findViewById<EditText>(R.id.edtReason).setText(mChangeShiftAppEmployeeModel.reason.orEmpty())

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindSender() {
        try {
            if (this.state == EntityState.VIEW || this.state == EntityState.EDIT || this.state == EntityState.VIEW_AND_DO_NOTHING) {
                // The sender card shows only when the current user is the approver and toMe is
                // set. In ADD it is always hidden.
                if (AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.approvalToID && toMe)
                {
                    view!!.findViewById<ConstraintLayout>(R.id.clAvatar).visibility = ConstraintLayout.VISIBLE
                    context?.let { context ->
                        val colorDefault = ContextCompat.getColor(context, R.color.default_color_avatar)
                        view!!.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(mChangeShiftAppEmployeeModel.employeeName, colorDefault)
                            .setAvatarCAndBFromId(mChangeShiftAppEmployeeModel.employeeID)
                    }

                    view!!.findViewById<TextView>(R.id.tvUserName).text = mChangeShiftAppEmployeeModel.employeeName
                    val txtDesc = "${mChangeShiftAppEmployeeModel.jobPositionName ?: ""} - ${mChangeShiftAppEmployeeModel.organizationUnitName ?: ""}"
                    // If one part is empty, the separator is stripped. For example, "Dev" with an
                    // empty unit gives "Dev - ", which becomes "Dev". Both empty gives "".
                    view!!.findViewById<TextView>(R.id.tvDesc).text = when (!mChangeShiftAppEmployeeModel.jobPositionName.isNullOrEmpty() && !mChangeShiftAppEmployeeModel.organizationUnitName.isNullOrEmpty()) {
                        true -> txtDesc
                        else -> txtDesc.replace(" - ", "")
                    }
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.clAvatar).visibility = ConstraintLayout.GONE
                }
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.clAvatar).visibility = ConstraintLayout.GONE
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object
}
