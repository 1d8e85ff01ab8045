package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.response.base.DataLimit
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable

class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(), IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    var mTypeIntent: Int? = null
    var consumer: (() -> Unit)? = null
    var mProcess: ApplicationProcessApproval? = null
    var editNote: Note? = null
    var onClickChooseImageComment: Boolean = false
    private var state = EntityState.ADD
    var noteFragment: NoteFragmentForAllApplication? = null
    private lateinit var updateTimekeeper: UpdateTimekeeper
    private var ofMe: Boolean? = false
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var listNoteImageInput = ArrayList<FileModel>()
    var notePage = 1
    private val requestCode = 0
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    var stringValidStartTimeRange: String? = null
    var stringValidBreakTimeRange: String? = null

    /**
     * Send is enabled only while an approver name is shown.
     */
    private fun validateButtonSend() {
        var canValidate = false
        if (!TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tvPersonAccept).text)
        ) {
            canValidate = true
        }
        
        requireView().findViewById<AppCompatTextView>(R.id.btnSend).buttonIsEnable(canValidate)
    }

    fun handleVerifiresWithConstraint(view: View) {
        // Only steps with processStepId 0 fill the fields; if there are several, the last one's
        // values remain.
        updateTimekeeper.processApprovals?.forEach {
            if (it?.processStepId == 0) {
                updateTimekeeper.timekeepingTypeIds?.let { serverType ->
                    view.findViewById<TextView>(R.id.tvTypeLeave).text = TimesheetUtils.getTypeTimekeeping(
                        context?.resources, serverType
                    )
                }
                mProcess = it
                updateTimekeeper.hours = it.hours
                // The posted block runs only after this whole function has returned, so
                // handleDateSelected sees the time, break and hours fields already filled below.
                Handler(Looper.getMainLooper()).post {
                    handleDateSelected(it.startTime ?: "", mTypeIntent, it.isEndDate ?: false, view)
                }
                view.findViewById<TextView>(R.id.tvStartTimekeeper).text =
                    TimesheetUtils.formatBetWeenHour(it.startTime, it.endTime, true)
                view.findViewById<TextView>(R.id.tvStartBreakTimekeeper).text =
                    updateTimekeeper.getTimeWithState().first
                view.findViewById<TextView>(R.id.tvEndTimekeeper).text =
                    updateTimekeeper.getTimeWithState().second

                view.findViewById<TextView>(R.id.tvEndBreakTimekeeper).text =
                    TimesheetUtils.formatBetWeenHour(it.startBreak, it.endBreak, true)
                // Hours are computed from the displayed start and end strings, not from it.hours.
                view.findViewById<TextView>(R.id.tvHours).text =
                    TimesheetUtils.getNumberOfHoursNotZero(updateTimekeeper.getTimeWithState().first, updateTimekeeper.getTimeWithState().second ).toStringFormat2()
            }
        }
    }

    fun handleApproval(context: Context, viewApprovals: TextView) {
        mApprovalName = TimesheetUtils.getWithApprovalId(context, updateTimekeeper.processApprovals)?.ApproverName
        // id comes from the first step with processStepId 5; the fallback loop below replaces both
        // name and id with the last such step.
        var id = updateTimekeeper.processApprovals?.firstOrNull { it?.processStepId == 5 }?.userID
        if (mApprovalName.isNullOrEmpty()) {
            updateTimekeeper.processApprovals?.forEach {
                if (it?.processStepId == 5) {
                   mApprovalName = it.approverName
                    id = it.userID
                }
            }
        }
        AppPreferences.setString(APPROVAL_NAME_TIME_KEEPER, mApprovalName)
        AppPreferences.setString(APPROVAL_ID_TIME_KEEPER, id)
        // A userID that is not a number gives a null mApprovalID.
        mApprovalID = id?.toIntOrNull()
        viewApprovals.text = mApprovalName
    }

    @SuppressLint("RtlHardcoded")
    fun handleGetDataToSend(view: View) {
        // The stored reason is read once and then cleared, so a later send does not pick it up
        // again.
        val dateReason = AppPreferences.getString(REASON_UPDATE_TIME_KEEPER)
        AppPreferences.setString(REASON_UPDATE_TIME_KEEPER, "")
        val listUrl = view.findViewById<AnImageView>(R.id.imgAttach).getAllData()
            ?.filter {  it.state != EntityState.DELETE }?.mapNotNull { it.filePath }
        val postUrl = view.findViewById<AnImageView>(R.id.imgPostAttach).getAllData()
            ?.filter {  it.state != EntityState.DELETE }?.mapNotNull { it.filePath }
        // An upload starts only when the entity has no files yet, and only one list is uploaded,
        // with imgAttach taking priority over imgPostAttach.
        if (!listUrl.isNullOrEmpty() && updateTimekeeper.files.isNullOrEmpty()) {
            mPresenter.uploadFile(
                FormatRequestBodyUtils.getListMediaFile(listUrl),
                PartListImage.TIME_KEEPER
            )
        } else if (!postUrl.isNullOrEmpty() && updateTimekeeper.files.isNullOrEmpty()) {
            mPresenter.uploadFile(
                FormatRequestBodyUtils.getListMediaFile(postUrl),
                PartListImage.TIME_KEEPER
            )
        } else {
            // Unlike the filtered lists above, this keeps entries in DELETE state.
            val listFile = arrayListOf<FileModel>()
            listFile.addAll(view.findViewById<AnImageView>(R.id.imgAttach).getAllData() ?: listOf())
            listFile.addAll(view.findViewById<AnImageView>(R.id.imgPostAttach).getAllData() ?: listOf())
            setDataForUploadFile(listFile)
        }

        updateTimekeeper.problemId = null
        updateTimekeeper.reason = ""
        updateTimekeeper.reason = view.findViewById<AppCompatTextView>(R.id.tvTitleTimekeeperDetail).text.toString()
        updateTimekeeper.PlaceFrom = ""
        updateTimekeeper.PlaceTo = ""
        updateTimekeeper.locationProcess = ""
        // pos ends at the index of the last step with processStepId 5, or stays 0 if there is
        // none.
        var pos = 0
        updateTimekeeper.processApprovals?.let {
            it.forEachIndexed { index, approvalInfoModel ->
                if (approvalInfoModel?.processStepId == 5) {
                    pos = index
                }
            }
        }
        if (updateTimekeeper.processApprovals.isNullOrEmpty()) {
            this.ApprovalStepId = 0
        } else {
            this.ApprovalStepId = pos
            // If a step follows pos, its approver is overwritten; otherwise a new approver step is
            // appended. For example, step ids [0, 5] give pos 1 and size 2, so a step is appended;
            // [0, 5, 7] overwrite index 2.
            if (updateTimekeeper.processApprovals?.size != pos + 1) {
                updateTimekeeper.processApprovals?.getOrNull(pos + 1)?.approverName = this.mApprovalName ?: ""
                // When mApprovalID is null, toString() stores the text "null" as the userID.
                updateTimekeeper.processApprovals?.getOrNull(pos + 1)?.userID = this.mApprovalID.toString()
            } else {
                val approver = ApprovalInfoModel.approverTimeKeeper(this.mApprovalID , this.mApprovalName )
                val listTemp = arrayListOf<ApprovalInfoModel?>()
                listTemp.addAll(updateTimekeeper.processApprovals ?: listOf())
                listTemp.add(approver)
                updateTimekeeper.processApprovals = listTemp
            }
        }
        // Zeroing processId marks this entry for the rebuild below, which converts only entries
        // whose processId is 0 to the server date format.
        mProcess?.let {
            it.processId = 0
            it.startTime = (updateTimekeeper.StartTimeEdit)
            it.endTime = (updateTimekeeper.EndTimeEdit)
            it.startBreak = (updateTimekeeper.StartTimeBreakEdit)
            it.endBreak = (updateTimekeeper.EndTimeBreakEdit)
            it.calendarTypeId = (updateTimekeeper.calendarTypeId.toString())
        }
        updateTimekeeper.ApprovalStepId = this.ApprovalStepId
        updateTimekeeper.processApprovals = updateTimekeeper.processApprovals?.mapIndexed { index, processEntity->
            if (processEntity?.processId == 0 ) {
                val processApprENtity = ApplicationProcessApproval()
                processApprENtity.toProcessApprEntity(processEntity)
                processApprENtity.startBreak = formatDateServer(processApprENtity.startBreak, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                processApprENtity.endBreak =  formatDateServer(processApprENtity.endBreak, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                processApprENtity.startTime =  formatDateServer(processApprENtity.startTime, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                processApprENtity.endTime =  formatDateServer(processApprENtity.endTime, DateTimePattern.SHORT_DATE_TIME, DateTimePattern.DATE_TIME_SQL)
                // Writes the converted times back so mProcess holds the same server-format values
                // as the entry that is sent.
                mProcess?.startTime = processApprENtity.startTime ?: ""
                mProcess?.endTime = processApprENtity.endTime ?: ""
                processApprENtity
            } else {
                processEntity
            }
        }?.toArrayList()
        validateButtonSend()
        val note = view.findViewById<EditText>(R.id.etNote)
        // Assigning filters replaces any filters already on etNote.
        note.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH_CHAR_NOTE_APPLICATION))
    }

    /**
     * Stores the files, then creates or updates depending on state; any other state sends nothing.
     */
    private fun setDataForUploadFile(file: List<FileModel?>) {
        updateTimekeeper.files = file
        when (state) {
            EntityState.ADD -> {
                mPresenter.createUpdateTimeKeeper(mTypeIntent, updateTimekeeper)
            }
            EntityState.EDIT -> {
                mPresenter.updateTimekeeper(mTypeIntent, updateTimekeeper)
            }

        }
    }

    /**
     * Load hình ảnh comment
     */
    override fun onOpenImage() {
        EventUtils.logEvent(
            requireContext(),
            EventGlobal.ADD_UPDATE_TIMEKEEPER_OPEN_LIST_IMAGE_COMMENT
        )
        val bundle = Bundle().apply {
            // The list is copied, so clearing listNoteImageInput after a note is saved does not
            // change the list passed to the image screen.
            putParcelableArrayList(KEY_DATA, ArrayList(listNoteImageInput))
            putInt(KEY_IMAGE_POSITION, 0)
        }
        navigateToScreen(
            R.id.action_addUpdateTimeKeeperFragment_to_imageFragment,
            bundle
        )
    }

    // Result of choosing the approver
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only a successful result for this fragment's request code, which is 0, is handled.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val selectedSingeEmployee: ArrayList<AttendanceEmployee>? = MISACommon.convertJsonToList(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                // A missing type extra reads as 0.
                val chooseType = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                if (chooseType == EChooseEmployee.APPROVER) {
                    if (!selectedSingeEmployee.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvPersonAccept).text =
                            selectedSingeEmployee[0].employeeName
                        mApprovalName = selectedSingeEmployee[0].employeeName
                        mApprovalID = selectedSingeEmployee[0].employeeID
                        AppPreferences.setString(
                            "APPROVAL_NAME_TIME_KEEPER1",
                            selectedSingeEmployee[0].employeeName
                        )
                        AppPreferences.setString(
                            "APPROVAL_ID_TIME_KEEPER1",
                            selectedSingeEmployee[0].employeeID.toString()
                        )
                    } else {
                        // An empty selection clears the approver, and the check below then
                        // disables Send.
                        mApprovalName = ""
                        mApprovalID = null
                        requireView().findViewById<TextView>(R.id.tvPersonAccept).text = ""
                    }
                    validateButtonSend()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override var ApprovalStepId = 0
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteImageInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = View.GONE
            // noteState 1 adds the returned note at the top of the list in place; any other state
            // reloads the whole detail.
            if (noteState == 1) {
                if (note != null) {
                    updateTimekeeper.notes?.add(0, note)
                    (noteFragment)?.setFullNote_(updateTimekeeper.notes, true)
                    // Posting defers the scroll until the added note is laid out, so the view
                    // scrolls to the real bottom.
                    requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper)
                        .post {
                            requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper)
                                .fullScroll(NestedScrollView.FOCUS_DOWN)
                        }
                }
            } else {
                // A missing ID is sent as 0.
                mPresenter.getDetailUpdateTimekeeper(updateTimekeeper.updateTimekeeperID ?: 0)
            }
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The message depends on the number of limit entries: none shows the creation limit, one shows
     * that approver's limit, and more than one shows an empty message.
     */
    override fun onCreateOverLimit(limit: Int, dataLimit: ArrayList<DataLimit>) {
        //Hiển thị dialog hạn mức
        val message = if (dataLimit.isEmpty()) {
            String.format(
                getString(R.string.update_timekeeper_create_over_limit),
                limit
            )
        } else if (dataLimit.size == 1) {
            String.format(
                getString(R.string.update_timekeeper_approve_over_limit),
                dataLimit[0].fullName, dataLimit[0].limitApprove?.toInt() ?: 0
            )
        } else {
            ""
        }

        val dialogInfo = ModernDialogInfo.newInstance(
            title = null,
            message = message
        )
        dialogInfo.show(childFragmentManager)
    }

    override fun onInvalidApproverRequest() {
        try {
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onLimitSend(limit: Any?) {
        //Hiển thị dialog hạn mức
        try {
            // A null limit shows no dialog.
            limit ?: return
            // Only a Double is used, truncated (for example 5.0 gives 5); any other type shows 0.
            val limitData = if (limit is Double) limit.toInt() else 0
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(
                    getString(R.string.limit_send_add_update_time_keeper),
                    limitData
                )
            )
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter {
        return AddUpdateTimeKeeperPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_update_time_keeper
    }

    companion object {
        @JvmStatic
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            updateTimeKeeperEntity: UpdateTimekeeper,
            typeIntent: Int? = null,
            consumer: (() -> Unit)?,
            ) =
            AddUpdateTimeKeeperFragment().apply {
                // The values below are set on fields directly; the arguments bundle stays empty.
                arguments = Bundle().apply {
                }
                this.ofMe = ofMe
                this.state = state
                this.updateTimekeeper = updateTimeKeeperEntity
                this.mTypeIntent = typeIntent
                this.consumer = consumer

            }
    }
}
