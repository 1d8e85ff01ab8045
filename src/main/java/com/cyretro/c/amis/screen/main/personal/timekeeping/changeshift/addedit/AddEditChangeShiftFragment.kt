/*
 * Drives a screen that creates, edits and views a change-shift request held in
 * mChangeShiftAppEmployeeModel; the state field decides which controls are editable or visible.
 * initView wires the listeners, then checkProcess loads mProcess (skipped when isMisa() is true)
 * before getData runs, because initBaseModel and calculateNextStep read it. getData builds or
 * fetches the model through initBaseModel, paints it with bindView and asks the presenter for the
 * day's shifts. Pickers, dialogs and the note input change the model and re-run the matching bind
 * methods. Save, approve, reject and forward actions pass the model to the presenter or to
 * dialogs.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.KeyIntent
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.dialogs.ConfirmDialog
import com.cyretro.c.amis.customview.dialogs.DialogChooseJustSingleDate
import com.cyretro.c.amis.customview.dialogs.DialogWarning
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.ChildApplication
import com.cyretro.c.amis.data.entities.CnBUserOption
import com.cyretro.c.amis.data.entities.CnBUserOptionObject
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.string
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.changeemployee.ChooseChangeEmployeeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogListWorkShift
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_add_edit_change_shift.view.*
import org.joda.time.DateTime
import org.json.JSONObject

/**
 * Implements IAddEditChangeShiftView for AddEditChangeShiftPresenter. Most UI work reads
 * mChangeShiftAppEmployeeModel, so that field must be assigned by initBaseModel before any bind
 * method or click handler runs. The bind helpers wrap their view lookups in try/catch and route
 * failures to MISACommon.handleException, so a missing view or model leaves the screen partly
 * painted and does not crash it.
 */
class AddEditChangeShiftFragment : BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {
	//Nguoi duyet PP
	var mProcess: ApplicationProcessApproval? = null

	/**
	 * Compared against the EntityState constants throughout. It sets the title text, which bottom
	 * bar shows, whether the arrow icons and pickers react, and which path sendNote and
	 * calculateNextStep take. newInstance overwrites this default before the view is created.
	 */
	var state = 1

	/**
	 * Assigned only in initBaseModel: built locally for ADD, or taken from the presenter's detail
	 * result otherwise. Reading it earlier throws UninitializedPropertyAccessException, which the
	 * bind methods' try blocks pass to handleException.
	 */
	lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel

	//Ca làm việc
	var mWorkingShift: WorkingShift? = null

	//Biến noteFragment
	var noteFragment: NoteFragmentForAllApplication? = null

	//Adapter
	var noteImageInputAdapter: NoteInputImageAdapter? = null

	//Đang thao tác bằng gửi ảnh
	var onClickChooseImageComment = false

	//Danh sách ảnh user chọn
	var listNoteImageInput: ArrayList<FileModel> = arrayListOf()

	/**
	 * Invoked with the request id after approveRequest succeeds from btReject or btApprove, before
	 * the model is reloaded.
	 */
	var deleteChangeShiftConsumer: ((Int?) -> Unit)? = null

	/**
	 * Invoked after a successful save, send or forward, together with navigator.popFragment(), so
	 * the caller can reload its own list.
	 */
	var refreshConsumer: (() -> Unit)? = null

	/**
	 * Holds the note picked for editing in the note fragment. While it is null, sendNote creates a
	 * new note; otherwise sendNote rewrites this note's content and attachments and then clears
	 * the field.
	 */
	var editNote:Note ?= null

	/**
	 * Id passed to getDetailChangeShift, approveRequest and the working-date shift lookup. It is
	 * null in the ADD factory, and the approve calls then send 0.
	 */
	var changeShiftId:Int? = null

	/**
	 * Together with a match between the current user and approvalToID, this chooses the approver
	 * view (sender card, bottom actions, ItemOptionPopup) over the owner view (draft send bar,
	 * OwnerLeaveApplicationOptionPopup).
	 */
	var toMe = true

	/**
	 * When not blank in ADD, initBaseModel converts it into the request's workingDate; otherwise
	 * the current time is used.
	 */
	var mShiftPlanDay: String = ""

	/**
	 * Rebuilt on each approver pick in the non-process path. It holds the current approver, if
	 * any, and is serialized into the ChooseEmployeeActivity intent.
	 */
	var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()

	/**
	 * Source for the "from" shift picker on rlWorkingShift and the list isDuplicateShift searches.
	 */
	var listWorkingShiftByDate: ArrayList<WorkingShiftEntity> = arrayListOf()

	/**
	 * Source for the "to" shift picker on rlEmployee and for recomputing changeShiftTime in view
	 * states. initView replaces the whole list, while the working-date picker clears it and
	 * refills it in place.
	 */
	var listAllWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()

    /**
     * Success callback for presenter.addEditNote. It resets the note input (text, pending images,
     * edit target), collapses the input back to the placeholder row, and then either shows the new
     * note locally or reloads the request.
     */
    fun addEditNotSuccess(note: Note?, noteState: Int?) {
        context?.let { context -> MISACommon.hideKeyBoard(context) }
        view!!.findViewById<EditText>(R.id.etNote).setText("")
        this.listNoteImageInput.clear()
        noteImageInputAdapter?.notifyDataSetChanged()
        this.editNote = null
        view!!.findViewById<LinearLayout>(R.id.lnFakeNote).visibility = LinearLayout.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.lnNote).visibility = LinearLayout.GONE
        view!!.findViewById<RecyclerView>(R.id.rvImgNote).visibility = RecyclerView.GONE


        // A noteState of 1 prepends the returned note to the model and refreshes the note fragment
        // without a network reload. Any other value, null included, falls to getData, which
        // refetches the whole request with its notes.
        if (noteState == 1) {
            // them
            note?.run {
                // Index 0 puts the newest note first, matching the order sendNote uses for locally
                // added notes.
                mChangeShiftAppEmployeeModel.notes?.add(0, note)
                this@AddEditChangeShiftFragment.displayNotes()
                noteFragment?.run {
                    setFullNote_(mChangeShiftAppEmployeeModel.notes, true)
                }
                // Posting to the scroll view delays the scroll until after the next layout pass,
                // so FOCUS_DOWN reaches the newly added note row.
                view!!.findViewById<NestedScrollView>(R.id.nsv).post {
                    view!!.findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
                }

            }
        } else {
            getData()
        }

        MISACommon.hideKeyBoard(mActivity)
        // The bottom bars are re-evaluated because the input has just collapsed and the keyboard
        // was asked to hide.
        bindBottom()
    }

    /**
     * Writes the chosen approver into the cached user option as changeShiftEmployee. initBaseModel
     * reads that entry back in ADD when no process applies, so the next new request starts with
     * this approver. A missing cache or option object is created empty first.
     */
    private fun addLocalCacheCnBUserOption(changeShift: ChangeShiftAppEmployeeModel) {

        // update cache
        var cacheUserOpt = AppPreferences.getCacheUserOptionCnb()
        // Either the cached option object or a fresh one, so the assignment below always has a
        // target.
        var opt: CnBUserOptionObject? = cacheUserOpt?.userOptions ?: CnBUserOptionObject()
        opt?.changeShiftEmployee = ChildApplication(changeShift.approvalToID, changeShift.approvalName)
        // A null cache becomes a new CnBUserOption before the option object is attached and saved.
        cacheUserOpt = cacheUserOpt ?: CnBUserOption()
        cacheUserOpt.userOptions = opt
        AppPreferences.setCacheUserOptionCnB(cacheUserOpt)
    }

    private fun bindApprover() {
        try {
            view!!.findViewById<TextView>(R.id.tvApprover).text = mChangeShiftAppEmployeeModel.approvalName

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Chooses between three bottom bars. ADD shows only the add bar; EDIT hides all three, because
     * saving then goes through the title's tvSave; VIEW lets displayBottomAction set up the
     * approver bar. VIEW_AND_DO_NOTHING matches no branch and leaves visibility as it was. The
     * keyboard listener in initView also calls this.
     */
    private fun bindBottom() {
        try {

            if (this.state == EntityState.ADD) {
                view!!.findViewById<LinearLayout>(R.id.lnBottomActionAdd).visibility = LinearLayout.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.rlSendDraft).visibility = LinearLayout.GONE
                view!!.findViewById<LinearLayout>(R.id.lnBottomAction).visibility = LinearLayout.GONE


            } else if (state == EntityState.EDIT) {
                view!!.findViewById<LinearLayout>(R.id.lnBottomActionAdd).visibility = LinearLayout.GONE
                view!!.findViewById<LinearLayout>(R.id.rlSendDraft).visibility = LinearLayout.GONE
                view!!.findViewById<LinearLayout>(R.id.lnBottomAction).visibility = LinearLayout.GONE

            } else if (state == EntityState.VIEW) {
                // Runs before the add bar is hidden; it decides the approver action bar and may
                // change ivOption.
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

    /**
     * Shows changeDate as dd/MM/yyyy. A null date is passed on as an empty string.
     */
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

    /**
     * In view states the six arrow icons go INVISIBLE rather than GONE, so the rows keep their
     * layout but no longer look tappable. Each field is then painted from the model by its own
     * bind method.
     */
    private fun bindContentWithoutNotes() {
        try {
            if (this.state == EntityState.VIEW || this.state == EntityState.VIEW_AND_DO_NOTHING) {
                view!!.findViewById<ImageView>(R.id.arr1).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr2).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr3).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr4).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr5).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.arr6).visibility = View.INVISIBLE
            }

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

    /**
     * Copies the cached direct manager into the approver fields only when the cached
     * directManageID is above 0. A missing cache counts as 0, so approvalToID and approvalName
     * stay as they were; for example, an id of 0 leaves a previously cached approver in place.
     */
    private fun bindDirectManager() {
        var directManageID: Int = AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID ?: 0

        if (directManageID > 0) {
            mChangeShiftAppEmployeeModel.approvalName =
                AppPreferences.getCacheUserCAndB()?.userInfo?.directManageName
            mChangeShiftAppEmployeeModel.approvalToID =
                AppPreferences.getCacheUserCAndB()?.userInfo?.directManageID
        }
    }

    /**
     * While editable, the row turns gray (colorLine) until a target shift is chosen, because
     * onChooseEmployeeClick does nothing while workingShiftIDTo is 0 or null. In view states it
     * always uses the white selector. A missing name shows as "-".
     */
    private fun bindEmployeeNameChange() {
        try {
            if (this.state != EntityState.VIEW && this.state != EntityState.VIEW_AND_DO_NOTHING) {
                if ((mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0) > 0) {
                    view!!.findViewById<RelativeLayout>(R.id.rlEmployeeChange).setBackgroundResource(R.drawable.selector_white)
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.rlEmployeeChange).setBackgroundResource(R.color.colorLine)
                }
            } else {
                view!!.findViewById<RelativeLayout>(R.id.rlEmployeeChange).setBackgroundResource(R.drawable.selector_white)
            }
            view!!.findViewById<TextView>(R.id.tvEmployeeNameChange).text = mChangeShiftAppEmployeeModel.employeeNameChange ?: "-"
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindReason() {
        try {
            view!!.findViewById<EditText>(R.id.edtReason).setText(mChangeShiftAppEmployeeModel.reason.orEmpty())

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The sender card shows only outside ADD, and only to an approver viewing a request sent to
     * them (toMe and the cached employeeID equals approvalToID); in every other case it is hidden.
     */
    private fun bindSender() {
        try {
            if (this.state == EntityState.VIEW || this.state == EntityState.EDIT || this.state == EntityState.VIEW_AND_DO_NOTHING) {
                if (AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.approvalToID && toMe)
                {
                    view!!.findViewById<ConstraintLayout>(R.id.clAvatar).visibility = ConstraintLayout.VISIBLE
                    context?.let { context ->
                        val colorDefault = ContextCompat.getColor(context, R.color.default_color_avatar)
                        view!!.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(mChangeShiftAppEmployeeModel.employeeName, colorDefault)
                            .setAvatarCAndBFromId(mChangeShiftAppEmployeeModel.employeeID)
                    }

                    view!!.findViewById<TextView>(R.id.tvUserName).text = mChangeShiftAppEmployeeModel.employeeName
                    // Joins job position and organization with " - ". When either part is empty
                    // the separator is removed: "Dev" with an empty unit gives "Dev - ", which
                    // becomes "Dev", and two empty parts give "".
                    val txtDesc = "${mChangeShiftAppEmployeeModel.jobPositionName ?: ""} - ${mChangeShiftAppEmployeeModel.organizationUnitName ?: ""}"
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

    /**
     * Neither factory puts values into the arguments Bundle; they set the fragment's fields
     * directly.
     */
    companion object {
        /**
         * Opens an existing request: the caller passes the state, the id to fetch and the two
         * consumers invoked after actions.
         */
        fun newInstance(state: Int, changeShiftID: Int?, toMe: Boolean, refreshConsumer: (() -> Unit)?, deleteChangeShiftConsumer: ((Int?) -> Unit)?): AddEditChangeShiftFragment {
            val args = Bundle()
            val fragment = AddEditChangeShiftFragment()
            fragment.arguments = args
            fragment.state = state
            fragment.changeShiftId = changeShiftID
            fragment.toMe = toMe
            fragment.refreshConsumer = refreshConsumer
            fragment.deleteChangeShiftConsumer = deleteChangeShiftConsumer
            return fragment
        }

        /**
         * Opens a new request in ADD with toMe set to true. shiftPlanDay later seeds workingDate
         * through initBaseModel.
         */
        fun newInstance(workingShift: WorkingShift, shiftPlanDay: String): AddEditChangeShiftFragment {
            val args = Bundle()
            val fragment = AddEditChangeShiftFragment()
            fragment.arguments = args
            fragment.mWorkingShift = workingShift
            fragment.mShiftPlanDay = shiftPlanDay
            fragment.state = EntityState.ADD
            fragment.toMe = true
            return fragment
        }

    }

    private var shiftIdOld = ""

    /**
     * Entry point for loading and reloading. initBaseModel prepares the model and then calls back,
     * where bindView paints it. ADD then requests the shifts for the working date with id 0. View
     * states first fill changeShiftTime from the cached shift list and then request the day's
     * shifts with a null id. EDIT only binds.
     */
    fun getData() {
        initBaseModel {
            bindView()
            if (state == EntityState.ADD) {
                mPresenter.getListWorkingShiftByDate(
                    mChangeShiftAppEmployeeModel.workingDate ?: "",
                    0,
                    ShiftListFallbackHandler(this)
                )
            } else if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                // Finds the target shift in listAllWorkingShift and formats the first five
                // characters of each time. For example, "08:00:00" and "17:00:00" give "08:00 -
                // 17:00". If no shift matches, changeShiftTime keeps the fetched value.
                listAllWorkingShift.firstOrNull { it.workingShiftID == mChangeShiftAppEmployeeModel.workingShiftIDTo }
                    ?.let {
                        mChangeShiftAppEmployeeModel.changeShiftTime = String.format(
                            "%s - %s",
                            it.startTime?.subSequence(0, 5),
                            it.endTime?.subSequence(0, 5)
                        )
                        bindWorkingShiftNameTo()
                    }
                mPresenter.getListWorkingShiftByDate(
                    mChangeShiftAppEmployeeModel.workingDate ?: "",
                    null,
                    ShiftMatchHandler(this)
                )
            }
        }
    }

    /**
     * When App.isPerformedOperations is set, the fragment adopts App.mChangeShift as its model and
     * leaves a fresh empty model in App. The flag is cleared in both cases, so a second call does
     * nothing until the flag is set again.
     */
    internal fun mochangeValue() {
        try {
            if(App.isPerformedOperations){
                mChangeShiftAppEmployeeModel=App.mChangeShift
                App.mChangeShift= ChangeShiftAppEmployeeModel()
            }

            App.isPerformedOperations=false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the title, the save button and the option icon by state. Only EDIT shows tvSave, and
     * ADD and EDIT always hide ivOption.
     */
    private fun bindTitleBar() {
        try {
            val ivOption = view!!.findViewById<ImageView>(R.id.ivOption)
            val tvTitle = view!!.findViewById<TextView>(R.id.tvTitle)
            val tvSave = view!!.findViewById<TextView>(R.id.tvSave)
            when (state) {
                EntityState.VIEW_AND_DO_NOTHING -> {
                    ivOption.visibility = View.GONE
                    tvTitle.text = getString(R.string.recommend_change_shift)
                    tvSave.visibility = View.GONE
                }
                EntityState.ADD -> {
                    tvTitle.text = getString(R.string.add_change_shift)
                    ivOption.visibility = View.GONE
                    tvSave.visibility = View.GONE
                }
                EntityState.EDIT -> {
                    tvTitle.text = getString(R.string.edit_change_shift)
                    ivOption.visibility = View.GONE
                    tvSave.visibility = View.VISIBLE
                }
                else -> {
                    tvTitle.text = getString(R.string.recommend_change_shift)
                    tvSave.visibility = View.GONE
                    // The creator sees the options until approval; others only while it waits for approval
                    ivOption.visibility =
                        if (!toMe && mChangeShiftAppEmployeeModel.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            if (mChangeShiftAppEmployeeModel.status != ELeaveApplicationStatus.APPROVED.code) View.VISIBLE else View.GONE
                        } else if (mChangeShiftAppEmployeeModel.status == ELeaveApplicationStatus.WAITING_APPROVE.code) View.VISIBLE else View.GONE

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hidden in ADD, since a new request has no status yet. Otherwise the status code is mapped to
     * a label and a text/background color pair. A code matching none of the four cases leaves
     * whatever text and colors the views already had.
     */
    private fun bindStatus() {
        try {
            val rlStatus = view!!.findViewById<RelativeLayout>(R.id.rlStatus)
            if (state == (EntityState.ADD)) {
                rlStatus.visibility = View.GONE
            } else {
                rlStatus.visibility = View.VISIBLE
                val tvStatus = view!!.findViewById<TextView>(R.id.tvStatus)
                when (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)) {
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        tvStatus.text = getString(R.string.waiting_approve)
                        context?.resources?.getColor(R.color.color_text_blue)?.let { tvStatus.setTextColor(it) }
                        context?.resources?.getColor(R.color.color_blue_background)
                            ?.let { rlStatus.setBackgroundColor(it) }
                    }

                    ELeaveApplicationStatus.APPROVED -> {
                        tvStatus.text = getString(R.string.approved)
                        context?.resources?.getColor(R.color.color_text_green)?.let {
                            tvStatus.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_green_background)
                            ?.let {  rlStatus.setBackgroundColor(it) }
                    }

                    ELeaveApplicationStatus.REJECTED -> {
                        tvStatus.text = getString(R.string.rejected)
                        context?.resources?.getColor(R.color.color_text_red)?.let {
                            tvStatus.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_red_background)
                            ?.let {  rlStatus.setBackgroundColor(it) }
                    }

                    ELeaveApplicationStatus.NOT_SEND -> {
                        tvStatus.text = getString(R.string.not_send)
                        context?.resources?.getColor(R.color.color_text_gray2)
                            ?.let {  tvStatus.setTextColor(it) }
                        context?.resources?.getColor(R.color.color_gray_background)
                            ?.let { rlStatus.setBackgroundColor(it) }
                    }
                    else -> {}
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Paints the whole screen from the model: title bar, fields, bottom bars, save button colors
     * and notes. It also sets the current user's avatar beside the note input and attaches the
     * send-icon color watcher.
     */
    internal fun bindView() {
        try {
            bindTitleBar()
            bindContentWithoutNotes()
            bindBottom()
            setBackGroundButtonSave()
            displayNotes()
            // The note input avatar uses the cached full name for the text and the cached userID
            // for the image, not the request's employee.
            view!!.findViewById<AvatarView>(R.id.av).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity,R.color.default_color_avatar)
            )
                .setAvatarFromId(
                    AppPreferences.cacheUserCAndB?.userInfo?.userID.toString()
            )
            validateImageSend()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Formats workingDate as dd/MM/yyyy; a null date is passed on as an empty string.
     */
    private fun bindWorkingDate() {
        try {
            view!!.findViewById<TextView>(R.id.tvWorkingDate).text = DateTimeUtil.convertDateTime(
                mChangeShiftAppEmployeeModel.workingDate ?: "", "dd/MM/yyyy")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the source shift name and its "HH:mm - HH:mm" time, using empty strings when either is
     * null.
     */
    internal fun bindWorkingShiftNameFrom() {
        try {
            view!!.findViewById<TextView>(R.id.tvWorkingShiftNameFrom).text = mChangeShiftAppEmployeeModel.workingShiftNameFrom?:""
            view!!.findViewById<TextView>(R.id.tvCurrentShiftTime).text = mChangeShiftAppEmployeeModel.currentShiftTime?:""
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the target shift name and its time range. The rlEmployee picker and getData call this
     * after updating changeShiftTime.
     */
    private fun bindWorkingShiftNameTo() {
        try {
            view!!.findViewById<TextView>(R.id.tvWorkingShiftNameTo).text = mChangeShiftAppEmployeeModel.workingShiftNameTo
            view!!.findViewById<TextView>(R.id.tvChangeShiftTime).text = mChangeShiftAppEmployeeModel.changeShiftTime?:""
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Works out the approval step that follows the current one. Condition details of the step
     * being evaluated are tested against the model's fields. The first condition group whose
     * details all pass returns its conditionActionStep. If no group passes, or evaluation throws,
     * the result is the starting step plus 1, or the starting step itself in EDIT. Example: in ADD
     * with no group passing, 1 becomes 2.
     */
    private fun calculateNextStep(): Int {
        // Trường hợp thêm mới, có hay ko có quy trình cũng sẽ gửi qua bước thứ 2
        var nextStep = if (state == EntityState.ADD) 1 else mChangeShiftAppEmployeeModel.step ?: 2
        return try {
            // B1: Clear trạng thái isValid
            mProcess?.processApprovalStep?.forEach { step ->
                step.stepDetails?.forEach {
                    it.isValid = false
                }
            }
            // B2: loại bỏ trùng group id
            val mStep = mChangeShiftAppEmployeeModel
            // Serializing through Gson lets conditionFieldName look up any model property by its
            // JSON name. Gson omits null properties, so json.get then throws, and the inner catch
            // ends the evaluation with the default step.
            val json = JSONObject(Gson().toJson(mStep))
            val condition = mProcess?.processApprovalStep
            if (!condition.isNullOrEmpty()) {
                try {
                    // Step n is read at index n - 1; for example, a starting step of 1 reads the
                    // first configured step. An index past the list throws and is caught below,
                    // giving the default result.
                    val mStepTmp = condition[nextStep - 1]
                    // The set keeps each conditionGroupID once, so each group is checked a single
                    // time below.
                    val groupIDs = HashSet<Any>()
                    if (!mStepTmp.stepDetails.isNullOrEmpty()) {
                        var fieldValue: Any // giá trị về nếu là kiểu số đây là giá trị trên mStep, trường hợp khác là index value
                        var conditionValueInt: Int? = null
                        var conditionValueArrayInt: List<Int>
                        for (item in mStepTmp.stepDetails!!) {
                            groupIDs.add(item.conditionGroupID)
                            // fieldValue holds whatever JSONObject parsed for that property, so
                            // its type (Integer, Double, Boolean or String) depends on the model's
                            // JSON.
                            fieldValue = json.get(item.conditionFieldName)
                            when (EConditionType.enumOf(item.conditionType)) {
                                // Single choice: conditionValueID is parsed to an Int and compared
                                // with == against the field. EQUAL passes on a match; DIFFERENT
                                // passes otherwise.
                                EConditionType.CHOOSE_ONE -> {
                                    conditionValueInt = item.conditionValueID?.toInt()
                                    when (EOperatorType.enumOf(item.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (fieldValue == conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (fieldValue != conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }

                                // Multiple choice: conditionValueID is a ";"-separated id list.
                                // For example, "3;7" becomes [3, 7], and EQUAL passes when the
                                // field is 3 or 7. A non-numeric part makes toInt throw, which the
                                // inner catch handles.
                                EConditionType.CHOOSE_MANY -> {
                                    conditionValueArrayInt =
                                        item.conditionValueID?.split(";")?.map { it.toInt() }
                                            ?: listOf()
                                    if (conditionValueArrayInt.isNotEmpty()) {
                                        when (EOperatorType.enumOf(item.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if (conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (!conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                                // Organization choice is parsed and tested the same way as
                                // CHOOSE_MANY: a ";"-separated id list, then membership for EQUAL
                                // and absence for DIFFERENT.
                                EConditionType.CHOOSE_ORGANIZATION -> {
                                    conditionValueArrayInt =
                                        item.conditionValueID?.split(";")?.map { it.toInt() }
                                            ?: listOf()
                                    if (conditionValueArrayInt.isNotEmpty()) {
                                        when (EOperatorType.enumOf(item.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if (conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (!conditionValueArrayInt.contains(fieldValue)) {
                                                    item.isValid = true
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                                // Numeric: the field is cast to Double and truncated toward zero
                                // before comparing. For example, 7.9 becomes 7 and passes EQUAL
                                // against a conditionValue of 7. A field value that is not a
                                // Double throws ClassCastException, which the inner catch handles.
                                EConditionType.NUMBER -> {
                                    conditionValueInt = item.conditionValue
                                    when (EOperatorType.enumOf(item.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if ((fieldValue as Double).toInt() == conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if ((fieldValue as Double).toInt() != conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.BIGGER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() >= conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.BIGGER -> {
                                            if ((fieldValue as Double).toInt() > conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.SMALLER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() <= conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        EOperatorType.SMALLER -> {
                                            if ((fieldValue as Double).toInt() < conditionValueInt) {
                                                item.isValid = true
                                            }
                                        }
                                        // Range checks use the untruncated value against an
                                        // inclusive range: from 2 to 5, both 5.0 and 2.0 pass.
                                        EOperatorType.IN_RANGE -> {
                                            if (fieldValue as Double in item.conditionValueFrom.toDouble()..item.conditionValueTo.toDouble()) {
                                                item.isValid = true
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    // Each group is tested separately, and the first fully passing group met in
                    // HashSet iteration order decides the result.
                    if (groupIDs.size > 0) {
                        // Check từng group
                        groupIDs.forEach { groupID ->
                            val mStepWithGroup =
                                mStepTmp.stepDetails?.filter { it.conditionGroupID == (groupID as? Int) }
                            if ((mStepWithGroup?.size ?: 0) > 0) {
                                // Khi mọi điều kiện trong group đều thỏa mãn thì chuyển tới bước cấu hình của group
                                val errorCount = mStepWithGroup?.count { it.isValid }
                                // The group passes only when the count of valid details equals the
                                // group size. For example, 2 valid out of 2 passes, while 1 out of
                                // 2 does not.
                                if (errorCount == mStepWithGroup?.size) {
                                    // This return inside the inline forEach leaves
                                    // calculateNextStep itself. A null action step falls back to
                                    // the starting step plus 1.
                                    return mStepWithGroup?.get(0)?.conditionActionStep
                                        ?: nextStep + 1
                                }
                            }
                        }
                    }

                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
            // Reached when no group passed. For example, VIEW with a model step of 2 returns 3,
            // while EDIT with step 2 returns 2.
            nextStep + if (state == EntityState.EDIT) 0 else 1
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            nextStep + if (state == EntityState.EDIT) 0 else 1
        }
    }

    /**
     * Only the approver of a request sent to them (toMe and cached employeeID equals approvalToID)
     * gets the action bar; everyone else has it hidden. Which of reject, approve and transfer
     * appear depends on the status and, when isMisa() is false and a process applies, on how far
     * the request is in that process.
     */
    private fun displayBottomAction() {
        try {
            val rootView = requireView()
            val lnBottomAction = rootView.findViewById<LinearLayout>(R.id.lnBottomAction)
            val lnReject = rootView.findViewById<LinearLayout>(R.id.lnReject)
            val lnApprove = rootView.findViewById<LinearLayout>(R.id.lnApprove)
            val lnTransfer = rootView.findViewById<LinearLayout>(R.id.lnTransfer)
            val ivOption = rootView.findViewById<ImageView>(R.id.ivOption)
            if (toMe && AppPreferences.cacheUserCAndB?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.approvalToID) {
                lnBottomAction.visibility = View.VISIBLE
                when (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)) {
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        lnReject.visibility = View.VISIBLE
                        // isProcess is compared with 1.0, 1 and true because the model's value may
                        // arrive as a Double, an Int or a Boolean, and == on Any matches only a
                        // value of the same type.
                        if (!MISACommon.isMisa()) {
                            // Khi trạng thái là chờ duyệt
                            // Nếu mProcess khác null và có quy trình (isApply = true)
                            // isProcess = true
                            if (mProcess != null
                                && (mProcess?.isApply == true)
                                && (mChangeShiftAppEmployeeModel.isProcess == 1.0
                                        || mChangeShiftAppEmployeeModel.isProcess == 1
                                        || mChangeShiftAppEmployeeModel.isProcess == true
                                        )
                            ) {
                                // nextStep 0, or a step equal to the number of configured steps,
                                // marks the final step, so approve is offered instead of transfer.
                                // For example, with 3 steps and step 3, approve shows and transfer
                                // hides.
                                if (mChangeShiftAppEmployeeModel.nextStep == 0 || mChangeShiftAppEmployeeModel.step == mProcess?.processApprovalStep?.size
                                ) {
                                    lnApprove.visibility = if (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                                            == ELeaveApplicationStatus.APPROVED
                                    ) View.GONE else View.VISIBLE
                                    lnTransfer.visibility = View.GONE
                                } else {
                                    lnApprove.visibility = View.GONE
                                    lnTransfer.visibility = if (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                                            == ELeaveApplicationStatus.REJECTED
                                    ) View.GONE else View.VISIBLE
                                }
                                if (lnApprove.visibility == View.GONE && lnTransfer.visibility == View.GONE && lnReject.visibility == View.GONE
                                ) {
                                    // TODO Đây là trường hợp trạng thái đang ở chờ duyệt, nhưng đã chuyển tiếp
                                    lnBottomAction.visibility = View.GONE
                                }
                                // Returning here keeps the default lines below from making both
                                // approve and transfer visible again.
                                return
                            }
                        }

                        // Without an applied process, or when isMisa() is true, a waiting request
                        // offers reject, approve and transfer together.
                        lnApprove.visibility = View.VISIBLE
                        lnTransfer.visibility = View.VISIBLE
                    }
                    // An approved request can still be rejected. The option icon depends on
                    // whether the request runs under a process, and it is always hidden when
                    // isMisa() is true.
                    ELeaveApplicationStatus.APPROVED -> {
                        if (MISACommon.isMisa()) {
                            ivOption.visibility = View.GONE
                        } else {
                            ivOption.visibility =
                                if (mChangeShiftAppEmployeeModel.isProcess == 1.0 || mChangeShiftAppEmployeeModel.isProcess == 1 || mChangeShiftAppEmployeeModel.isProcess == true
                                ) View.VISIBLE else View.GONE
                        }
                        lnReject.visibility = View.VISIBLE
                        lnApprove.visibility = View.GONE
                        lnTransfer.visibility = View.GONE
                    }
                    // A rejected request can still be approved; reject and transfer are hidden.
                    ELeaveApplicationStatus.REJECTED -> {
                        if (MISACommon.isMisa()) {
                            ivOption.visibility = View.GONE
                        } else {
                            ivOption.visibility =
                                if (mChangeShiftAppEmployeeModel.isProcess == 1.0 || mChangeShiftAppEmployeeModel.isProcess == 1 || mChangeShiftAppEmployeeModel.isProcess == true
                                ) View.VISIBLE else View.GONE
                        }
                        lnApprove.visibility = View.VISIBLE
                        lnReject.visibility = View.GONE
                        lnTransfer.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            } else {
                lnBottomAction.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Pushes the model's current note list into the child note fragment; it does nothing while the
     * fragment is null.
     */
    private fun displayNotes() {

        try {
            noteFragment?.setFullNote_(mChangeShiftAppEmployeeModel.notes)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Prepares mChangeShiftAppEmployeeModel and then runs callback. In ADD, the model is built
     * from the cached user, the working date is set and an approver is chosen, and the callback
     * runs synchronously. In the other states, the detail is fetched behind a loader and the
     * callback runs only when the result is not null. Any other state value leaves the model
     * untouched and never calls back.
     */
    fun initBaseModel(callback: () -> Unit) {
        val currentUserInfor = AppPreferences.cacheUserCAndB?.userInfo
        if (state == EntityState.ADD) {
            mChangeShiftAppEmployeeModel = ChangeShiftAppEmployeeModel().apply {
                this.state = EntityState.ADD
                this.jobTitleID = currentUserInfor?.jobTitleID
                this.jobTitleName = currentUserInfor?.jobTitleName
                this.jobPositionName = currentUserInfor?.jobPositionName
                this.jobPositionID = currentUserInfor?.jobPositionID
                this.employeeID = currentUserInfor?.employeeID
                this.employeeName = currentUserInfor?.employeeName
                this.organizationUnitID = currentUserInfor?.organizationUnitID
                this.organizationUnitName = currentUserInfor?.organizationUnitName
                // requestDate is the device's current time, formatted with milliseconds and a zone
                // offset.
                this.requestDate = DateTimeUtil.convertServerTime(
                    DateTime.now().toDate(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            }
            // Uses the planned day when the fragment was opened from a shift plan, and today
            // otherwise.
            if (mShiftPlanDay.isNullOrEmptyOrBlankValue()) {
                mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertServerTime(
                    DateTime.now().toDate(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            } else {
                mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertDateTime(
                    mShiftPlanDay,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            }
            // calculateNextStep reads the model built above, so it has to run after that
            // assignment. In ADD with no passing group it returns 2, so a first step whose
            // stepOrder is 1 takes the cached attendanceEmployee branch instead of
            // bindDirectManager.
            if (mProcess?.isApply == true && !MISACommon.isMisa()) {
                val listStep = mProcess?.processApprovalStep
                val nextStep = calculateNextStep()
                if (listStep?.isNotEmpty() == true) {
                    val firstItem = listStep[0]
                    // The direct manager is used only when the computed step is the first
                    // configured step and its approverType is 1.
                    if (firstItem.stepOrder == nextStep && firstItem.approverType == 1) {
                        bindDirectManager()
                    } else {
                        // This branch reads the cached attendanceEmployee option, not the
                        // changeShiftEmployee option used when no process applies.
                        AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee?.let {
                            mChangeShiftAppEmployeeModel.approvalName = it.approvalName
                            mChangeShiftAppEmployeeModel.approvalToID = it.approvalToID
                        }
                    }
                }
            } else {
                // let returns Unit, which is never null, so run executes only when the cached
                // changeShiftEmployee chain is null, and the direct manager becomes the fallback.
                AppPreferences.cacheUserOptionCnb?.userOptions?.changeShiftEmployee?.let {
                    mChangeShiftAppEmployeeModel.approvalName = it.approvalName
                    mChangeShiftAppEmployeeModel.approvalToID = it.approvalToID
                } ?: run {
                    bindDirectManager()
                }
            }
            callback.invoke()
        } else if (state == EntityState.EDIT || state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
            // The loader is hidden inside the success consumer; if the result is null, the
            // callback and bindView do not run.
            showDialogLoading()
            mPresenter.getDetailChangeShift(id = changeShiftId, successConsumer = { result ->
                hideDialogLoading()
                result?.let {
                    mChangeShiftAppEmployeeModel = it.apply {
                        // The fetched model is marked EDIT whatever the fragment's own state is;
                        // the fragment's state field still controls the UI.
                        this.state = EntityState.EDIT
                    }
                    callback.invoke()
                }
            })
        }
    }

    /**
     * Uses the layout's synthetic view accessors on requireView(), so it must run after the view
     * exists. initView calls it before checkProcess.
     */
    private fun initListener() {
        with(requireView()) {
            // Opens the target-shift picker over listAllWorkingShift with the current target
            // preselected. The chosen code, id, name and "HH:mm - HH:mm" time go into the model,
            // the dependent rows and button colors are repainted, and a toast warns if the choice
            // is a duplicate.
            rlEmployee.setOnClickListener {
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    MISACommon.disableView(it)
                    val supportFragment = parentFragmentManager
                    DialogListWorkShift.newInstance(
                        listAllWorkingShift,
                        EntityState.EDIT,
                        mChangeShiftAppEmployeeModel.workingShiftIDTo
                    ) { _, entityID, workingShiftName, workingShiftTimeFrom, workingShiftTimeTo, timeOnFrom, timeOnTo, entityCode -> // chọn ca xin qua
                        mChangeShiftAppEmployeeModel.apply {
                            workingShiftCodeTo = entityCode
                            workingShiftIDTo = entityID
                            workingShiftNameTo = workingShiftName
                            // Example: times "07:30:00" and "11:30:00" give "07:30 - 11:30".
                            changeShiftTime =
                                String.format(
                                    "%s - %s",
                                    timeOnFrom?.subSequence(0, 5),
                                    timeOnTo?.subSequence(0, 5)
                                )
                        }
                        bindWorkingShiftNameTo()
                        bindEmployeeNameChange()
                        setBackGroundButtonSave()
                        if (isDuplicateShift()) {
                            MISACommon.showToastError(
                                mActivity,
                                getString(com.cyretro.c.amis.R.string.change_shift_duplicate_shift)
                            )
                        }
                    }.show(supportFragment)
                }
            }

            // Opens the source-shift picker over the day's shifts. It fills the From fields and
            // currentShiftTime the same way the target picker fills the To fields.
            rlWorkingShift.setOnClickListener {
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    MISACommon.disableView(it)
                    val supportFragment = parentFragmentManager
                    DialogListWorkShift.newInstance(
                        listWorkingShiftByDate,
                        EntityState.EDIT,
                        mChangeShiftAppEmployeeModel.workingShiftIDFrom
                    ) { _, entityID, workingShiftName, workingShiftTimeFrom, workingShiftTimeTo, timeOnFrom, timeOnTo, entityCode -> // chọn ca muốn đổi
                        mChangeShiftAppEmployeeModel.apply {
                            workingShiftCodeFrom = entityCode
                            workingShiftIDFrom = entityID
                            workingShiftNameFrom = workingShiftName
                            currentShiftTime =
                                String.format(
                                    "%s - %s",
                                    timeOnFrom?.subSequence(0, 5),
                                    timeOnTo?.subSequence(0, 5)
                                )
                        }
                        bindWorkingShiftNameFrom()
                        setBackGroundButtonSave()
                        if (isDuplicateShift()) {
                            MISACommon.showToastError(
                                mActivity,
                                getString(com.cyretro.c.amis.R.string.change_shift_duplicate_shift)
                            )
                        }
                    }.show(supportFragment)
                }
            }

            // Passes the id, or 0 if it is null, with 3 to approveRequest. On success it notifies
            // the caller and rebuilds the model through initBaseModel and bindView; the shift
            // lists are not refetched.
            btReject.setOnClickListener {
                MISACommon.disableView(it)
                mPresenter.approveRequest(
                    arrayListOf(changeShiftId ?: 0),
                    3
                ) {
                    deleteChangeShiftConsumer?.invoke(changeShiftId ?: 0)
                    initBaseModel {
                        bindView()
                    }
                }
            }

            // Calls approveRequest with 1 only when validateButtonSaveOrDraft passes; an invalid
            // form makes the click do nothing.
            btApprove.setOnClickListener {
                MISACommon.disableView(it)
                if (validateButtonSaveOrDraft()) mPresenter.approveRequest(
                    arrayListOf(changeShiftId ?: 0),
                    1
                ) {
                    deleteChangeShiftConsumer?.invoke(changeShiftId)
                    initBaseModel {
                        bindView()
                    }
                }
            }

            ivClose.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            // The dialog opens on workingDate, not on the current changeDate. The !! requires
            // workingDate to parse into a Calendar.
            ivEffectiveChangeDate.setOnClickListener {
                MISACommon.disableView(it)
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    DialogChooseJustSingleDate().apply {
                        setCurrentDate(
                            DateTimeUtil.convertStringToCalendar(mChangeShiftAppEmployeeModel.workingDate)!!)
                        setConsumer { date ->
                            mChangeShiftAppEmployeeModel.changeDate =
                                DateTimeUtil.convertServerTime(
                                    date.time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                )
                            bindChanegDate()
                            setBackGroundButtonSave()
                        }
                    }.show(parentFragmentManager)
                }
            }

            // After a new date is picked, the day's shifts are reloaded for this request id and
            // both shift rows are repainted. The full shift list is then requested again.
            ivWorkingDate.setOnClickListener {
                MISACommon.disableView(it)
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    DialogChooseJustSingleDate().apply {
                        setCurrentDate(
                            DateTimeUtil.convertStringToCalendar(mChangeShiftAppEmployeeModel.workingDate)!!)
                        setConsumer { date ->
                            mChangeShiftAppEmployeeModel.workingDate =
                                DateTimeUtil.convertServerTime(
                                    date.time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                                )
                            bindWorkingDate()
                            setBackGroundButtonSave()
                            showDialogLoading()
                            mPresenter.getListWorkingShiftByDate(
                                mChangeShiftAppEmployeeModel.workingDate ?: "",
                                changeShiftId
                            ) {
                                bindWorkingShiftNameFrom()
                                bindWorkingShiftNameTo()
                                mPresenter.getAllWorkingShift {
                                    listAllWorkingShift.clear()
                                    listAllWorkingShift.addAll(it ?: arrayListOf())
                                }
                                // This runs once getAllWorkingShift has been started, not from
                                // its callback, so the loader can close before listAllWorkingShift
                                // is refilled.
                                hideDialogLoading()
                            }
                        }
                    }.show(parentFragmentManager)
                }
            }

            // Approvers of a request sent to them get ItemOptionPopup; everyone else gets the
            // owner popup. Both are shown under ivOption with the background dimmed.
            ivOption.setOnClickListener {
                MISACommon.disableView(it)
                if (toMe && AppPreferences.cacheUserCAndB?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.approvalToID) {
                    val popup = ItemOptionPopup(mActivity, EditOptionCallback(this@AddEditChangeShiftFragment))
                    // Example: a changeShiftID of 42 gives the suffix "ChangeShift/42".
                    popup.suffix = String.format("%s/%s", "ChangeShift", mChangeShiftAppEmployeeModel.changeShiftID)
                    // contains compares with equals, so isProcess counts as on when it is exactly
                    // Int 1, Double 1.0 or Boolean true.
                    popup.isProcess = arrayListOf(1, 1.0, true)
                        .contains(mChangeShiftAppEmployeeModel.isProcess)
                    popup.status =
                        ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                    popup.showAsDropDown(
                        ivOption,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(popup)
                } else {
                    val popup =
                        OwnerLeaveApplicationOptionPopup(mActivity,
                            ChangeShiftOptionCallback(this@AddEditChangeShiftFragment))
                    popup.status = ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)
                    popup.showAsDropDown(
                        ivOption,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(popup)
                }
            }
            lnReject.setOnClickListener { onRejectClick(it) }
            lnApprove.setOnClickListener { onApproveClick(it) }
            lnTransfer.setOnClickListener { onForwardClick(it) }
            tvSend.setOnClickListener { onSaveProcessClick(it) }
            tvSave.setOnClickListener { onSaveClick(it) }
            tvSaveDraft.setOnClickListener { onSaveDraftClick(it) }
            rlEmployeeChange.setOnClickListener { onChooseEmployeeClick(it) }
            rlApprover.setOnClickListener { onChooseApproverClick(it) }
            // The flag marks that an image pick is in progress; the note fragment's file callback
            // in initView clears it.
            imgChooseImg.setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.selectPictureComment()
            }
            icSendNote.setOnClickListener {
                MISACommon.disableView(it)
                sendNote()
            }
            // Subscribes the debounced reason watcher; its Disposable is kept in reasonDisposable.
            initTextView()
            // Swaps the placeholder row for the real input, shows the image strip only if images
            // are pending, and opens the keyboard on etNote.
            tvNote.setOnClickListener {
                MISACommon.disableView(it)
                lnNote.visibility = View.VISIBLE
                rvImgNote.visibility = if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE
                lnFakeNote.visibility = View.GONE
                MISACommon.showKeyboardWithEditText(etNote)
                etNote.requestFocus()
            }
        }

    }

    /**
     * RejectDialog receives the model in a one-item list and reloads the request through getData
     * once it finishes.
     */
    private fun onRejectClick(v: View) {
        MISACommon.disableView(v)
        val dialog = RejectDialog(arrayListOf(mChangeShiftAppEmployeeModel)) {
            getData()
        }
        dialog.show(mActivity.supportFragmentManager)
    }

    /**
     * When isMisa() is false, the overdue check runs first. A null response shows an error toast.
     * isAllValid leads to the approve dialog, unless the request is under a process with nextStep
     * -1, which shows the process-changed notice. isAllExpired shows the overdue notice. With
     * neither flag set nothing happens.
     */
    private fun onApproveClick(v: View) {
        MISACommon.disableView(v)
        if (!MISACommon.isMisa()) {
            mPresenter.checkOverDue(mChangeShiftAppEmployeeModel.changeShiftID.toString()) { overdueResponse ->
                overdueResponse?.run {
                    if (isAllValid == true) {
                        if ((mChangeShiftAppEmployeeModel.isProcess == 1.0 || mChangeShiftAppEmployeeModel.isProcess == 1 || mChangeShiftAppEmployeeModel.isProcess == true) && mChangeShiftAppEmployeeModel.nextStep == -1) {
                            val dialogInfo = ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.process_changed)
                            )
                            dialogInfo.show(childFragmentManager)
                            // The labeled return leaves only the checkOverDue callback, so the
                            // approve dialog below is skipped.
                            return@checkOverDue
                        }
                        val dialog = ApproveDialog(arrayListOf(mChangeShiftAppEmployeeModel)) {
                            getData()
                        }
                        dialog.show(mActivity.supportFragmentManager)
                    } else if (isAllExpired == true) {
                        val dialogInfo = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        )
                        dialogInfo.show(childFragmentManager)
                    }
                } ?: MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))

            }
        } else {
            // When isMisa() is true, the approve dialog opens directly with no overdue check.
            val dialog = ApproveDialog(arrayListOf(mChangeShiftAppEmployeeModel)) {
                getData()
            }
            dialog.show(mActivity.supportFragmentManager)
        }

    }

    /**
     * With an applied process, nextStep -1 shows the process-changed notice; otherwise the forward
     * dialog gets the employee id and calculateNextStep's result. In every other case the dialog
     * gets a null employee and a fixed -99 step.
     */
    private fun onForwardClick(v: View) {
        MISACommon.disableView(v)
        if (!MISACommon.isMisa()) {
            if (mProcess?.isApply == true) {
                if (mChangeShiftAppEmployeeModel.nextStep == -1) {
                    val dialog = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    )
                    dialog.show(childFragmentManager)
                    return
                }
                val dialog =
                    ForwardDialog(
                        mChangeShiftAppEmployeeModel.employeeID,
                        calculateNextStep(),
                        arrayListOf(
                            mChangeShiftAppEmployeeModel
                        )
                    ) {
                        // On success the screen closes before the caller's list is refreshed.
                        navigator.popFragment()
                        refreshConsumer?.invoke()
                    }
                dialog.show(mActivity.supportFragmentManager)
                return
            }
        }
        val dialog = ForwardDialog(null, -99, arrayListOf(mChangeShiftAppEmployeeModel)) {
            navigator.popFragment()
            refreshConsumer?.invoke()
        }
        dialog.show(mActivity.supportFragmentManager)
    }

    /**
     * Save from the EDIT title bar. After validation and the duplicate check, the request is saved
     * with its current status, or 0 when the status is null, and the screen closes.
     */
    private fun onSaveClick(v: View) {
        MISACommon.disableView(v)
        MISACommon.hideSoftKeyboard(mActivity)
        if (validateButtonSaveOrDraft()) {
            if (isDuplicateShift()) {
                showDuplicateShiftDialog()
                return
            }
            mPresenter.saveChangeShift(mChangeShiftAppEmployeeModel.status ?: 0, mChangeShiftAppEmployeeModel) {
                refreshConsumer?.invoke()
                navigator.popFragment()
            }
        }
    }

    /**
     * Send action. Before saving with 4, the process flags are set: under an applied process, step
     * becomes 1 and nextStep is computed; otherwise isProcess is false.
     */
    private fun onSaveProcessClick(v: View) {
        if (validateButtonSaveOrDraft()) {
            if (isDuplicateShift()) {
                showDuplicateShiftDialog()
                return
            }
            if (!MISACommon.isMisa()) {
                if (mProcess?.isApply == true) {
                    mChangeShiftAppEmployeeModel.isProcess = true
                    mChangeShiftAppEmployeeModel.step = 1
                    // Because step was just set to 1, EDIT with no passing group yields 1, and
                    // ADD, which ignores step, yields 2.
                    mChangeShiftAppEmployeeModel.nextStep = calculateNextStep()
                } else {
                    mChangeShiftAppEmployeeModel.isProcess = false
                }
            } else {
                mChangeShiftAppEmployeeModel.isProcess = false
            }

            mPresenter.saveChangeShift(4, mChangeShiftAppEmployeeModel) {
                refreshConsumer?.invoke()
                navigator.popFragment()
            }
        }
    }

    /**
     * Draft save also stores the chosen approver, remotely through saveToUserOption and locally
     * through addLocalCacheCnBUserOption, before saving with 1.
     */
    private fun onSaveDraftClick(v: View) {
        MISACommon.hideSoftKeyboard(mActivity)
        if (validateButtonSaveOrDraft()) {
            if (isDuplicateShift()) {
                showDuplicateShiftDialog()
                return
            }
            mPresenter.saveToUserOption(mChangeShiftAppEmployeeModel)
            addLocalCacheCnBUserOption(mChangeShiftAppEmployeeModel)
            mPresenter.saveChangeShift(1, mChangeShiftAppEmployeeModel) {
                refreshConsumer?.invoke()
                navigator.popFragment()
            }
        }
    }

    /**
     * Needs a target shift. The chooser lists employees for the working date and target shift, and
     * the callback takes only the first selected employee, so it needs at least one. The button
     * colors are refreshed as soon as the chooser opens, not after the selection.
     */
    private fun onChooseEmployeeClick(v: View) {
        MISACommon.disableView(v)
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) return
        if ((mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0) > 0) {
            navigator.addFragment(
                R.id.flRoot,
                ChooseChangeEmployeeFragment.newInstance(
                    mChangeShiftAppEmployeeModel.workingDate ?: "",
                    mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0,
                    getString(R.string.change_with)
                ) {
                    mChangeShiftAppEmployeeModel.employeeIDChange = it[0].employeeID
                    mChangeShiftAppEmployeeModel.employeeNameChange = it[0].employeeName
                    bindEmployeeNameChange()
                })
            setBackGroundButtonSave()
        }
    }

    /**
     * With an applied process and isMisa() false, ChooseProcessApprovalFragment opens with the
     * current approver preselected and the computed step. Otherwise ChooseEmployeeActivity opens
     * in single-choice mode, and its result comes back through onActivityResult with request code
     * 1234.
     */
    private fun onChooseApproverClick(v: View) {
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) return
        MISACommon.disableView(v)
        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
            val isShowProcess = activity is DetailCnBActivity
            navigator.addFragment(
                R.id.flRoot,
                ChooseProcessApprovalFragment.newInstance(mChangeShiftAppEmployeeModel.employeeID,
                    EnumTimeKeepingType.CHANGE_SHIFT.subSystemCode,
                    getString(R.string.approver),
                    selectedEmployee = if(mChangeShiftAppEmployeeModel.approvalToID != null) AttendanceEmployee(mChangeShiftAppEmployeeModel.approvalToID, employeeName = mChangeShiftAppEmployeeModel.approvalName) else null,
                    step = calculateNextStep()) { approver ->
                    mChangeShiftAppEmployeeModel.approvalToID = approver.employeeID
                    mChangeShiftAppEmployeeModel.approvalName = approver.employeeName
                    bindApprover()
                    setBackGroundButtonSave()
                })
        } else {
            // The list is cleared each time, so it carries at most the current approver into the
            // chooser.
            selectedSingeEmployee?.clear()
            mChangeShiftAppEmployeeModel.run {
                if (approvalToID != null) {
                    val selectedSingeEmployee = AttendanceEmployee()
                    selectedSingeEmployee.employeeID = approvalToID
                    selectedSingeEmployee.employeeName = approvalName
                    selectedSingeEmployee.isSelected = true
                    this@AddEditChangeShiftFragment.selectedSingeEmployee?.add(selectedSingeEmployee)
                }
            }


            val mIntent = Intent(mActivity, ChooseEmployeeActivity::class.java)
            mIntent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
            mIntent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
            mIntent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(selectedSingeEmployee)
            )
            mIntent.putExtra("CHOOSE_EMPLOYEE_TYPE", EChooseEmployee.APPROVER)
            startActivityForResult(mIntent, 1234)
        }

    }

    /**
     * Set in onSubscribe of the reason watcher and disposed in onDestroyView, so the debounced
     * stream stops when the view goes away.
     */
    private var reasonDisposable: Disposable? = null

    override fun onDestroyView() {
        reasonDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * bắt sự thay đổi của ghi chú
     */
    private fun initTextView() {
        // skipInitialValue keeps the text already in the field from marking the form changed. Only
        // edits that pause for 300 ms are delivered, back on the main thread that owns the views.
        requireView().edtReason.textChanges()
            .skipInitialValue().debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(Observable.empty())
            .subscribe(object : Observer<CharSequence> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    reasonDisposable = d
                }

                override fun onNext(t: CharSequence) {
                    if (t != mChangeShiftAppEmployeeModel.reason)
                        setBackGroundButtonSave()
                    mChangeShiftAppEmployeeModel.reason = t.toString()
                }

                // onErrorResumeNext upstream turns any error into an empty completion, so this
                // handler is left empty.
                override fun onError(e: Throwable) {
                }
            })
    }

    //endregion
    //region init recycler view
    private fun initRvNoteImage() {
        // The adapter holds listNoteImageInput itself, so every add, addAll or clear on that list
        // needs notifyDataSetChanged to reach the strip.
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            requireView().rvImgNote.apply {
                layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                adapter = noteImageInputAdapter
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

	/**
	 * Order matters: the image strip and listeners are set up first. checkProcess then fills
	 * mProcess before getData, because initBaseModel and calculateNextStep read it. Finally the
	 * child note fragment is created and attached to frameNote.
	 */
	override fun initView(view: View) {
		try {
			initRvNoteImage()
			// When isMisa() is true the image picker is hidden and a spacer takes its place.
			if (MISACommon.isMisa()){
				requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.GONE
				requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
			}else{
				requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.VISIBLE
				requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE

			}
			initListener()
			checkProcess{
				// getAllWorkingShift and getData are started one after the other; getData does not
				// wait for listAllWorkingShift to be filled.
				mPresenter.getAllWorkingShift {
					listAllWorkingShift = it ?: arrayListOf()
				}
				getData()
			}

			try {
				// Any keyboard open or close re-runs bindBottom; isOpen is not used.
				KeyboardVisibilityEvent.setEventListener(
					mActivity
				) { isOpen ->
					bindBottom()
				}
			} catch (e: Exception) {
				MISACommon.handleException(e)
			}
			// First callback: files picked for a note. Null entries are skipped, the strip shows
			// if any image is pending, and after 300 ms the input gets focus and the keyboard.
			noteFragment = NoteFragmentForAllApplication.newInstance(this,{
				onClickChooseImageComment = false
				if (it.isNotEmpty()) {
					for (file in it) {
						if (file != null) {
							listNoteImageInput.add(file)
						}
					}
				}
				requireView().findViewById<RecyclerView>(R.id.rvImgNote).isVisible =
					listNoteImageInput.isNotEmpty()
				requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
				Handler().postDelayed({
					requireView().findViewById<EditText>(R.id.etNote).requestFocus()
					MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
					noteImageInputAdapter?.notifyDataSetChanged()
				}, 300)
			},{
				// Second callback: a note chosen for editing. After 300 ms its attachments are
				// read from JSON and the text and cursor are loaded into etNote.
				try {
					//action chọn noted
					this.editNote = it
					Handler().postDelayed({
						requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
						// A parse failure is handled and leaves the list empty, so the note opens
						// with no images.
						val listImageInput = try {
							MISACommon.convertJsonToList(
								it.fileAttachs ?: "",
								(object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type)
							)
						} catch (er: Exception) {
							MISACommon.handleException(er)
							arrayListOf<UploadFileChatEntity>()
						}
						requireView().findViewById<RecyclerView>(R.id.rvImgNote).isVisible = !listImageInput.isNullOrEmpty()
						// Existing attachments get only a fileId. sendNote treats items with a
						// fileId as already uploaded and uploads only items whose fileId is blank.
						listNoteImageInput.addAll(listImageInput?.map{p -> FileModel(fileId = p.FileID)}?.toList() ?: arrayListOf())
						noteImageInputAdapter?.notifyDataSetChanged()
						requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
						requireView().findViewById<EditText>(R.id.etNote).requestFocus()
						MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
						requireView().findViewById<EditText>(R.id.etNote).setText(it.content)
						// Places the cursor after the loaded text.
						requireView().findViewById<EditText>(R.id.etNote).setSelection(
							requireView().findViewById<EditText>(
								R.id.etNote
							).text.length
						)
					}, 300)
					bindBottom()
				}catch (e:Exception){
					MISACommon.handleException(e)
				}
			},{},state,EnumTimeKeepingType.CHANGE_SHIFT,{
				// Fourth callback: the placeholder row stays visible unless the note fragment's
				// filter is LOG, and the scroll view then jumps to the bottom.
				requireView().findViewById<LinearLayout>(R.id.lnFakeNote).isVisible =
					!(noteFragment != null && noteFragment!!.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG)
				requireView().findViewById<NestedScrollView>(R.id.nsv).post {
					requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
				}
			})
			navigator.addFragment(R.id.frameNote, noteFragment!!, false)
		}catch (e:Exception){
			MISACommon.handleException(e)
		}
	}

	private fun isDuplicateShift():Boolean{
		try{
			// Flags a duplicate only when another of the day's own shifts has the target ID. Example:
			// From=3, To=5 and the day holds 5 gives true; To=3 gives false because the match
			// equals From. An empty list always gives false.
			return listWorkingShiftByDate.firstOrNull { it.workingShiftID != mChangeShiftAppEmployeeModel.workingShiftIDFrom && it.workingShiftID == mChangeShiftAppEmployeeModel.workingShiftIDTo } != null
		}catch (e:Exception){
			// An exception shows an error toast and the method falls through to false, so the
			// shift is not treated as a duplicate.
			MISACommon.showToastError(context)
		}
		return false
	}

    /**
     * bind dữ liệu ghi chú
     */
    private fun bindNote() {
        // Writes the model's reason into edtReason.
        requireView().edtReason.setText(mChangeShiftAppEmployeeModel.reason)
    }

    //endregion
    //region action
    fun showOptionToMe(): Boolean {
        // True when the request was sent to this user (toMe) and the current user is also its
        // employee.
        return toMe && AppPreferences.cacheUserCAndB?.userInfo?.employeeID == mChangeShiftAppEmployeeModel.employeeID
    }

	private fun validateButtonSaveOrDraft(): Boolean {
		// Starts false, so an exception while checking leaves the form invalid.
		var isValidDraft = false
		try{

			// Null IDs count as 0 and fail. The duplicate check is last and shows no dialog.
			isValidDraft = (!mChangeShiftAppEmployeeModel.workingDate.isNullOrEmptyOrBlankValue()) &&
					((mChangeShiftAppEmployeeModel.workingShiftIDFrom ?: 0) > 0) && ((mChangeShiftAppEmployeeModel.workingShiftIDTo ?: 0) > 0) &&
					(!mChangeShiftAppEmployeeModel.changeDate.isNullOrEmptyOrBlankValue()) && (!mChangeShiftAppEmployeeModel.reason.isNullOrEmptyOrBlankValue()) && ((mChangeShiftAppEmployeeModel.approvalToID ?: 0) > 0) && !isDuplicateShift()
		}catch (e:Exception){
			MISACommon.handleException(e)
		}
		return isValidDraft
	}

    /**
     * check có null ko
     */
    private fun checkHaveNotNullOfID(): Boolean {
        // Returns true unconditionally.
        return true
    }

    //endregion

    // Gathers the note text and attached images and sends them: creates a new note or
    // edits an existing one, uploading any pending images first.
    private fun sendNote() {
        // A blank text with no pending images sends nothing.
        if (view!!.findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() && listNoteImageInput.isEmpty()) {
            return
        }
        // Four paths follow: a new note or an edit of editNote, each either kept in the model
        // (ADD) or sent through presenter.addEditNote (other states).
        if (editNote == null) {
            if (state == EntityState.ADD) {
                if (listNoteImageInput.isNotEmpty()) {
                    // The loader stays up until uploadImage reports back; the note is built inside
                    // that callback so it can carry the uploaded files.
                    showDialogLoading()
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        // In ADD the request has no id yet, so the note is prepended to the
                        // model's list with state ADD instead of being sent. fileAttachs is the
                        // JSON of the upload result.
                        mChangeShiftAppEmployeeModel?.notes?.add(
                            index = 0,
                            element = Note(
                                content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                noteType = 6,
                                userID = AppPreferences.getCacheUserCAndB()?.userInfo?.userID,
                                userName = AppPreferences.getCacheUserCAndB()?.userInfo?.fullName,
                                tenantID = AppPreferences.getCacheUserCAndB()?.userInfo?.tenantID,
                                createdDate = convertDateToString(Calendar.getInstance().time),
                                state = EntityState.ADD,
                                fileAttachs = Gson().toJson(it)
                            )
                        )
                        noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                        view?.findViewById<EditText>(R.id.etNote)?.setText("")
                        listNoteImageInput.clear()
                        noteImageInputAdapter?.notifyDataSetChanged()
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // Without images the note is added locally with no attachments, and both the
                    // note fragment and displayNotes are refreshed.
                    mChangeShiftAppEmployeeModel.notes?.add(
                        index = 0,
                        element = Note(
                            content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            noteType = 6,
                            userID = AppPreferences.getCacheUserCAndB()?.userInfo?.userID,
                            userName = AppPreferences.getCacheUserCAndB()?.userInfo?.fullName,
                            tenantID = AppPreferences.getCacheUserCAndB()?.userInfo?.tenantID,
                            createdDate = DateTimeUtil.convertDateToString(
                                Calendar.getInstance().time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ),
                            state = EntityState.ADD
                        )
                    )
                    noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                    displayNotes()
                    MISACommon.hideKeyBoard(mActivity)
                }
            } else {
                //thêm edit
                if (listNoteImageInput.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        mPresenter.addEditNote(
                            content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimeKeeperId = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                            state = 1,
                            noteId = null,
                            fileAttach = Gson().toJson(it),
                            successConsumer = { note, noteState ->
                                addEditNotSuccess(
                                    note,
                                    noteState
                                )
                            }
                        )
                    }
                } else {
                    mPresenter.addEditNote(
                        content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        updateTimeKeeperId = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                        state = 1,
                        noteId = null,
                        fileAttach = Gson().toJson(ArrayList<DataUploadFileEntity>()),
                        successConsumer = { note, noteState ->
                            addEditNotSuccess(
                                note,
                                noteState
                            )
                        }
                    )
                }
            }
        } else {
            // Editing a note in ADD only changes the local Note object; nothing is sent. Only
            // items whose fileId is blank still need uploading.
            if (state == EntityState.ADD) {
                // kiểm tra upload ảnh
                val uploadFile = listNoteImageInput.filter {
                    it.fileId.isNullOrEmptyOrBlankValue()
                }
                if (uploadFile.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(uploadFile as ArrayList<FileModel>) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val fileAttachs = arrayListOf<DataUploadFileEntity>()
                        // Attachments already uploaded keep their id and name, and the new uploads
                        // are appended after them.
                        fileAttachs.addAll(listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                        fileAttachs.addAll(it.map {
                            // The Gson round trip turns each upload result into a
                            // DataUploadFileEntity by matching JSON field names.
                            Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                        })
                        editNote?.fileAttachs = Gson().toJson(fileAttachs)
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // sửa nội dung
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    // sửa fileAttachs
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().apply {
                            this.fileID = it.fileId
                            this.fileName = it.fileName
                        }
                    })
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    editNote = null
                    listNoteImageInput.clear()
                    noteImageInputAdapter?.notifyDataSetChanged()

                    noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                    MISACommon.hideKeyBoard(mActivity)
                }
            } else {
                // kiểm tra upload ảnh
                val uploadFile = listNoteImageInput.filter {
                    it.fileId.isNullOrEmptyOrBlankValue()
                }
                if (uploadFile.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(uploadFile as ArrayList<FileModel>) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val fileAttachs = arrayListOf<DataUploadFileEntity>()
                        fileAttachs.addAll(listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                        fileAttachs.addAll(it.map {
                            Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                        })
                        editNote?.fileAttachs = Gson().toJson(fileAttachs)
                        // The arguments, noteId included, are evaluated before editNote is cleared
                        // on the following lines, so the call still receives the note's id.
                        mPresenter.addEditNote(
                            content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimeKeeperId = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                            state = 2,
                            noteId = editNote?.noteID,
                            fileAttach = editNote?.fileAttachs,
                            successConsumer = { note, noteState ->
                                addEditNotSuccess(
                                    note,
                                    noteState
                                )
                            }
                        )
                        editNote = null
                        listNoteImageInput.clear()
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // With no new uploads, the attachment JSON is rebuilt from the pending list
                    // and sent with state 2 straight away.
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    // sửa fileAttachs
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().apply {
                            this.fileID = it.fileId
                            this.fileName = it.fileName
                        }
                    })
                    mPresenter.addEditNote(
                        content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        updateTimeKeeperId = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                        state = 2,
                        noteId = editNote?.noteID,
                        fileAttach = editNote?.fileAttachs,
                        successConsumer = { note, noteState ->
                            addEditNotSuccess(
                                note,
                                noteState
                            )
                        }
                    )
                }
            }
        }
    }

	override fun getPresenter(): AddEditChangeShiftPresenter {
		// The presenter shares the base fragment's compositeDisposable.
		return AddEditChangeShiftPresenter(this, compositeDisposable)
	}

	/**
	 * Only the colors change. When the form is valid, the draft button gets black text and send
	 * turns blue; otherwise both buttons are gray with white text. The buttons stay clickable, and
	 * their handlers validate again.
	 */
	private fun setBackGroundButtonSave() {
		if (validateButtonSaveOrDraft()) {
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setBackgroundResource(R.drawable.selector_button_gray)
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setTextColor(mActivity.resources.getColor(R.color.black))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setTextColor(mActivity.resources.getColor(R.color.white))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setBackgroundResource(R.drawable.selector_button_blue)
		} else {
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setBackgroundResource(R.drawable.selector_button_gray)
			requireView().findViewById<TextView>(R.id.tvSaveDraft)
				.setTextColor(mActivity.resources.getColor(R.color.white))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setTextColor(mActivity.resources.getColor(R.color.white))
			requireView().findViewById<TextView>(R.id.tvSend)
				.setBackgroundResource(R.drawable.selector_button_gray)
		}
	}

	private fun showDuplicateShiftDialog() {
		// Shows a warning with no title and an OK action that does nothing beyond closing.
		val _dialogNotice =
			DialogWarning.newInstance(
				null,
				getString(R.string.change_shift_duplicate_shift)
			)
		_dialogNotice.setOnClickAccept { }
		_dialogNotice.show(parentFragmentManager)
	}

	private fun validateImageSend() {
		try{
			// Colors the send icon from the trimmed note text: "  " stays gray, while "ok" turns
			// it blue.
			requireView().findViewById<EditText>(R.id.etNote).addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				}

				override fun afterTextChanged(s: Editable?) {
					if (s.toString().trim() == "") {
						requireView().findViewById<ImageView>(R.id.icSendNote)
							.setColorFilter(
								resources.getColor(R.color.color_send_gray)
							)
					} else {
						requireView().findViewById<ImageView>(R.id.icSendNote)
							.setColorFilter(
								resources.getColor(R.color.colorPrimaryBlue)
							)
					}
				}
			})
		}
		catch(e:Exception){
			MISACommon.handleException(e)
		}

	}

	/**
	 * When isMisa() is true, no setting is fetched, mProcess keeps its current value and consumer
	 * runs immediately. Otherwise consumer runs only after the presenter delivers the setting.
	 */
	fun checkProcess(consumer:()->Unit){
		if (!MISACommon.isMisa()) {
			mPresenter.getChangeShiftProcessSetting{
				mProcess = it
				consumer()
			}
		}else{
			consumer()
		}
	}

	fun convertDateToString(date: Date?):String?{
		// Formats a date as "yyyy-MM-dd'T'HH:mm:ss.SSS" with no zone offset, as sendNote's ADD
		// path uses for note creation times.
		return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
	}

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_change_shift
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the approver chooser's code 1234 with RESULT_OK. An empty or missing
        // selection clears the approver, so validateButtonSaveOrDraft then fails on approvalToID;
        // otherwise the first selected employee becomes the approver.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            val json = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
            val token = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val listSelectedEmployee = MISACommon.convertJsonToList<AttendanceEmployee>(json, token)
            if (listSelectedEmployee.isNullOrEmpty()) {
                mChangeShiftAppEmployeeModel.approvalName = ""
                mChangeShiftAppEmployeeModel.approvalToID = null
            } else {
                mChangeShiftAppEmployeeModel.approvalToID = listSelectedEmployee[0].employeeID
                mChangeShiftAppEmployeeModel.approvalName = listSelectedEmployee[0].employeeName
            }
            bindApprover()
            setBackGroundButtonSave()
        }
    }

    // Handling behavior displayed at the approver when it is an invalid user
    override fun onInvalidApproverRequest() {
        try {
            // The notice goes to childFragmentManager, so it belongs to this fragment rather than
            // to the activity.
            val modernDialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            modernDialog.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}









