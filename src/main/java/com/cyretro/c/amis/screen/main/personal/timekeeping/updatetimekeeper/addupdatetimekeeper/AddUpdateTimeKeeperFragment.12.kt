package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ECheckUpdateTimeKeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogListWorkShift
import org.greenrobot.eventbus.EventBus
import java.util.Date

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
IBaseView,
IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    var listNoteImageInput: ArrayList<FileModel> = arrayListOf()
    private var state = EntityState.ADD
    private var mTypeIntent: Int? = null
    private var mWorkingShiftID: Int? = null
    /**
     * A null value makes the detail load decide the user's role.
     */
    private var ofMe: Boolean? = false

    private var mProcess: ApplicationProcessApproval? = null
    private var mUpdateTimeKeeperParam: UpdateTimeKeeperInsertParam? = null

    private var listWork: ArrayList<WorkingShiftEntity>? = arrayListOf()
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    var stringValidStartTimeRange: String? = null
    var stringValidBreakTimeRange: String? = null

    private var mWorkingShiftName: String? = null
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null

    var editNote: Note? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null

    var notePage: Int = 1
    lateinit var updateTimekeeper: UpdateTimekeeper

    private fun showListWorkShift() {
        try {
            // When listWork is null, no dialog is shown.
            listWork?.let {
                DialogListWorkShift.newInstance(
                    it,
                    state,
                    mWorkingShiftID
                ) { workingShift, id, workShiftName, workBreakFrom, workBreakTo, workTimeFrom, workTimeTo, _ ->
                    requireView().findViewById<TextView>(R.id.tvShiftType).text = workShiftName
                    // Luu lai workShiftName
                    mWorkingShiftID = id
                    mWorkingShiftName = workShiftName
                    mStartBreakTimeSelect = workBreakFrom
                    mEndBreakTimeSelect = workBreakTo
                    mStartTimeSelect = workTimeFrom
                    mEndTimeSelect = workTimeTo
                    mStartTimeSelect?.let {
                        // Only the first five characters are shown, so "08:30:00" displays as
                        // "08:30". A value shorter than five characters throws, and the outer
                        // catch then skips every later update in this callback.
                        requireView().findViewById<TextView>(R.id.tvHourStart).text = it.substring(0, 5)
                    }
                    mStartBreakTimeSelect?.let {
                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = it.substring(0, 5)
                    }
                    mEndBreakTimeSelect?.let {
                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = it.substring(0, 5)
                    }
                    mEndTimeSelect?.let {
                        requireView().findViewById<TextView>(R.id.tvHourEnd).text = it.substring(0, 5)
                    }
                    // The label stays empty unless both the start and end times are present. For
                    // example, "08:00:00" and "17:30:00" give "08:00 - 17:30".
                    requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text =
                        if (mStartTimeSelect == null || mEndTimeSelect == null) {
                            ""
                        } else {
                            String.format("%s - %s", mStartTimeSelect?.substring(0, 5), mEndTimeSelect?.substring(0, 5))
                        }

                    checkShowRowInOutTime(workingShift)
                }.show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showToastRangeNotValid() {
        try {
            // The break range is appended as a second acceptable range only when it is set.
            // Otherwise only the start range is shown.
            if (stringValidBreakTimeRange != null) {
                MISACommon.showToastError(
                    mActivity,
                    String.format(
                        "%s %s hoặc %s",
                        getString(R.string.time_not_valid),
                        stringValidStartTimeRange,
                        stringValidBreakTimeRange
                    )
                )
            } else {
                MISACommon.showToastError(
                    mActivity,
                    String.format(
                        "%s %s",
                        getString(R.string.time_not_valid),
                        stringValidStartTimeRange
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun addNewUpdateTimeKeeperSuccess() {
        try {
            // These !! throw if the insert parameter was never set. The catch then skips
            // navigation, the callback and the reload event.
            mPresenter.saveToUserOption(mUpdateTimeKeeperParam!!)
            addLocalCacheCnBUserOption(mUpdateTimeKeeperParam!!)
            // The null check is already covered by != 1. On this path the callback runs before the
            // pop and the keyboard is hidden. For type 1 the pop happens first and the keyboard is
            // left alone.
            if (mTypeIntent == null || mTypeIntent != 1) {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            } else {
                navigator.popFragment()
                consumer?.invoke()
            }
            // The reload event is posted after either navigation path. It is not sent if an
            // earlier step threw.
            EventBus.getDefault()
                .post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getMProcess(): ApplicationProcessApproval? {
        return mProcess
    }

    fun getMTypeIntent(): Int? {
        return mTypeIntent
    }

    private fun validateButtonSend() {
        try {
            // Send and save-draft are always enabled or disabled together. Disabled buttons are
            // dimmed to half opacity.
            if (canSendNewUpdateTimeKeeper()) {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 1f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 1f
            } else {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 0.5f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?) {
        try {
            listWork = listItem
            // Add and edit run the same check. Any other type only stores the shift list.
            when (ECheckUpdateTimeKeeper.enumOf(type)) {
                ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER -> {
                    checkAddNewUpdateTimeKeeper()
                }

                ECheckUpdateTimeKeeper.EDIT_TIME_KEEPER -> checkAddNewUpdateTimeKeeper()

                else -> {}
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDetailUpdateTimekeeperSuccess(response: UpdateTimekeeper) {
        try {
            if (response.updateTimekeeperID == null) {
                MISACommon.showToastError(
                    mActivity,
                    getString(R.string.attendance_not_exist)
                )
                // Execution does not stop after the pop. The response is still stored and the view
                // methods below still run.
                navigator.popFragment()
            }
            updateTimekeeper = response
            updateTimekeeper.notes = response.notes
            displayNotes()
            // Role lookup happens only when ofMe was set to null, because its default is false.
            // The approver match is checked first, so a user who is both approver and requester
            // gets true. If neither matches, initView is not re-run.
            if (ofMe == null) {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = true
                    initView(requireView())
                } else if (updateTimekeeper.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = false
                    initView(requireView())
                }
            }

            // Detail values are copied into the form only for state 4, before setDataView renders
            // the view.
            if (state == 4) {
                setDataGetDetailSuccess()
            }
            setDataView()
            displayAction()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteUpdateTimeKeeperSuccess() {
        try {
            // The screen is popped before the callback runs.
            navigator.popFragment()
            consumer?.invoke()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteUpdateTimeKeeperFailed() {
        showMessage(getString(R.string.ApplicationError))
    }
    var onClickChooseImageComment: Boolean = false

    fun convertDateToString(date: Date?): String? {
        // The pattern includes milliseconds, for example "...T08:30:00.000".
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    // Loads the approval process setting first unless running as MISA, then runs the callback
    fun checkProcess(consumer: () -> Unit) {
        if (!MISACommon.isMisa()) {
            mPresenter.getUpdateTimekeeperProcessSetting {
                setMProcess(it)
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    var consumer: (() -> Unit)? = null
}
