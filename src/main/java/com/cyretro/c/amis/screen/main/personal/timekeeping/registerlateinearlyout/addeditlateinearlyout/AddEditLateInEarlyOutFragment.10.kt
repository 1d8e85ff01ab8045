package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.os.Handler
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
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

// Sets up the fragment's views and the note section,
// and relies on these members declared elsewhere in the class:
// private fun bindDirectManager()
// private fun calculateNextStep(): Int
// private fun checkDisplayAction()
// private fun getListWorkShift(employeeID: Int, fromDate: String?, toDate: String?, type: Int?, id: Int)
// private fun initEvents()
// private fun initRvNoteImage()
// private fun setDataView()
// private fun setUpViewWhenStateIsView()
// private fun validateButtonSendNewOvertime()
// fun checkProcess(action: () -> Unit)
// fun setEditNote(editNote: Note?)
// fun setOnClickChooseImageComment(onClickChooseImageComment: Boolean)
class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IBaseView, IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    var listNoteImageInput = ArrayList<FileModel>()
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    /**
     * Read once when the fragment is created, so later changes to the cache are not seen through
     * this field.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
    var mProcess: ApplicationProcessApproval? = null
    private var mApprovalName: String? = null
    private var mApprovalID: Int? = null
    /**
     * Empty rather than null when there are no relaters, so it can be assigned to the entity and
     * view directly.
     */
    private var mListRelaterID: String = ""
    private var mListRelaterName: String = ""
    var ofMe: Boolean? = false
    lateinit var mLateInEarlyOut: LateInEarlyOut
    /**
     * A new fragment starts in ADD state.
     */
    private var state = EntityState.ADD

    override fun initView(view: View) {
        try {
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            initRvNoteImage()
            // With isMisa true, the image picker is hidden and a spacer keeps the note input's
            // start margin.
            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            initEvents()
            requireView().findViewById<AvatarView>(R.id.avLateInEarlyOut).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())

            // All per-state setup happens only inside the action given to checkProcess, so it runs
            // when and as often as checkProcess invokes it.
            checkProcess {
                when (state) {
                    EntityState.ADD -> {
                        requireView().findViewById<TextView>(R.id.tvTitle).text =
                            mActivity.getString(R.string.late_in_early_out_add_new_title)
                        // The shift picker stays disabled until a date has been entered.
                        if (requireView().findViewById<TextView>(R.id.tvDate).text.isNullOrEmptyOrBlankValue()) {
                            requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = false
                            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = false
                        } else {
                            requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
                            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = true
                        }
                        // The approval process is applied only when it is active and
                        // MISACommon.isMisa() is false. Otherwise the cached late-in/early-out
                        // options are used, and the direct manager only when those options are
                        // missing.
                        when (mProcess?.isApply == true && !MISACommon.isMisa()) {
                            true -> {
                                val processStep = mProcess?.processApprovalStep
                                val nextStep = calculateNextStep()
                                // When the process is active but has no steps, nothing is assigned
                                // here, so the approver and relater fields keep whatever values
                                // they already hold.
                                if (processStep.isNullOrEmpty().not()) {
                                    val first = processStep?.getOrNull(0)
                                    // The direct manager is bound only when the first step is the
                                    // one calculateNextStep() returns and its approverType is 1.
                                    // Any other first step falls back to the cached options.
                                    if (first?.stepOrder == nextStep && first?.approverType == 1) {
                                        bindDirectManager()
                                    } else {
                                        mApprovalName = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalName
                                        mApprovalID = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalToID
                                        mListRelaterID =
                                            AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateIDs ?: ""
                                        mListRelaterName =
                                            AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateNames.orEmpty()
                                    }
                                }
                            }
                            false -> {
                                if (AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee != null) {
                                    mApprovalName = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalName
                                    mApprovalID = AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.approvalToID
                                    mListRelaterID =
                                        AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateIDs ?: ""
                                    mListRelaterName =
                                        AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee?.relateNames
                                            ?: ""
                                } else {
                                    bindDirectManager()
                                }
                            }
                        }
                        // Whatever the branches above left in these fields is copied into the
                        // entity being saved and shown on screen, so the entity and the view
                        // always match.
                        mLateInEarlyOut.approvalName = mApprovalName
                        mLateInEarlyOut.approvalToID = mApprovalID
                        mLateInEarlyOut.relateIDs = mListRelaterID
                        mLateInEarlyOut.relateNames = mListRelaterName
                        requireView().findViewById<TextView>(R.id.tvApproval).text = mApprovalName
                        requireView().findViewById<TextView>(R.id.tvRelater).text = mListRelaterName
                    }
                    EntityState.EDIT -> {
                        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.late_in_early_out_title)
                        // Falls back to 0 when the cached employee or the application ID is
                        // missing.
                        getListWorkShift(
                            userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                            mLateInEarlyOut.fromDate,
                            mLateInEarlyOut.toDate,
                            2,
                            mLateInEarlyOut.lateInEarlyOutID ?: 0
                        )
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            if (ofMe != false) View.VISIBLE else View.GONE
                        mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut.lateInEarlyOutID ?: 0)
                        setDataView()
                        requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).background =
                            resources.getDrawable(R.drawable.view_button_selector_grey)
                    }
                    else -> {
                        setUpViewWhenStateIsView()
                        setDataView()
                        mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut.lateInEarlyOutID ?: 0)
                        // Only VIEW_AND_DO_NOTHING hides the option menu; other view states keep
                        // it.
                        if (state == EntityState.VIEW_AND_DO_NOTHING)
                            requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                }
                validateButtonSendNewOvertime()
                // The avatar row is only ever shown here, never hidden, so its default visibility
                // comes from the layout.
                if (ofMe == true) requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                checkDisplayAction()
            }

            noteFragment = NoteFragmentForAllApplication.newInstance(this,
                onChooseImageForAddNewNew = { listImage ->
                    setOnClickChooseImageComment(false)
                    if (listImage.isNotEmpty()) {
                        // Null entries from the picker are skipped, and new images are appended to
                        // those already chosen.
                        listImage.forEach {
                            if (it != null) listNoteImageInput.add(it)
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                        if (listNoteImageInput.isNotEmpty()) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    val handler = Handler()
                    handler.postDelayed({
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                    }, 300)
                },
                changeNoteContentForUpdateHandle = { note ->
                    try {
                        setEditNote(note)
                        // Images from an earlier edited note are cleared at once. The delayed
                        // block below then refills the list from this note's attachments.
                        listNoteImageInput.clear()
                        val handler = Handler()
                        handler.postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                            // A null fileAttachs is parsed as an empty string, and a null result
                            // or parse failure gives an empty list, so the note still opens with
                            // no images.
                            val listFile = try {
                                val arrType = object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                MISACommon.convertJsonToList<UploadFileChatEntity>(
                                    note.fileAttachs ?: "",
                                    arrType
                                ) ?: arrayListOf()
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                arrayListOf()
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                                if (listFile.isNotEmpty()) View.VISIBLE else View.GONE
                            listNoteImageInput.addAll(listFile.map {
                                // Only the attachment's fileID is kept, as the FileModel's
                                // fileSource.
                                FileModel(fileSource = it.fileID)
                            })
                            noteImageInputAdapter?.notifyDataSetChanged()
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                            requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                            // Puts the cursor after the last character of the loaded note text.
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                        }, 300)
                        // While a note is being edited in ADD state, the send bar is hidden so it
                        // does not sit under the note input.
                        if (state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                },
                updateNoteHandle = {},
                state = state,
                enumType = EnumTimeKeepingType.LATE_IN_EARLY_OUT,
                addNewNoteHandle = {
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                        if (noteFragment?.currentNoteFilter != NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.VISIBLE else View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.nested).post {
                        // Posted so the scroll happens after layout has measured the newly shown
                        // content; otherwise it would stop short of the bottom.
                        requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
                    }
                })

            // noteFragment was assigned just above, so the !! cannot fail here.
            navigator.addFragment(
                R.id.frameNote,
                noteFragment!!,
                false
            )

        } catch (e: Exception) {
            // Any exception ends the rest of the setup silently, so views after the failing step
            // keep their layout defaults.
            MISACommon.handleException(e)
        }
    }

}
