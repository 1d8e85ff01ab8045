package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    private var state = EntityState.ADD

    companion object

    /**
     * Callback khi 1 ở quyết định tạo mới hoặc chỉnh sửa thời gian Đi muộn về sớm.
     */
    var mOnAddNewUpdateLateInEarlyOutDetailCallback: OnAddNewUpdateLateInEarlyOutCallback? = null

    /**
     * Thời gian Đi muộn về sớm muốn tạo mới hoặc chỉnh sửa
     */
    lateinit var mLateInEarlyOut : LateInEarlyOut

    /**
     * flag tạo mới hoặc chỉnh sửa
     */
    private var isAdd = true

    /**
     * biến kiểm tra xem có phải đang click vào camera trong nhập bình luận hay không?
     */
    private var onClickChooseImageComment = false

    /**
     * Fragment cho screen nhâp bình luận
     */
    private var noteFragment: NoteFragmentForAllApplication? = null

    /**
     * Biến biểu diễn danh sách ảnh mà người dùng chọn để hiện lên danh sách ảnh
     *
     */
    private var listNoteImageInput = ArrayList<FileModel>()

    /**
     * Biến biểu diễn comment đang trỏ
     *
     */
    private var editNote: Note? = null

    /**
     * adapter danh sách ảnh trong note
     *
     */
    private var noteImageInputAdapter: NoteInputImageAdapter? = null


    private fun onChooseImageClicked(view: View) {
        MISACommon.disableView(view)
        // This flag marks that the image choice was started from the note input. It is set before
        // the picker opens.
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    private fun onSaveClicked(view: View) {
        MISACommon.disableView(view)
        addNewUpdateTimeKeeper(2, 1, mLateInEarlyOut.lateInEarlyOutID)
    }

    private fun onWorkShiftClicked(view: View) {
        MISACommon.disableView(view)
        showListWorkShift(state)
    }

    private fun onWorkTimeClicked(view: View) {
        // value pass to AbsentTimeFragment
        val fromTime: Date
        val toTime: Date
        // If either stored date is blank, the picker opens on a default range from now to one
        // minute later, so the end always comes after the start.
        if (mLateInEarlyOut.fromDate.isNullOrEmptyOrBlankValue() || mLateInEarlyOut.toDate.isNullOrEmptyOrBlankValue()) {
            fromTime = Calendar.getInstance().time
            // A separate Calendar is used so that adding one minute leaves fromTime unchanged.
            val calendarNowPlusOneMinute = Calendar.getInstance()
            calendarNowPlusOneMinute.add(Calendar.MINUTE, 1)
            toTime = calendarNowPlusOneMinute.time
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    false,
                    object : DefaultDateRangeCallback() {
                        override fun onDateChange(selectedStartDate: Date?, selectedEndDate: Date?) {
                            handleOnApplyDateRange(selectedStartDate, selectedEndDate)
                        }
                    })
            )

        } else {
            // Stored dates use the pattern yyyy-MM-dd'T'HH:mm:ss.SSS. If a value fails to parse,
            // the current time is used instead, so both ends can become the same instant.
            fromTime =
                DateTimeUtil.convertStringToDate(mLateInEarlyOut.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    ?: Calendar.getInstance().time
            toTime =
                DateTimeUtil.convertStringToDate(mLateInEarlyOut.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    ?: Calendar.getInstance().time
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    fromTime,
                    toTime,
                    false,
                    object : DateRangeCallback() {
                        override fun onBackFragment(isShow: Boolean) {
                            // The bottom tab is shown or hidden only when the host activity is a
                            // BaseActivity. Otherwise nothing happens.
                            mActivity?.let {
                                if (it is BaseActivity<*>) {
                                    it.isShowBottomTab(isShow)
                                }
                            }
                        }

                        override fun onBackFragment() {
                        }

                        override fun onDateChange(selectedStartDate: Date?, selectedEndDate: Date?) {
                            handleOnApplyDateRange(selectedStartDate, selectedEndDate)
                        }
                    })
            )
        }
    }

    private fun onAddNoteClicked(view: View) {
        // A new note always starts empty. Clearing the edited note and the image list keeps them
        // from carrying over from an earlier note.
        editNote = null
        listNoteImageInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        // The list was just cleared, so this always resolves to GONE here.
        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
            if (listNoteImageInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        // The keyboard is shown on etNote first, and then etNote requests focus.
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        // The bottom button row is hidden only when adding. When editing, it stays visible while
        // the note input is open.
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
        }
    }

    private fun scrollToNoteAfterSave() {
        requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
    }

    private fun initRvNoteImage() {
        try {
            this.noteImageInputAdapter = NoteInputImageAdapter(listNoteImageInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
