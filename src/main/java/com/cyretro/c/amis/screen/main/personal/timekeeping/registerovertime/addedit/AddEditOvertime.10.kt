package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.TextViewWithTitle
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

/**
 * Screen for adding, editing or viewing one overtime request; which fields show depends on
 * MISACommon.isMisa() and on state. Any exception in initView is reported through handleException.
 */
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(),
    IAddEditOvertime.IView {
    var mOverTime: OverTime? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    /**
     * Both note callbacks append to this list and the adapter is refreshed after each change.
     */
    var listNoteImageInput: ArrayList<FileModel> = ArrayList()

    var ofMe: Boolean? = false
    /**
     * Compared against EntityState.ADD, EDIT and VIEW_AND_DO_NOTHING to pick the mode.
     */
    var state: Int = 0

    override fun initView(view: View) {
        try {

            initRvNoteImage()
            if (MISACommon.isMisa()) {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility =
                    View.GONE
            }


            // Four shift options in a fixed order (before, after, in shift, day off), all
            // unchecked at start.
            val listItem = java.util.ArrayList<OtInWorkingShiftObject>()

            val strBeforeShift = getString(R.string.before_shift)
            val strAfterShift = getString(R.string.after_shift)
            val strShift = getString(R.string.in_shift)
            val strDayOff = getString(R.string.day_off)
            listItem.addAll(
                arrayOf(
                    OtInWorkingShiftObject(
                        false,
                        strBeforeShift
                    ),
                    OtInWorkingShiftObject(
                        false,
                        strAfterShift
                    ),
                    OtInWorkingShiftObject(
                        false,
                        strShift
                    ),
                    OtInWorkingShiftObject(
                        false,
                        strDayOff
                    )
                )
            )
            setListOtInWorkingShift(listItem)
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            if (MISACommon.isMisa()) {
                requireView().findViewById<LinearLayout>(R.id.llTotalHour).visibility =
                    View.VISIBLE
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.GONE

            } else {
                requireView().findViewById<LinearLayout>(R.id.llTotalHour).visibility =
                    View.GONE
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.VISIBLE
            }
            // initBaseOvertimeObject has to run first inside checkProcess, because every display
            // call after it reads mOverTime; if checkProcess does not run the block, none of the
            // binding below happens.
            checkProcess {
                initBaseOvertimeObject()
                // ofMe is nullable, so only an explicit false shows the employee header; null
                // leaves it hidden like true.
                if (ofMe == false) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility =
                        View.VISIBLE
                    context?.let { context ->
                        requireView().findViewById<AvatarView>(R.id.ivAvatar)
                            .setTextAvatar(
                                mOverTime?.employeeName,
                                ContextCompat.getColor(context, R.color.default_color_avatar)
                            )
                            .setAvatarCAndBFromId(mOverTime?.employeeID)
                    }
                    requireView().findViewById<TextView>(R.id.tvUserName).text =
                        mOverTime?.employeeName
                    requireView().findViewById<TextView>(R.id.tvDesc).text =
                        mOverTime?.organizationUnitName
                }
                requireView().findViewById<AvatarView>(R.id.av)
                    .setTextAvatar(
                        AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                        ContextCompat.getColor(mActivity, R.color.default_color_avatar)
                    )
                    .setAvatarFromId(
                        AppPreferences.cacheUserCAndB?.userInfo?.userID.toString()
                    )

                // Parsed as HTML so markup in the string resource is rendered instead of shown
                // literally.
                requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                    Html.fromHtml(getString(R.string.reason_ot))
                initListener()
                displayTime()
                displayBreakTime()
                displayApprover()
                displayOTEmployee()
                if (MISACommon.isMisa()) {
                    // The break-hour field is only shown when hasBreak is true.
                    if (mOverTime?.hasBreak == true) {
                        requireView().findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility =
                            View.VISIBLE
                        requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText(mOverTime?.breakHour.toString())
                    }
                }

                // ADD hides the bottom action bar and shows the dropdown arrows on the shift row.
                if (state == EntityState.ADD) {
                    requireView().findViewById<TextView>(R.id.tvTitle).text =
                        getString(R.string.add_ot)
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                        View.GONE

                    requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.background))
                    requireView().findViewById<ImageView>(R.id.icDown1).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.icDown2).visibility = View.VISIBLE
                } else if (state == EntityState.EDIT) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvTitle).text =
                        getString(R.string.edit_ot)
                    // EDIT fills the switch, break, total and reason fields only when isMisa() is
                    // true; otherwise just the title and save button change.
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime)
                            .isChecked = (mOverTime?.hasBreak == true)

                        if (mOverTime?.breakHour == null) {
                            requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                .setText("0".plus(",0"))
                            if (mOverTime?.breakHour == null) {
                                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                    .setText("0".plus(".0"))
                            } else {
                                requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                                    .setText(mOverTime?.breakHour.toString())
                            }
                        }
                        if (mOverTime?.totalHour == null) {
                            // A null total shows the placeholder string instead of a number.
                            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                .setContent(mActivity.getString(R.string.tv_distance))
                        } else {
                            // One decimal in the default locale with half-up rounding, e.g. 2.25
                            // shows as "2.3", or "2,3" where the locale uses a comma.
                            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                                .setContent(
                                    java.lang.String.format("%.1f", mOverTime?.totalHour)
                                )
                        }
                        // A null reason is shown as the text "null", since toString() is called on
                        // the nullable value.
                        requireView().findViewById<EditText>(R.id.etReason)
                            .setText(mOverTime?.reason.toString())
                        requireView().findViewById<TextView>(R.id.tvSaveDraft).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                            .setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.white
                                )
                            )
                        requireView().findViewById<ImageView>(R.id.icDown1).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.icDown2).visibility =
                            View.VISIBLE
                    }
                } else {
                    // Every state other than ADD and EDIT falls through to view mode;
                    // VIEW_AND_DO_NOTHING also hides the option menu.
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                    bindViewWhenStateIsView()
                }
                // set enable gửi duyệt khi điền đủ thông tin
                validateButtonSendNewOvertime()
                validateTextChooseBreakTime()

                // Re-applied after the state-specific binding, so the final visibility of this
                // block follows isMisa() whatever the calls above set.
                if (MISACommon.isMisa()) {
                    requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                        View.VISIBLE
                }
                setUpViewExceptInteriorTime()
            }

            // Called with uploaded images: null entries are skipped and the rest are appended to,
            // not replacing, the images already in the note.
            val onImagesUploaded = { it: ArrayList<FileModel> ->
                setOnClickChooseImageComment(false)
                if (it.isNotEmpty()) {
                    for (item: FileModel? in it) {
                        if (item != null) {
                            listNoteImageInput.add(item)
                        }
                    }
                }

                // Hiển thị rvImgNote khi có data ảnh
                requireView().findViewById<RecyclerView>(R.id.rvImgNote)
                    .setVisibility(if (listNoteImageInput.isEmpty()) View.GONE else View.VISIBLE)
                // Hiển thị màn hình note
                requireView().findViewById<LinearLayout>(R.id.lnNote).setVisibility(View.VISIBLE)


                Handler().postDelayed({
                    // Runs 300 ms after the note panel is made visible, then focuses the note
                    // field, opens the keyboard and refreshes the image list.
                    requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                    MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                    noteImageInputAdapter?.notifyDataSetChanged()
                }, 300)
            }
            // Khi người dùng bấm sửa note
            val onNoteLoaded = { note: Note ->
                try {
                    setEditNote(note)
                    Handler().postDelayed({
                        requireView().findViewById<LinearLayout>(R.id.lnNote)
                            .setVisibility(View.VISIBLE)
                        var listImgInEditTimeKeeping: ArrayList<UploadFileChatEntity>?
                        try {
                            // A null fileAttachs is parsed as an empty string; any parse failure
                            // leaves an empty list and reports the exception, so the rest still
                            // runs.
                            val type = object : TypeToken<java.util.ArrayList<UploadFileChatEntity>>() {}.type
                            listImgInEditTimeKeeping = MISACommon.convertJsonToList(
                                note.fileAttachs ?: "",
                                type
                            )
                        } catch (ex: Exception) {
                            listImgInEditTimeKeeping = ArrayList<UploadFileChatEntity>()
                            MISACommon.handleException(ex)
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvImgNote)
                            .setVisibility(
                                if (listImgInEditTimeKeeping != null && listImgInEditTimeKeeping.isNotEmpty())
                                    View.VISIBLE else View.GONE
                            )

                        // Appends rather than replaces, and keeps only fileID from each
                        // attachment; a null parse result adds nothing.
                        listNoteImageInput.addAll(listImgInEditTimeKeeping?.map {
                            FileModel(
                                fileID = it.fileID
                            )
                        } ?: arrayListOf())
                        noteImageInputAdapter?.notifyDataSetChanged()
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)
                            .setVisibility(View.GONE)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        // Text is set after focusing, and the selection is then moved to its
                        // length so the cursor sits after the loaded content.
                        requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                        requireView().findViewById<EditText>(R.id.etNote)
                            .setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                    }, 300)
                    // In ADD this hides the bottom button immediately, not after the 300 ms delay.
                    if (state == EntityState.ADD) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                            View.GONE
                    }
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }
            }
            // The placeholder note is shown unless a note fragment exists and its filter is LOG;
            // the scroll is posted so it runs after the visibility change is laid out.
            val onFakeNoteFilterChanged = {
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).setVisibility(
                    if (noteFragment == null || noteFragment?.getCurrentNoteFilter() != NoteFragmentForAllApplication.NoteFilterEnum.LOG)
                        View.VISIBLE else View.GONE
                )
                requireView().findViewById<NestedScrollView>(R.id.nsv).post(Runnable {
                    requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(
                        NestedScrollView.FOCUS_DOWN
                    )
                })
            }
            // The note fragment receives the current state and the overtime type; the fourth
            // callback is deliberately empty.
            noteFragment = NoteFragmentForAllApplication.newInstance(
                this,
                onImagesUploaded,
                onNoteLoaded,
                {},
                state,
                EnumTimeKeepingType.REGISTER_OVER_TIME,
                onFakeNoteFilterChanged
            )
            // Non-null here because it is assigned on the line above.
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
