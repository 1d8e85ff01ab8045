package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.BottomSheetChooseDate
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog
import kotlin.jvm.internal.Ref

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    lateinit var updateTimekeeper: UpdateTimekeeper

    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteImageInput: ArrayList<FileModel> = ArrayList()
    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()

    private var mProcess: ApplicationProcessApproval? = null
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null
    var consumer: (() -> Unit)? = null

    private fun onStartBreakTimeLayoutClick(view: View) {
        // performClick sends the tap to the listener registered on clHourStartBetween, so both
        // views share one handler.
        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).performClick()
    }

    // mHour holds the hour picked for this field, shared with its clear action
    private fun onEndTimePickClick(mHour: Ref.ObjectRef<String?>, view: View) {
        // Flag values are compared with equals, so Int 1, Double 1.0 and Boolean true are all
        // listed to accept any of these forms. listWork must hold at least one shift, because
        // get(0) throws on an empty list.
        val listSelect = arrayListOf(1, 1.0, true)
        // The picker opens only when the first shift allows its end time to be edited.
        if (!listSelect.contains(listWork?.get(0)?.checkEndTime)) return
        fragmentManager?.let { fragmentManager ->
            // Start from the shown hour, or from the shift's end time when none is set
            val time = if (requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString() != "-") {
                requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString()
            } else {
                // Keeps the first five characters of the shift end time, so "17:30:00" becomes
                // "17:30".
                listWork?.get(0)?.endTime?.substring(0, 5)
            }
            BottomSheetChooseDate.newInstance(time) { hourPick, _ ->
                mHour.element = hourPick
                requireView().findViewById<TextView>(R.id.tvHourEnd).text = mHour.element
                mEndTimeSelect = mHour.element
            }.show(fragmentManager)
        }
    }

    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).apply {
                layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                adapter = noteImageInputAdapter
            }
        } catch (e: Exception) {
            // A failure while binding the image list is passed to handleException and does not
            // propagate.
            MISACommon.handleException(e)
        }
    }

    private fun onEndTimeLayoutClick(view: View) {
        // The tap goes to clHourEnd's listener, so the end-time logic lives in one place.
        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).performClick()
    }

    private fun onStartBreakTimeClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listSelect = arrayListOf(1, 1.0, true)
        // The break-start hour can be cleared only when the first shift's break-out flag is set.
        if (!listSelect.contains(listWork?.get(0)?.checkBreakTimeOut)) return
        mHour.element = null
        // "-" is the placeholder that onEndTimePickClick treats as no hour chosen, so a cleared
        // field falls back to the shift's time.
        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = "-"
        mStartBreakTimeSelect = null
    }

    private fun onEndTimeClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listSelect = arrayListOf(1, 1.0, true)
        // The same end-time flag that gates the picker also gates clearing.
        if (!listSelect.contains(listWork?.get(0)?.checkEndTime)) return
        mHour.element = null
        // Must stay "-" for the picker fallback to apply.
        requireView().findViewById<TextView>(R.id.tvHourEnd).text = "-"
        mEndTimeSelect = null
    }

    private fun onSubmitClick(view: View) {
        MISACommon.disableView(view)
        addEditUpdateTimekeeper(2, 1, updateTimekeeper.updateTimekeeperID)
    }

    private fun onRejectClick(view: View) {
        this.onRejectUpdateTimeKeeper()
    }

    private fun onApproveClick(view: View) {
        try {
            if (isMisa()) {
                this.approveApplication()
            } else {
                // A null result means the overdue check failed and shows an error toast. A result
                // that is neither all valid nor all expired does nothing.
                mPresenter.checkOverDue(updateTimekeeper.updateTimekeeperID.toString()) {
                    if (it != null) {
                        if (it.isAllValid == true) {
                            // When nextStep is -1 on a process application, approval is not sent
                            // and the user is told the process changed.
                            if (updateTimekeeper.isProcess == true && updateTimekeeper.nextStep == -1) {
                                ModernDialogInfo.newInstance(
                                    getString(R.string.notification),
                                    getString(R.string.process_changed)
                                ).show(childFragmentManager)
                            } else {
                                this.approveApplication()
                            }
                        } else if (it.isAllExpired == true) {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.application_approve_overdue)
                            ).show(childFragmentManager)
                        }
                    } else {
                        MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onForwardClick(view: View) {
        this.onForwardUpdateTimeKeeper()
    }

    private fun isMisa(): Boolean {
        return MISACommon.isMisa()
    }

    private fun null4Field(): Boolean {
        // Always false in MISA mode. Otherwise true only when none of the four times has been
        // picked.
        if (isMisa()) return false
        return mEndTimeSelect == null && mStartBreakTimeSelect == null && mStartTimeSelect == null && mEndBreakTimeSelect == null
    }

    private fun onAddEditNoteSuccessScroll() {
        // Scrolls to the bottom of the content after a note is saved.
        requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
    }

    private fun onForwardUpdateTimeKeeper() {
        try {
            // The step is calculated only when a process applies outside MISA mode. In every other
            // case -99 is passed as the step.
            if (!isMisa() && mProcess?.isApply == true) {
                if (updateTimekeeper.nextStep != null && updateTimekeeper.nextStep == -1) {
                    ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.process_changed)
                    ).show(childFragmentManager)
                } else {
                    ForwardUpdateTimeKeeperDialog(
                        updateTimekeeper.employeeID,
                        calculateNextStep(),
                        updateTimekeeper.updateTimekeeperID.toString(),
                    ) {
                        // The screen is popped before consumer runs, once forwarding finishes.
                        navigator.popFragment()
                        consumer?.invoke()
                    }.show(mActivity.supportFragmentManager)
                }
            } else {
                ForwardUpdateTimeKeeperDialog(
                    updateTimekeeper.employeeID,
                    -99,
                    updateTimekeeper.updateTimekeeperID.toString(),
                ) {
                    navigator.popFragment()
                    consumer?.invoke()
                }.show(mActivity.supportFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onRejectUpdateTimeKeeper() {
        try {
            RejectUpdateTimeKeeperDialog(
                updateTimekeeper.updateTimekeeperID.toString()
            ) {
                navigator.popFragment()
                consumer?.invoke()
            }.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
