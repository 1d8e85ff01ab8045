package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * Screen for creating or viewing a timekeeping update request. When an existing request's detail
 * loads, the form turns into a read-only view with a status banner.
 */
class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>()
    , IBaseView, IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    val REQUEST_CAMERA = 1
    val REQUEST_ALBUM = 2
    override var isViewInited: Boolean = false
    lateinit var updateTimekeeper: UpdateTimekeeper
    lateinit var workShift: WorkShift
    lateinit var mEmployee: Employee
    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    private var mHour = 0
    private var mHourBetween = 0
    var isUpdate: Boolean = false
    var filePath: String = ""
    var imagePathCamera: String = ""
    var isTimeKeeperStart = -1
    var ofMe: Boolean? = false
    private var mMinute = 0
    var positionFile = -1
    var hourStart: Long = 0L
    var listFile: ArrayList<FileAttachment> = arrayListOf()
    /**
     * Switches the form to read-only and shows the status banner. The status-independent defaults
     * are applied first, then the status branch overrides some of them. Any exception is passed to
     * MISACommon.handleException, so a failure partway through can leave the view only partly
     * switched.
     */
    private fun setDataGetDetailSuccess() {
        try {
            // Disabling both the text fields and their enclosing layouts stops the values from
            // being edited, whether the user taps the text or the row around it.
            requireView().findViewById<TextView>(R.id.tvPersonAccept).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEnd).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStart).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvShiftType).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvDateNow).isEnabled = false

            requireView().findViewById<ConstraintLayout>(R.id.clWorkShift).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clDateNow).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStart).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).isEnabled = false

            requireView().findViewById<ImageView>(R.id.imgClearHourEnd).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStart).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).isEnabled = false

            requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept).isEnabled = false

            // The chooser and next icons are hidden so the rows no longer look tappable in
            // read-only mode.
            requireView().findViewById<ImageView>(R.id.ivTimeChooseOne).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivNext).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseThree).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseFour).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseFive).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseSix).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseSeven).visibility = View.GONE

            // The titles are replaced with their view-mode wording, which applies to every status.
            requireView().findViewById<TextView>(R.id.tvDateNowTitle).text =
                mActivity.resources.getString(R.string.time_update_view_explanation_date)
            requireView().findViewById<TextView>(R.id.tvWorkInShiftTitile).text =
                mActivity.resources.getString(R.string.time_update_view_work_shift)
            requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                mActivity.resources.getString(R.string.time_update_view_check_in_start_time)
            requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text =
                mActivity.resources.getString(R.string.time_update_view_reason)
            requireView().findViewById<TextView>(R.id.tvPersonAcceptTitle).text =
                mActivity.resources.getString(R.string.time_update_view_approval)

            // The options icon starts visible. Only the approved and rejected branches can hide it
            // again.
            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper).visibility =
                View.VISIBLE
            // The send actions are hidden by default. Only the not-sent branch turns them back on,
            // so this step must run before the when.
            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
            // Any status value that enumOf does not map to one of the four cases below falls into
            // the else branch. That branch is styled the same as waiting-approve.
            when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_blue
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    setDataView()
                }
                ELeaveApplicationStatus.NOT_SEND -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.not_send)

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_gray2
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_gray_background
                            )
                        )
                    // This undoes the earlier hiding of the send actions, because a not-sent
                    // request can still be sent from this screen.
                    requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.VISIBLE

                    setDataView()
                }
                ELeaveApplicationStatus.APPROVED -> {
                    // For approved requests, the options icon is hidden whenever
                    // MISACommon.isMisa() is true. Otherwise it is shown only when ofMe is true;
                    // both false and null hide it.
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            if (ofMe == true) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.approved)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_green
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_green_background
                            )
                        )
                    setDataView()
                }
                ELeaveApplicationStatus.REJECTED -> {
                    // The same options-icon rule as for approved requests applies here.
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            if (ofMe == true) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.rejected)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_red))

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_red_background
                            )
                        )
                    setDataView()
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_text_blue
                            )
                        )

                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    setDataView()
                }
            }
            // This runs after whichever status branch was taken, so it sees the final banner and
            // action visibility.
            checkDisplayAction()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Copies the stored request into the read-only fields. The date and time strings are shown
     * exactly as held in updateTimekeeper, with no reformatting. The text colour is set explicitly
     * to black on each field that receives a value.
     */
    private fun setDataView() {
        try {
            requireView().findViewById<TextView>(R.id.tvDateNow).text = updateTimekeeper.date
            requireView().findViewById<TextView>(R.id.tvDateNow).setTextColor(
                ContextCompat.getColor(
                    mActivity, R.color.black
                )
            )

            requireView().findViewById<TextView>(R.id.tvShiftType).text = updateTimekeeper.workShiftName
            requireView().findViewById<TextView>(R.id.tvShiftType).setTextColor(
                ContextCompat.getColor(
                    mActivity, R.color.black
                )
            )

            requireView().findViewById<TextView>(R.id.tvHourStart).text = updateTimekeeper.checkInTime
            requireView().findViewById<TextView>(R.id.tvHourStart).setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.black
                )
            )

            requireView().findViewById<TextView>(R.id.tvHourStartBetween).text =
                updateTimekeeper.startOfBreakTime
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.black
                )
            )

            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = updateTimekeeper.endOfBreakTime
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.black
                )
            )

            requireView().findViewById<TextView>(R.id.tvHourEnd).text = updateTimekeeper.checkOutTime
            requireView().findViewById<TextView>(R.id.tvHourEnd).setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.black
                )
            )

            requireView().findViewById<EditText>(R.id.etReasonTimekeeper)
                .setText(updateTimekeeper.reason)

            requireView().findViewById<TextView>(R.id.tvPersonAccept).text = updateTimekeeper.directManagerName
            requireView().findViewById<TextView>(R.id.tvPersonAccept).setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.black
                )
            )
            //set File
            listFile = updateTimekeeper.attachmentFiles as ArrayList<FileAttachment>
            // The file section is shown only when there is at least one attachment. An empty list
            // hides it.
            if (listFile != null && listFile.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.lnFilePath).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnFilePath).visibility = View.GONE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Detail loading failed, so the activity's generic unknown-error state is shown on this
     * fragment's root view.
     */
    private fun setDataGetDetailError() {
        try {
            mActivity.setDataUnknownError(requireView())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
