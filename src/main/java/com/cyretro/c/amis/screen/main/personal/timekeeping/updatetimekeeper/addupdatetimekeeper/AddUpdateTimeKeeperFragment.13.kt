package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.os.Handler
import android.text.Html
import android.util.Log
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.EnumResponseMesageError
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

/**
 * Screen for an update-timekeeper request. state selects ADD, EDIT, or any other value for
 * read-only detail, which decides the fields shown, the server calls and the reason field's line
 * limit.
 */
class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView,
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    private var mApprovalID: Int? = null

    private var mApprovalName: String? = null

    var mProcess: ApplicationProcessApproval? = null

    /**
     * Must be assigned before initView runs. If it is not, the first read throws, the outer catch
     * handles it, and the rest of the setup is skipped.
     */
    private lateinit var updateTimekeeper: UpdateTimekeeper

    /**
     * Nullable, but null and false are treated alike: only true counts as the current user's own
     * request.
     */
    private var ofMe: Boolean? = false

    private var state = EntityState.ADD

    private var explanationDate: String? = null

    var noteImageInputAdapter: NoteInputImageAdapter? = null

    var listNoteImageInput = ArrayList<FileModel>()

    var noteFragment: NoteFragmentForAllApplication? = null


    override fun initView(view: View) {
        try {
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            initRvNoteImage()
            // In this build variant, the image-picker icon is replaced by a spacer view.
            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            // The avatar row is shown for the user's own request, or when the request's approver
            // is the current employee. Otherwise it keeps its layout visibility.
            if (ofMe != true) {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility =
                        View.VISIBLE
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility =
                    View.VISIBLE
            }
            // The avatar always shows the current user. A null userID becomes the text "null"
            // through toString.
            requireView().findViewById<AvatarView>(R.id.av).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(
                (AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())
            )
            initEvents()
            // All mode-specific setup runs inside this callback, so it happens only when
            // checkProcess invokes it.
            checkProcess {
                if (state == EntityState.ADD) {
                    initDataSetView()
                    requireView().findViewById<TextView>(R.id.tvTitleDetail).text =
                        mActivity.resources.getString(R.string.time_keeper_update_value_add)

                    if (updateTimekeeper.explanationDate != null) {
                        // Takes the date part before the first 'T'. If there is no 'T', the whole
                        // string is used. ADD passes 1 here, while EDIT passes 2.
                        getListWorkShift(
                            updateTimekeeper.explanationDate!!.split("T")[0],
                            1
                        )
                        requireView().findViewById<TextView>(R.id.tvDateNow).text =
                            DateTimeUtil.convertDateTime(
                                updateTimekeeper.explanationDate ?: "",
                                "dd/MM/yyyy"
                            )
                    } else {
                        // With no explanation date, shifts are loaded for today.
                        getListWorkShift(
                            getDateNow(),
                            1
                        )
                    }

                    // This shows whatever mApprovalName held before resolution. The resolved name
                    // may overwrite it below.
                    requireView().findViewById<TextView>(R.id.tvPersonAccept).text =
                        mApprovalName
                    requireView().findViewById<TextView>(R.id.tvShiftType).text =
                        updateTimekeeper.workingShiftName
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.GONE

                    if (mProcess?.isApply == true) {
                        val listProcess = mProcess?.processApprovalStep
                        val nextStep = calculateNextStep()
                        // With an empty or null step list, neither branch runs, so any approver
                        // already on updateTimekeeper is kept.
                        if (listProcess != null && !listProcess.isNullOrEmpty()) {
                            val typeApprover = listProcess[0].stepOrder
                            val approvalType = listProcess[0].approverType

                            // The direct manager is used only when the first configured step is
                            // the next step and its approverType is 1. Otherwise the approver
                            // comes from the cached per-user default. If that cache is null, the
                            // approver is left unchanged.
                            if (typeApprover == nextStep && approvalType == 1) {
                                bindDirectManager()
                            } else {
                                val updateTimekeepingEmployee =
                                    AppPreferences.cacheUserOptionCnb?.userOptions?.updateTimekeepingEmployee
                                Log.e("jdoe cache", Gson().toJson(updateTimekeepingEmployee))
                                updateTimekeepingEmployee?.let {
                                    updateTimekeeper.approvalName = it.approvalName
                                    updateTimekeeper.approvalToID = it.approvalToID
                                    requireView().findViewById<TextView>(R.id.tvPersonAccept).text =
                                        updateTimekeeper.approvalName
                                }
                            }
                        }
                    } else {
                        bindDirectManager()
                    }
                    // The approver is copied back only when one was resolved, so a null result
                    // never clears an earlier mApprovalID or mApprovalName.
                    if (updateTimekeeper.approvalToID != null) {
                        mApprovalID = updateTimekeeper.approvalToID
                        mApprovalName = updateTimekeeper.approvalName
                    }

                    validateButtonSend()
                } else if (state == EntityState.EDIT) {
                    // A null explanationDate is converted from an empty string.
                    getListWorkShift(
                        DateTimeUtil.convertDateTime(
                            updateTimekeeper.explanationDate ?: "",
                            "yyyy-MM-dd"
                        ), 2
                    )
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.tvSaveEdit).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                        View.GONE

                    // A missing updateTimekeeperID is sent as 0.
                    getMPresenter().getDetailUpdateTimekeeper(
                        updateTimekeeper.updateTimekeeperID ?: 0
                    )

                    setDataView()
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.GONE
                } else {
                    // Detail mode fills the view first, then requests the detail and today's
                    // working shift for this request.
                    setDataGetDetailSuccess()
                    getMPresenter().getDetailUpdateTimekeeper(
                        updateTimekeeper.updateTimekeeperID ?: 0
                    )
                    getMPresenter().getListWorkingShift(
                        getDateNow(),
                        updateTimekeeper.updateTimekeeperID
                    ) { response ->
                        when (response?.errorCode) {
                            EnumResponseMesageError.SUCCESS -> {
                                val timeStartShift = response.data?.timeStartShift
                                val timeEndShift = response.data?.timeEndShift
                                val timeHalfShiftStart = response.data?.timeHalfShiftStart
                                val timeHalfShiftEnd = response.data?.timeHalfShiftEnd
                                // The shift times are expected to contain a 'T' separator, and
                                // only the text after the first 'T' is shown. For example, a value
                                // ending in T08:00:00 displays 08:00:00. A non-empty value with no
                                // 'T' has no index 1 after the split.
                                if (!timeStartShift.isNullOrEmpty()) {
                                    requireView().findViewById<TextView>(R.id.tvHourStart).text =
                                        timeStartShift.split("T")[1]
                                }
                                if (!timeEndShift.isNullOrEmpty()) {
                                    requireView().findViewById<TextView>(R.id.tvHourEnd).text =
                                        timeEndShift.split("T")[1]
                                }
                                if (!timeHalfShiftStart.isNullOrEmpty()) {
                                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text =
                                        timeHalfShiftStart.split("T")[1]
                                }
                                if (!timeHalfShiftEnd.isNullOrEmpty()) {
                                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text =
                                        timeHalfShiftEnd.split("T")[1]
                                }

                            }
                            else -> {
                                showMessageError(response?.errorCode)
                            }
                        }
                    }
                }
                // Editable modes keep the reason on one line. Detail mode allows up to 100 lines
                // so the full text can be read.
                if (state == EntityState.ADD || state == EntityState.EDIT) {
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 1
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isSingleLine = true
                } else {
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 100
                    requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isSingleLine = false
                }
                validateButtonSend()
                // In this branch the break-time rows, the end-time row and all clear icons are
                // hidden. The titles are passed through Html.fromHtml, so markup in those string
                // resources is rendered, not shown as text.
                if (isMisa()) {
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween)
                        .gone()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween)
                        .gone()

                    requireView().findViewById<View>(R.id.dividerHourEnd)
                        .gone()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEnd)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourEnd)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStart)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween)
                        .gone()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween)
                        .gone()

                    requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                        mActivity.resources.getString(R.string.time_picker_hour_start)
                    requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text =
                        Html.fromHtml(
                            mActivity.resources.getString(R.string.time_picker_hour_end_between),
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text =
                        Html.fromHtml(
                            mActivity.resources.getString(R.string.time_picker_hour_start_between),
                            Html.FROM_HTML_MODE_COMPACT
                        )

                    requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text =
                        Html.fromHtml(
                            mActivity.resources.getString(R.string.time_picker_hour_end),
                            Html.FROM_HTML_MODE_COMPACT
                        )
                } else {
                    // Otherwise every hour row and clear icon is made visible again, because the
                    // same view may have been hidden earlier.
                    requireView().findViewById<View>(R.id.dividerHourEnd)
                        .visible()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween)
                        .visible()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween)
                        .visible()
                    requireView().findViewById<ConstraintLayout>(R.id.clHourEnd)
                        .visible()
                    requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_in_start_time)
                    requireView().findViewById<ImageView>(R.id.imgClearHourEnd)
                        .visible()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStart)
                        .visible()
                    requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween)
                        .visible()
                    requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween)
                        .visible()

                    // This assignment replaces the title set just above for tvHourStartTitle.
                    requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                        mActivity.resources.getString(R.string.hour_in2)
                    requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_in_break_time)
                    requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_out_break_time)

                    requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text =
                        mActivity.resources.getString(R.string.time_update_view_check_out_end_time)
                }
            }

            noteFragment = NoteFragmentForAllApplication.newInstance(
                this,
                { images ->
                    setOnClickChooseImageComment(false)
                    // Null entries in the picked list are dropped. The image list is shown only if
                    // at least one file has been collected so far, including earlier picks.
                    if (images.isNotEmpty()) {
                        images.forEach { file ->
                            file?.let { listNoteImageInput.add(it) }
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                        if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    // This runs 300 ms later, so focusing etNote and opening the keyboard follow
                    // the visibility change made above. The adapter refresh also waits until then.
                    Handler().postDelayed({
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                    }, 300)
                },
                { note ->
                    try {
                        setEditNote(note)
                        Handler().postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                            // A null fileAttachs is parsed as an empty string. Any parse failure
                            // is handled and yields an empty list, so the note still opens.
                            val listImage: ArrayList<UploadFileChatEntity>? = try {
                                MISACommon.convertJsonToList(
                                    note.fileAttachs ?: "",
                                    object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                )
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                ArrayList()
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                                if (listImage.isNullOrEmpty()) View.GONE else View.VISIBLE
                            // Parsed attachments are appended, not substituted, so images already
                            // in listNoteImageInput stay. Each FileModel carries only the fileID.
                            listNoteImageInput.addAll(listImage?.map { note ->
                                FileModel(
                                    fileID = note.fileID,
                                )
                            } ?: arrayListOf())
                            noteImageInputAdapter?.notifyDataSetChanged()
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote)
                                .visibility =
                                View.GONE
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(
                                requireView().findViewById<EditText>(
                                    R.id.etNote
                                )
                            )
                            // The saved content is restored first, then the cursor is placed at
                            // its end.
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setText(note.content)
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setSelection(
                                    requireView().findViewById<EditText>(R.id.etNote).text.length
                                )
                        }, 300)
                        // This runs immediately, before the delayed block above. In ADD mode the
                        // bottom button is hidden while a note is being edited.
                        if (state == EntityState.ADD) requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                            View.GONE
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                },
                { },
                state,
                entityType = EnumTimeKeepingType.UPDATE_TIME_KEEPER,
                onVisible = {
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                        if (noteFragment != null && noteFragment?.getCurrentNoteFilter() == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper)
                        .post {
                            // The scroll is posted so it runs after the pending layout pass and
                            // reaches the real bottom.
                            requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(
                                View.FOCUS_DOWN
                            )
                        }
                }
            )
            // noteFragment was assigned just above, so it is non-null at this point.
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        } catch (e: Exception) {
            // Any exception anywhere in the setup is handed to handleException, and the remaining
            // steps are skipped.
            MISACommon.handleException(e)
        }
    }
}
