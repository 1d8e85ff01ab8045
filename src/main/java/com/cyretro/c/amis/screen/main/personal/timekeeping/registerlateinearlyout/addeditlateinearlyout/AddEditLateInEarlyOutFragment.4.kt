package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.graphics.PorterDuff
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogSelectionApplyDay

/**
 * Screen for adding, editing or viewing a late-in/early-out request. state decides which actions
 * each button performs.
 */
class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    private var mFromDate: String? = null
    private var mToDate: String? = null
    /**
     * The cached user is read once, when the fragment is created.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
    private var state = EntityState.ADD
    lateinit var mLateInEarlyOut: LateInEarlyOut


    /**
     * mDayID and mDayName stay null until a day is chosen in DialogSelectionApplyDay.
     */
    private var mDayID: StringBuilder? = null
    private var mDayName: StringBuilder? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteImageInput: ArrayList<FileModel> = ArrayList()
    private var onClickChooseImageComment = false
    private var editNote: Note? = null

    fun displayTime() {
        try {
            // mFromDate and mToDate keep the full "yyyy-MM-dd'T'HH:mm:ss.SSS" form used for the
            // shift request, while tvDate shows only the "dd/MM/yyyy - dd/MM/yyyy" range. A null
            // date is passed on as an empty string.
            mFromDate = DateTimeUtil.convertDateTime(mLateInEarlyOut.fromDate?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            mToDate = DateTimeUtil.convertDateTime(mLateInEarlyOut.toDate?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            view!!.findViewById<TextView>(R.id.tvDate).text = String.format("%s - %s", DateTimeUtil.convertDateTime(mLateInEarlyOut.fromDate?: "", "dd/MM/yyyy"), DateTimeUtil.convertDateTime(mLateInEarlyOut.toDate?: "", "dd/MM/yyyy"))

            // Shift selection is enabled here, once a date range exists, because the shift list is
            // fetched for that range.
            view!!.findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
            view!!.findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = true
            view!!.findViewById<ConstraintLayout>(R.id.clApplyShift).background = resources.getDrawable(R.drawable.view_button_selector_grey)
            // With no cached user the employee ID falls back to 0, and with no saved record the
            // record ID falls back to 0.
            getListWorkShift(userInfoCAndBResponse?.userInfo?.employeeID?: 0, mFromDate, mToDate, 1, mLateInEarlyOut.lateInEarlyOutID?:0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    /**
     * focus vào note
     */
    private fun focusNoteListener() {
        try {
            view!!.findViewById<TextView>(R.id.tvNote).setOnClickListener {
                view!!.findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                // The image strip is shown only when there are images to preview.
                view!!.findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (listNoteImageInput.isNullOrEmpty()) View.GONE else View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                MISACommon.showKeyboardWithEditText(view!!.findViewById<EditText>(R.id.etNote))
                view!!.findViewById<EditText>(R.id.etNote).requestFocus()
            }

            // The note panel reacts to the keyboard only while none of the reason or time fields
            // has focus, so typing in those fields never opens or collapses the note panel.
            KeyboardVisibilityEvent.setEventListener(mActivity) { isOpen ->
                if (view!!.findViewById<EditText>(R.id.edtReason) != null && !view!!.findViewById<EditText>(R.id.edtReason).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtLateStart) != null && !view!!.findViewById<EditText>(R.id.edtLateStart).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtEarlyOutBreak) != null && !view!!.findViewById<EditText>(R.id.edtEarlyOutBreak).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtLateInBreak) != null && !view!!.findViewById<EditText>(R.id.edtLateInBreak).isFocused &&
                    view!!.findViewById<EditText>(R.id.edtEarlyOutEnd) != null && !view!!.findViewById<EditText>(R.id.edtEarlyOutEnd).isFocused
                ) {
                    if (!isOpen) {
                        view!!.findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        if (state == EntityState.EDIT || state == EntityState.ADD) view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        // Closing the keyboard throws away the unsent note text, the note being
                        // edited and its images. The exception is while onClickChooseImageComment
                        // is set, so a draft note can survive the keyboard closing for the image
                        // picker.
                        if (!onClickChooseImageComment) {
                            view!!.findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteImageInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                        view!!.findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                    } else {
                        // When the keyboard opens, the view scrolls to the bottom so the note
                        // input stays visible above it. In ADD or EDIT the bottom buttons are
                        // hidden so they do not sit over the input.
                        view!!.findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
                        view!!.findViewById<EditText>(R.id.etNote).requestFocus()
                        if (state == EntityState.EDIT || state == EntityState.ADD) view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Exceptions from the presenter call are caught here, so a failed shift lookup does not escape
     * displayTime().
     */
    private fun getListWorkShift(employeeID : Int, fromDate: String?, toDate: String?, type: Int?, i1: Int) {
        try {
            mPresenter.getListWorkingShift(employeeID, fromDate, toDate, type, i1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initEvents() {
        try {
            view!!.findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener {
                // clear activity
                MISACommon.clearAllScreen(mActivity)
                val addActivity = DialogImagePicker(mActivity, object : ChooseImageListener {
                    override fun onChoosePhoto() {
                        MISACommon.setupDirCache()
                        ImageUtils.capturePicture(mActivity, object : CaptureImageListener {
                            // A camera capture reaches onSelectImageSuccess with its byte count
                            // and URI.
                            override fun onCaptureSuccess(byteCount: Int?, mUri: Uri) {
                                onSelectImageSuccess(byteCount, mUri)
                            }
                        })
                    }

                    override fun onChooseGallery() {
                        MISACommon.imageToGallery(mActivity)
                    }
                })
                addActivity.show(requireFragmentManager())
            }

            view!!.findViewById<ConstraintLayout>(R.id.csDate).setOnClickListener {
                MISACommon.disableView(it)
                // EDIT reopens the picker on the current range with the flag set to true. ADD
                // opens it empty. Every other state opens it with selection disabled.
                when (state) {
                    EntityState.EDIT -> {
                        navigator.navigateFragment(
                            SelectDateFragment.newInstance(
                                OptionDate.SINGLE_DAY,
                                mFromDate,
                                mToDate,
                                true
                            ), true
                        )
                    }
                    EntityState.ADD -> navigator.navigateFragment(SelectDateFragment.newInstance(OptionDate.SINGLE_DAY), true)
                    else -> navigator.navigateFragment(SelectDateFragment.newInstance(OptionDate.SINGLE_DAY, isDisableSelect = true), true)
                }
            }

            view!!.findViewById<ConstraintLayout>(R.id.clApplyShift).setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift(state)
            }
            view!!.findViewById<TextView>(R.id.tvApplyShift).setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift(state)
            }

            //bắt đầu forcus và edit nội dung note
            focusNoteListener()

            view!!.findViewById<ConstraintLayout>(R.id.clApproval).setOnClickListener {
                chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER)
            }

            // tvApproval forwards to clApproval so both share one handler. tvRelater instead
            // repeats the chooseEmployee call, so the two relater handlers must be kept in step by
            // hand.
            view!!.findViewById<TextView>(R.id.tvApproval).setOnClickListener {
                view!!.findViewById<ConstraintLayout>(R.id.clApproval).performClick()
            }

            view!!.findViewById<ConstraintLayout>(R.id.clRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }

            view!!.findViewById<TextView>(R.id.tvRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }

            view!!.findViewById<AppCompatImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }

            view!!.findViewById<TextView>(R.id.tvSendLateInEarlyOut).setOnClickListener {
                MISACommon.disableView(it)
                // Nothing is sent unless canSendNewUpdateTimeKeeper() passes. When
                // checkSumTimeLateInEarlyOut() is true, a confirm dialog comes first, and both of
                // its choices submit the same REQUEST for the current record ID.
                if (canSendNewUpdateTimeKeeper()) {
                    if (checkSumTimeLateInEarlyOut()) {
                        val dialogConfirmSaveLateInEarlyOut = DialogConfirmSaveLateInEarlyOut()
                        dialogConfirmSaveLateInEarlyOut.onClickAccept = object :
                            DialogConfirmSaveLateInEarlyOut.IConfirmSave {
                            override fun onDoNotSendLateInEarlyOut() {
                                addNewUpdateTimeKeeper(EntityState.ADD, StatusTimeKeeper.REQUEST, mLateInEarlyOut.lateInEarlyOutID)
                            }

                            override fun onSendLateInEarlyOut() {
                                addNewUpdateTimeKeeper(EntityState.ADD, StatusTimeKeeper.REQUEST, mLateInEarlyOut.lateInEarlyOutID)
                            }
                        }
                        dialogConfirmSaveLateInEarlyOut.show(requireFragmentManager())
                    } else {
                        // Without the confirm step, the request is submitted with the literal
                        // arguments 1, 1 and 0.
                        addNewUpdateTimeKeeper(1, 1, 0)
                    }
                }
            }

            view!!.findViewById<ConstraintLayout>(R.id.clApplyFor).setOnClickListener {
                // Both the day IDs and the display names are kept, but only the names are shown in
                // tvApplyFor.
                val dialogSelectionApply = DialogSelectionApplyDay.newInstance(state) { dayID: StringBuilder?, dayName: StringBuilder? ->
                    mDayID = dayID
                    mDayName = dayName
                    view!!.findViewById<TextView>(R.id.tvApplyFor).text = mDayName
                }
                dialogSelectionApply.show(requireFragmentManager())
            }

            view!!.findViewById<TextView>(R.id.tvApplyFor).setOnClickListener {
                view!!.findViewById<ConstraintLayout>(R.id.clApplyFor).performClick()
            }

            // Save-draft sends no record ID. tvSave below sends the same DRAFT status but includes
            // mLateInEarlyOut.lateInEarlyOutID.
            view!!.findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener {
                MISACommon.disableView(it)
                if (canSendNewUpdateTimeKeeper())
                    addNewUpdateTimeKeeper(EntityState.ADD, StatusTimeKeeper.DRAFT)
            }

            //validate image dfuocwj gửi khi img note vẫn đang tải lên

            validateImageSend()

            view!!.findViewById<TextView>(R.id.tvSave).setOnClickListener {
                MISACommon.disableView(it)
                if (canSendNewUpdateTimeKeeper())
                    addNewUpdateTimeKeeper(EntityState.ADD, StatusTimeKeeper.DRAFT, mLateInEarlyOut.lateInEarlyOutID)
            }

            val listTitle = ArrayList<Any>()
            view!!.findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                val timeKeeperRejectDialog = TimeKeepingRejectDialog(mActivity)
                timeKeeperRejectDialog.onClickAcceptReject = object : TimeKeepingRejectDialog.IAcceptReject {
                    override fun onAcceptReject(reasonReject: String?) {
                    }

                }
                timeKeeperRejectDialog.show(requireFragmentManager())
            }

            view!!.findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                val dialogConfirmApprove = DialogConfirmApprove(mActivity)
                dialogConfirmApprove.show(requireFragmentManager())
            }

            view!!.findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                // Opens the information screen for the record currently loaded in this fragment.
                navigator.navigateToLateInEarlyOutInformationFragment(mLateInEarlyOut, true)
            }

            view!!.findViewById<ImageView>(R.id.ivOption).setOnClickListener {
                val dialogOptionLateInEarlyOut = DialogOptionLateInEarlyOut(mActivity)

                dialogOptionLateInEarlyOut.onClickAcceptOption = object : DialogOptionLateInEarlyOut.IAcceptOption {
                    override fun onAcceptOption() {
                        navigator.navigateFragment(USER_CONFIRM, dialogOptionLateInEarlyOut.showInfoUser, dialogOptionLateInEarlyOut.showRequest)
                    }
                }
                dialogOptionLateInEarlyOut.show(requireFragmentManager())
            }

            view!!.findViewById<ImageView>(R.id.icSendNote).setOnClickListener {
                MISACommon.disableView(it)
                onClickSendNote();
            }

            // This runs after focusNoteListener() has already set a click listener on tvNote, so
            // this one replaces it, because a View keeps only one click listener. Changes to how
            // the note opens belong here.
            view!!.findViewById<TextView>(R.id.tvNote).setOnClickListener {
                MISACommon.disableView(it)
                view!!.findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvNote).setTextColor(requireContext().getColor(R.color.disabled_text_color))
                view!!.findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                view!!.findViewById<EditText>(R.id.etNote).visibility = View.VISIBLE
                MISACommon.showKeyboardWithEditText(view!!.findViewById<EditText>(R.id.etNote))
                view!!.findViewById<EditText>(R.id.etNote).requestFocus()
                if(listNoteImageInput.isNullOrEmpty()) view!!.findViewById<RecyclerView>(R.id.rvImgNote).visibility = View.GONE
                //nếu note mới hoặc note trả về k phải dạng draft thì hiện bottom button
                if(mLateInEarlyOut.status != StatusTimeKeeper.DRAFT) view!!.findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE

            }

            view!!.findViewById<EditText>(R.id.edtReason).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every edit to the reason re-runs validateButtonSendNewOvertime(). If that
                // throws, the send icon is greyed out.
                override fun afterTextChanged(s: Editable?) {
                    try {
                        validateButtonSendNewOvertime()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        view!!.findViewById<ImageView>(R.id.icSendNote).setColorFilter(ContextCompat.getColor(mActivity, R.color.color_send_gray), PorterDuff.Mode.SRC_IN)
                    }
                }
            })


            view!!.findViewById<TextView>(R.id.tvSend).setOnClickListener {
                MISACommon.disableView(it)
                // The check guards the whole when. ADD sends a new REQUEST without an ID, EDIT
                // resends the existing record by its ID, and any other state does nothing.
                if (canSendNewUpdateTimeKeeper())
                when (state) {
                    EntityState.ADD -> addNewUpdateTimeKeeper(EntityState.ADD, StatusTimeKeeper.REQUEST)

                    EntityState.EDIT -> addNewUpdateTimeKeeper(EntityState.EDIT, StatusTimeKeeper.REQUEST, mLateInEarlyOut.lateInEarlyOutID)
                }
            }

            /**
             * kiểm tra dữ liệu trong add etLate và các etTime đã hợp lệ hay null k
             */
            checkDataEnterEditText()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
