/*
 * detailRecommendedWork is the one model that this form reads from and writes into. initView
 * either asks the presenter for a saved request, which arrives in onSuccessDetailMissionAllowance,
 * or builds a new one from cached user data. Each picker first copies the typed text into the
 * model with readForm, then changes one field and calls bindView. bindView redraws the form,
 * attaches the note panel for saved requests and runs validate, which reports to validConsumer. A
 * save goes through the presenter, and on success the request is stored as a user option,
 * callBackData runs and the screen closes.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.response.base.DuplicateApplication
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ChooseListWorkAddressDialog
import java.util.Calendar

/**
 * The information tab of a business-trip allowance request: dates (the number of days is worked
 * out by the server), place, purpose, description, approver and notes. The parent screen's save,
 * draft and send buttons call processSendAndSaveDraft; the advance tab hands its advances in with
 * getPriceMoneyAdvances.
 */
class AddEditRecommendedWorkInformationFragment :
    BaseFragment<IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    /**
     * Only VIEW makes the form read-only. A null value leaves it editable.
     */
    var stateScreen: Int? = null
    /**
     * Only its missionAllowanceID is read, to choose between loading a saved request and starting
     * a new one.
     */
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    var ofMe: Boolean? = null
    var callBackData: (() -> Unit)? = null
    /**
     * Receives the result of every validate call.
     */
    var validConsumer: ((Boolean) -> Unit)? = null
    /**
     * Replaced as a whole by fillNewRequest or by a loaded detail. The pickers change single
     * fields of it.
     */
    var detailRecommendedWork = DetailRecommendedWorkEntity()
    var timeSheetConfig: TimeSheetConfig? = null
    /**
     * Created once, and only for a request that already has a missionAllowanceID.
     */
    private var noteFragment: NoteFragmentForAllApplication? = null
    /**
     * onActivityResult uses this to recognise the approver picker's result.
     */
    private val requestCode = 9998

    override fun getPresenter(): IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationPresenter =
        AddEditRecommendedWorkInformationPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_add_edit_recommended_work_information

    override fun initView(view: View) {
        try {
            val editable = stateScreen != EntityState.VIEW
            listOf(R.id.tvFromDate, R.id.tvToDate, R.id.tvLocation, R.id.tvApprover).forEach {
                view.findViewById<TextView>(it).isEnabled = editable
            }
            // The description has no watcher because validate does not require it.
            listOf(R.id.etPurpose, R.id.etDescription).forEach { view.findViewById<EditText>(it).isEnabled = editable }
            view.findViewById<TextView>(R.id.tvFromDate).setOnClickListener { chooseDate(true) }
            view.findViewById<TextView>(R.id.tvToDate).setOnClickListener { chooseDate(false) }
            view.findViewById<TextView>(R.id.tvLocation).setOnClickListener { chooseLocation() }
            view.findViewById<TextView>(R.id.tvApprover).setOnClickListener { chooseApprover() }
            // Only afterTextChanged acts, so every edit of the purpose recomputes validity.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = validate()
            }
            view.findViewById<EditText>(R.id.etPurpose).addTextChangedListener(watcher)
            view.findViewById<ImageView>(R.id.icSendNote).setOnClickListener { sendNote() }
            // A saved request is loaded from the server and bound in
            // onSuccessDetailMissionAllowance. A new one is built locally right away.
            if (recommendedWorkEntity?.missionAllowanceID != null) {
                mPresenter.getDetailMissionAllowance(recommendedWorkEntity?.missionAllowanceID)
            } else {
                fillNewRequest()
            }
            // The config is fetched in both cases and stored in timeSheetConfig.
            mPresenter.getConfigMissionAllowance()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** A new request is the signed-in employee's, sent to the approver saved from the last request. */
    private fun fillNewRequest() {
        // Without a cached user, the employee fields stay null.
        val user = AppPreferences.cacheUserCAndB?.userInfo
        // A null option leaves the approver empty, so validate fails until one is picked.
        val option = AppPreferences.cacheUserOptionCnb?.userOptions?.missionAllowanceEmployee
        detailRecommendedWork = DetailRecommendedWorkEntity(
            employeeID = user?.employeeID,
            employeeName = user?.employeeName ?: user?.fullName,
            employeeCode = user?.employeeCode?.toString(),
            organizationUnitID = user?.organizationUnitID,
            organizationUnitName = user?.organizationUnitName,
            jobPositionID = user?.jobPositionID,
            jobPositionName = user?.jobPositionName,
            approvalToID = option?.approvalToID,
            approvalName = option?.approvalName,
            supportIDs = option?.supportIDs,
            supportNames = option?.supportNames,
            relationShipIDs = option?.relationShipIDs,
            relationShipNames = option?.relationShipNames,
            notes = arrayListOf(),
            listAdvancePayment = arrayListOf(),
            state = EntityState.ADD
        )
        // Binds at once, because no server call is needed for a new request.
        bindView()
    }

    private fun bindView() {
        // Returns when there is no view. The model keeps whatever the caller already changed.
        val view = view ?: return
        val detail = detailRecommendedWork
        view.findViewById<TextView>(R.id.tvEmployeeName).text = detail.employeeName
        view.findViewById<TextView>(R.id.tvOrganizationUnit).text = detail.organizationUnitName
        view.findViewById<TextView>(R.id.tvFromDate).text = displayDate(detail.fromDate)
        view.findViewById<TextView>(R.id.tvToDate).text = displayDate(detail.toDate)
        // A null leaveDay shows an empty field rather than "null".
        view.findViewById<EditText>(R.id.edtNumOfDay).setText(detail.leaveDay?.toString() ?: "")
        view.findViewById<TextView>(R.id.tvLocation).text = detail.location
        view.findViewById<EditText>(R.id.etPurpose).setText(detail.purpose)
        view.findViewById<EditText>(R.id.etDescription).setText(detail.description)
        view.findViewById<TextView>(R.id.tvApprover).text = detail.approvalName
        // The note input appears only for a saved request, because sendNote uses
        // missionAllowanceID as the note's parentID.
        view.findViewById<View>(R.id.lnNoteInput).visibility =
            if (detail.missionAllowanceID != null) View.VISIBLE else View.GONE
        // The null check keeps later rebinds from adding a second note panel.
        if (noteFragment == null && detail.missionAllowanceID != null) {
            // The consumers do nothing here. With a null stateScreen the panel gets VIEW, which is
            // not ADD, so deleting a note that has an id goes to the server.
            noteFragment = NoteFragmentForAllApplication.newInstance(this, { }, { }, { }, stateScreen ?: EntityState.VIEW,
                EnumTimeKeepingType.MISSION_ALLOWANCE, { })
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        }
        // Each rebind passes the notes in again, which sets the note panel back to its first page.
        noteFragment?.setFullNote(detail.notes)
        validate()
    }

    /**
     * A null or empty date shows as an empty string. Any other date is shown as dd/MM/yyyy.
     */
    private fun displayDate(date: String?): String =
        if (date.isNullOrEmpty()) "" else DateTimeUtil.convertDateTime(date, "dd/MM/yyyy")

    private fun chooseDate(isFrom: Boolean) {
        // The picker opens on today's date, not on the stored one.
        val calendar = Calendar.getInstance()
        DatePickerDialog(mActivity, { _, year, month, day ->
            calendar.set(year, month, day, 0, 0, 0)
            // Without readForm first, bindView would overwrite the purpose and description just
            // typed with the old model values.
            readForm()
            val date = DateTimeUtil.convertDateToString(calendar.time, DateTimeUtil.FORMAT_DATE_SEND_TO_SEVER)
            if (isFrom) detailRecommendedWork.fromDate = date else detailRecommendedWork.toDate = date
            bindView()
            // The day count is asked for after the redraw, so it arrives later than the new date.
            calculateLeaveDay()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** Once both dates are set, the server counts the working days between them. */
    private fun calculateLeaveDay() {
        // Nothing is asked until both dates are set.
        val from = detailRecommendedWork.fromDate ?: return
        val to = detailRecommendedWork.toDate ?: return
        val callback = LeaveDayCallback(this)
        // A null employeeID is sent as 0.
        mPresenter.calculateLeaveDay(from, to, detailRecommendedWork.employeeID ?: 0) { callback.onLeaveDaySelected(it) }
    }

    private fun chooseLocation() {
        // The current place is handed to the dialog as its starting value.
        val current = WorkAddressData(businessLocationID = detailRecommendedWork.locationID,
            businessLocationName = detailRecommendedWork.location)
        ChooseListWorkAddressDialog.newInstance(current) {
            readForm()
            detailRecommendedWork.locationID = it.businessLocationID
            detailRecommendedWork.location = it.businessLocationName
            bindView()
        }.show(childFragmentManager)
    }

    private fun chooseApprover() {
        // With no approver, an empty string is sent. Otherwise a one-item JSON list is sent, with
        // the current approver marked as selected.
        val selected = if (detailRecommendedWork.approvalToID == null) "" else MISACommon.convertObjectToJson(
            arrayListOf(AttendanceEmployee().apply {
                employeeID = detailRecommendedWork.approvalToID
                employeeName = detailRecommendedWork.approvalName
                isSelected = true
            }))
        val intent = Intent(context, ChooseEmployeeActivity::class.java)
            .putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.tk_approver))
            .putExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
            .putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, selected)
            .putExtra("CHOOSE_EMPLOYEE_TYPE", EChooseEmployee.APPROVER)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks leave the form untouched.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) return
        readForm()
        // A missing extra is parsed as an empty string. If the parsed list is null or empty,
        // firstOrNull gives null, which clears both approver fields.
        val chosen = MISACommon.convertJsonToList<AttendanceEmployee>(
            data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "", SelectedEmployeeListToken().type)
        detailRecommendedWork.approvalToID = chosen?.firstOrNull()?.employeeID
        detailRecommendedWork.approvalName = chosen?.firstOrNull()?.employeeName
        bindView()
    }

    /** Keeps what was typed, before a pick rebinds the form from detailRecommendedWork. */
    private fun readForm() {
        val view = view ?: return
        detailRecommendedWork.purpose = view.findViewById<EditText>(R.id.etPurpose).text.toString().trim()
        detailRecommendedWork.description = view.findViewById<EditText>(R.id.etDescription).text.toString().trim()
        // leaveDay is overwritten only when the field parses as a number. An empty or non-numeric
        // field keeps the old value.
        view.findViewById<EditText>(R.id.edtNumOfDay).text.toString().toDoubleOrNull()?.let { detailRecommendedWork.leaveDay = it }
    }

    private fun validate() {
        val view = view ?: return
        // The required fields are both dates, the location, the approver and a non-blank purpose.
        // The description and the day count are not checked.
        val valid = !detailRecommendedWork.fromDate.isNullOrEmpty() && !detailRecommendedWork.toDate.isNullOrEmpty()
                && !detailRecommendedWork.location.isNullOrEmpty() && detailRecommendedWork.approvalToID != null
                && view.findViewById<EditText>(R.id.etPurpose).text.isNotBlank()
        validConsumer?.invoke(valid)
    }

    /** Saves the request: code ADD sends it for approval, DRAFT keeps it unsent, EDIT keeps its status. */
    fun processSendAndSaveDraft(code: Int) {
        try {
            // readForm runs first, so text typed since the last pick is saved too.
            readForm()
            // state follows from whether the request has an id, not from stateScreen.
            detailRecommendedWork.state = if (detailRecommendedWork.missionAllowanceID == null) EntityState.ADD else EntityState.EDIT
            // Any other code, such as EDIT, leaves isDraft and status as they were.
            when (code) {
                EStatusRecommendedWork.ADD.code -> {
                    detailRecommendedWork.isDraft = false
                    detailRecommendedWork.status = ELeaveApplicationStatus.WAITING_APPROVE.code
                }
                EStatusRecommendedWork.DRAFT.code -> {
                    detailRecommendedWork.isDraft = true
                    detailRecommendedWork.status = ELeaveApplicationStatus.NOT_SEND.code
                }
            }
            mPresenter.addAndEditMissionAllowance(detailRecommendedWork)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** Sends a saved, unsent request for approval from the option menu. */
    fun processSendTop() {
        // The reply comes through onSuccessUpdateRequestMissionAllowance, which refreshes the
        // caller and closes the screen.
        mPresenter.updateRequestMissionAllowance(
            UpdateRequestParam(detailRecommendedWork.missionAllowanceID?.toString(), ELeaveApplicationStatus.WAITING_APPROVE.code), true)
    }

    /** The advance tab's list; its total is worked out by the presenter. */
    fun getPriceMoneyAdvances(paymentAdvances: ArrayList<PaymentAdvanceEntity>) {
        detailRecommendedWork.listAdvancePayment = paymentAdvances
        // The sum comes back through viewTotalPrice.
        mPresenter.sumTotalPrice(paymentAdvances)
    }

    private fun sendNote() {
        val etNote = view?.findViewById<EditText>(R.id.etNote) ?: return
        val content = etNote.text.toString().trim()
        // Text that is empty after trimming sends nothing.
        if (content.isEmpty()) return
        val user = AppPreferences.cacheUserCAndB?.userInfo
        mPresenter.addAndEditNote(Note(content = content, parentID = detailRecommendedWork.missionAllowanceID, state = EntityState.ADD,
            userID = user?.userID, userName = user?.fullName, tenantID = user?.tenantID), true)
        // The input is cleared right after the call, before the server answers.
        etNote.setText("")
    }

    override fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?) {
        // A null detail keeps the current model, but the form is still rebound.
        detail?.let { detailRecommendedWork = it }
        bindView()
    }

    override fun onSuccessDeleteMissionAllowance() {
        navigator.popFragment()
    }

    override fun getConfigMissionAllowanceSuccess(timesheetConfig: TimeSheetConfig?) {
        timeSheetConfig = timesheetConfig
    }

    override fun onLimitSend(limitSend: Any?) {
        // A null limit shows as an empty string in the message.
        MISACommon.showToastError(mActivity, getString(R.string.update_timekeeper_create_over_limit, limitSend?.toString() ?: ""))
    }

    override fun onFail(message: String?) {
        MISACommon.showToastError(mActivity, message)
    }

    override fun onInvalidApproverRequest() {
        MISACommon.showToastError(mActivity, getString(R.string.invalid_approver_request))
    }

    override fun viewTotalPrice(total: Int, totalPrice: Long) {
        // The total is stored in AdvanceAmount and goes to the server with the next save.
        detailRecommendedWork.AdvanceAmount = totalPrice
    }

    override fun onAddEditNoteSuccess(note: Note?, isAdded: Boolean?) {
        note ?: return
        if (detailRecommendedWork.notes == null) detailRecommendedWork.notes = arrayListOf()
        // A new note goes in at index 0, so the newest note comes first. An edited note is not
        // added again, and the list is just handed back to the panel.
        if (isAdded == true) detailRecommendedWork.notes?.add(0, note)
        noteFragment?.setFullNote_(detailRecommendedWork.notes, isAdded == true)
        NoteCallback.onNoteReceived(note)
    }

    override fun onSuccessAddAndEditMissionAllowance() {
        // The user option is saved before callBackData runs and the screen closes.
        mPresenter.saveToUserOption(detailRecommendedWork)
        callBackData?.invoke()
        navigator.popFragment()
    }

    override fun onSuccessUpdateRequestMissionAllowance(isTop: Boolean?) {
        callBackData?.invoke()
        navigator.popFragment()
    }

    override fun onDuplicateApplication(data: DuplicateApplication?) {
        // The duplicate details in data are not shown. Only a fixed message appears.
        MISACommon.showToastError(mActivity, getString(R.string.tk_duplicate_request))
    }

    companion object {
        /**
         * initView reads these values, so they must be set before the fragment is added.
         */
        fun newInstance(
            stateScreen: Int?,
            recommendedWorkEntity: RecommendedWorkEntity?,
            ofMe: Boolean?,
            callBackData: (() -> Unit)?,
            validConsumer: (Boolean) -> Unit
        ) = AddEditRecommendedWorkInformationFragment().apply {
            this.stateScreen = stateScreen
            this.recommendedWorkEntity = recommendedWorkEntity
            this.ofMe = ofMe
            this.callBackData = callBackData
            this.validConsumer = validConsumer
        }
    }
}
