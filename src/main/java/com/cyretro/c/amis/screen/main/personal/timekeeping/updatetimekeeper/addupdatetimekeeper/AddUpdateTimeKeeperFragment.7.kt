package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopupUpdateTimeKeeper
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.BottomSheetChooseDate
import kotlin.jvm.internal.Ref

class AddUpdateTimeKeeperFragment() : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(), IBaseView, IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    lateinit var updateTimekeeper: UpdateTimekeeper
    private var noteFragment: NoteFragmentForAllApplication? = null
    var ofMe: Boolean? = false
    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()
    private var state: Int = EntityState.ADD
    private var mStartTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null
    private var onClickChooseImageComment = false
    private var editNote: Note? = null

    private fun onOptionClick(view: View) {
        // A null ofMe takes the else branch, the same as false. Both branches open the same edit
        // popup, but cancel differs: this one calls onClickCancelApplicationSuccess, the other
        // deletes through onClickDeleteApplication.
        if (ofMe == true) {
            val updateTimeKeeperOption = ItemOptionPopupUpdateTimeKeeper(mActivity, object : ItemOptionPopupUpdateTimeKeeper.IOptionTimeKeeperCallback {
                override fun onCancel(ele: String, objValue: String) {
                    mPresenter!!.onClickCancelApplicationSuccess(objValue, BaseApplicationEntity(ele))
                }

                override fun onEdit(ele: String, objValue: String) {
                    showPopupAddApplication(true)
                }
            })
            // The result is "UpdateTimekeeper/<id>", for example "UpdateTimekeeper/42" when the ID
            // is 42.
            updateTimeKeeperOption.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            // isProcess may hold 1, 1.0 or true, and any of these counts as processed. Int 1 and
            // Double 1.0 are not equal under equals, so each must be checked.
            updateTimeKeeperOption.process = updateTimekeeper.isProcess == 1 || updateTimekeeper.isProcess == 1.0 || updateTimekeeper.isProcess == true
            updateTimeKeeperOption.state = state
            updateTimeKeeperOption.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            updateTimeKeeperOption.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(updateTimeKeeperOption)
        } else {
            val ownOption = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOwnerLeaveApplicationOptionCallback {
                override fun onCancel(ele: String, objValue: String) {
                    mPresenter!!.onClickDeleteApplication(objValue, updateTimekeeper)
                }

                override fun onEdit(ele: String, objValue: String) {
                    showPopupAddApplication(true)
                }
            })
            ownOption.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            ownOption.process = updateTimekeeper.isProcess == 1 || updateTimekeeper.isProcess == 1.0 || updateTimekeeper.isProcess == true
            ownOption.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            ownOption.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(ownOption)
        }
    }

    private fun onSendNoteClick(view: View) {
        sendNote()
    }

    private fun onChooseImageClick(view: View) {
        // Disables the button against repeat taps while the picker opens. The flag records that
        // the picture is meant for a comment.
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    private fun onAddNoteClick(view: View) {
        editNote = null
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        if (state == EntityState.ADD) {
            // In ADD state the bottom buttons are hidden while the note editor is open.
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    // mHour holds the hour picked last, shared with the other handlers set up in initEvents
    private fun onStartHourClick(mHour: Ref.ObjectRef<String?>, view: View) {
        // contains() compares with equals, so Int 1, Double 1.0 and true are all listed to accept
        // any form of the flag. A null or any other value leaves the time locked. This requires a
        // non-empty listWork, because get(0) on an empty list throws.
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        if (listTypeHour.contains(listWork?.get(0)?.checkStartTime)) {
            // With no fragmentManager the tap does nothing.
            fragmentManager?.let { manager ->
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() != "-") {
                        // "-" means no time is set. In that case the sheet opens on the shift's
                        // start time cut to "HH:mm", for example "08:30:00" becomes "08:30".
                        // Strings shorter than 5 characters throw.
                        requireView().findViewById<TextView>(R.id.tvHourStart).text.toString()
                    } else listWork?.get(0)?.startTime?.substring(0, 5)
                ) { hour, _ ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourStart).text = mHour.element
                    mStartTimeSelect = mHour.element
                    // The chosen time is kept even when the toast warns about it.
                    if (isMisa() && !inStartTimeRange() && !inBreakTimeRange()) showToastRangeNotValid()
                }.show(manager)
            }
        }
    }

    private fun onStartHourClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        // Clearing obeys the same lock as picking, so a locked time can't be cleared.
        if (listTypeHour.contains(listWork?.get(0)?.checkStartTime)) {
            mHour.element = null
            // This restores the "-" placeholder the picker treats as unset.
            requireView().findViewById<TextView>(R.id.tvHourStart).text = "-"
            mStartTimeSelect = null
        }
    }

    private fun onStartHourLayoutClick(view: View) {
        // This forwards the tap so the whole row acts like the clHourStart control.
        requireView().findViewById<ConstraintLayout>(R.id.clHourStart).performClick()
    }

    private fun onBreakEndHourClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        // Checked against checkBreakTimeIn, using the same 1 / 1.0 / true rule as the start time.
        if (listTypeHour.contains(listWork?.get(0)?.checkBreakTimeIn)) {
            fragmentManager?.let { manager ->
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString() != "-") {
                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString()
                    } else listWork?.get(0)?.startBreakTime?.substring(0, 5)
                ) { hour, _ ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = mHour.element
                    mEndBreakTimeSelect = mHour.element
                }.show(manager)
            }
        }
    }

    private fun onBreakEndHourClearClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        if (listTypeHour.contains(listWork?.get(0)?.checkBreakTimeIn)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = "-"
            mEndBreakTimeSelect = null
        }
    }

    private fun onBreakEndLayoutClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).performClick()
    }

    private fun onBreakStartHourClick(mHour: Ref.ObjectRef<String?>, view: View) {
        val listTypeHour = arrayListOf(1, 1.toDouble(), true as Any)
        // Checked against checkBreakTimeOut, using the same 1 / 1.0 / true rule.
        if (listTypeHour.contains(listWork?.get(0)?.checkBreakTimeOut)) {
            fragmentManager?.let { manager ->
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString() != "-") {
                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString()
                    } else listWork?.get(0)?.endBreakTime?.substring(0, 5)
                ) { hour, _ ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = mHour.element
                    mStartBreakTimeSelect = mHour.element
                }.show(manager)
            }
        }
    }

}
