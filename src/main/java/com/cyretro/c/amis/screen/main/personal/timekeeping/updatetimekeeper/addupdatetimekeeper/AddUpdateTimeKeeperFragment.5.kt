package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ECheckUpdateTimeKeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView, IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
        
    private var explanationDate: String? = null
    private var state = EntityState.ADD

    private var onClickChooseImageComment: Boolean =
        false

    private var editNote: Note? = null
    private var listNoteImageInput: ArrayList<FileModel> = arrayListOf()
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? =
        null
    
    var mWorkingShiftID: Int? = null
    private var mStartTimeSelect: String? = null
    private var listWork: ArrayList<WorkingShiftEntity>? = arrayListOf()
    private var stringValidStartTimeRange: String? = null
    private var stringValidBreakTimeRange: String? = null
    
    lateinit var updateTimekeeper: UpdateTimekeeper

    private fun displayNotes() {
        try {
            
                noteFragment?.setFullNote(
                    updateTimekeeper.notes
                )
        } catch (e: Exception) {
            // Errors are passed to handleException and not rethrown, so a failure leaves the notes
            // unchanged.
            MISACommon.handleException(e)
        }
    }
    

    private fun focusNoteListener() {
        try {
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                    if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                    View.GONE
                MISACommon.showKeyboardWithEditText(
                    requireView().findViewById(R.id.etNote)
                )
                requireView().findViewById<EditText>(R.id.etNote)
                    .requestFocus()
            }

            // This runs only while the reason field lacks focus, so typing a reason never opens or
            // clears the note panel.
            KeyboardVisibilityEvent.setEventListener(mActivity) { keyboardVisibilityIsOpen ->
                if (requireView().findViewById<EditText>(R.id.etReasonTimekeeper) != null
                    && !requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isFocused
                ) {
                    if (!keyboardVisibilityIsOpen) {
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                            View.GONE
                        if (state == EntityState.ADD || state == EntityState.EDIT) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                View.VISIBLE
                        }
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                            View.VISIBLE

                        // Picking an image closes the keyboard, so the draft note and its images
                        // are kept in that case and cleared otherwise.
                        if (!onClickChooseImageComment) {
                            requireView().findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteImageInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // Scrolls to the bottom so the note input stays visible above the
                        // keyboard, and the bottom buttons are hidden in ADD and EDIT.
                        requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        if (state == EntityState.ADD || state == EntityState.EDIT) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                View.GONE
                        }

                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getDateNow(): String {
        val calendar = Calendar.getInstance()
        // This sets year, month and day to their current values, so the calendar keeps today's
        // date and time.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] = calendar[Calendar.DAY_OF_MONTH]
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    private fun getListWorkShift(date: String, state: Int?) {
        try {
            mPresenter.getListWorkingShift(
                date, state,
                if (state == ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER.code) 0 else updateTimekeeper.updateTimekeeperID
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun inStartTimeRange(): Boolean {
        try {
            val timeStartSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            // first throws when no shift has mWorkingShiftID; the catch below then makes the
            // method return false.
            val mWorkingShift = listWork?.first { it.workingShiftID == mWorkingShiftID }
            // Parsing with "HH:mm" reads only the leading hours and minutes, so a bound such as
            // "08:30:00" becomes 08:30 and its seconds are ignored.
            val dateStart = SimpleDateFormat("HH:mm").parse(mWorkingShift?.startTimeInFrom)
            val dateEnd = SimpleDateFormat("HH:mm").parse(mWorkingShift?.startTimeInTo)
            // The range text is set before the check, so it is filled in even when the selected
            // time falls outside it, e.g. "08:00:00" and "08:30:00" give "08:00 - 08:30".
            stringValidStartTimeRange = String.format(
                "%s - %s",
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(mWorkingShift?.startTimeInFrom ?: ""),
                    "HH:mm"
                ),
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(mWorkingShift?.startTimeInTo ?: ""),
                    "HH:mm"
                )
            )
            // The flag counts as on when it equals 1, 1.0 or true, so integer, decimal and boolean
            // forms all match.
            if (listOf<Any>(1, 1.0, true).contains(mWorkingShift?.checkStartTime)) {
                // Both ends are inclusive: for a range 08:00–08:30, a start of 08:00 or 08:30
                // passes, and 08:31 fails.
                if ((timeStartSelect.after(dateStart)
                            && timeStartSelect.before(dateEnd))
                    || (timeStartSelect.compareTo(dateStart) == 0)
                    || (timeStartSelect.compareTo(dateEnd) == 0)
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }

    //1 là đúng
    private fun inBreakTimeRange(): Boolean {
        try {
            val timeStartSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            // If no shift matches, the null bounds make parse throw, and the method returns false.
            val mWorkingShift = listWork?.firstOrNull { it.workingShiftID == mWorkingShiftID }
            val dateStart = SimpleDateFormat("HH:mm").parse(mWorkingShift?.breakTimeOutFrom)
            val dateEnd = SimpleDateFormat("HH:mm").parse(mWorkingShift?.breakTimeInTo)
            stringValidBreakTimeRange =
                if (mWorkingShift?.breakTimeOutFrom != null && mWorkingShift.breakTimeInTo != null) {
                    String.format(
                        "%s - %s",
                        DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(mWorkingShift.breakTimeOutFrom ?: ""),
                            "HH:mm"
                        ),
                        DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(mWorkingShift.breakTimeInTo ?: ""),
                            "HH:mm"
                        )
                    )
                } else null
            // Both the break flag and the break-in check flag must be on, or the time is never
            // accepted.
            if (listOf<Any>(1, 1.0, true).contains(mWorkingShift?.isBreakTime)
                && listOf<Any>(1, 1.0, true).contains(mWorkingShift?.checkBreakTimeIn)
            ) {
                if (
                    (timeStartSelect.after(dateStart) && timeStartSelect.before(dateEnd))
                    || (timeStartSelect.compareTo(dateStart) == 0)
                    || (timeStartSelect.compareTo(dateEnd) == 0)
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return false
    }

    private fun initDataSetView() {
        try {
            // A stored explanation date is shown as dd/MM/yyyy; without one, today's date is shown
            // in the same format.
            if (updateTimekeeper.explanationDate != null) {
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate!!, "dd/MM/yyyy")
            } else {
                val calendar = Calendar.getInstance()
                calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] =
                    calendar[Calendar.DAY_OF_MONTH]
                val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    simpleDateFormat.format(calendar.time)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
