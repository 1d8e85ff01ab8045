package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Date

class AddEditChangeShiftFragment :
    BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {
    private var state =1

    private var toMe =true
    var mChangeShiftAppEmployeeModel : ChangeShiftAppEmployeeModel = ChangeShiftAppEmployeeModel()
    private var shiftIdOld = ""


    /**
     * Reads the screen's model and mode from the arguments. Any failure is passed to
     * MISACommon.handleException, so a bad argument never crashes the screen.
     */
    private fun getData() {
        try {
            arguments?.let {
                // The cast throws if the argument is missing or of another type. state and toMe
                // are read after it, so in that case both keep their defaults (1 and true).
                mChangeShiftAppEmployeeModel = it.getSerializable(ConstantsArgument.argumentChangeShift) as ChangeShiftAppEmployeeModel
                state = it.getInt(ConstantsArgument.argument_state)
                toMe = it.getBoolean(ConstantsArgument.argument_is_approve_screen)
            }?:run{
                mChangeShiftAppEmployeeModel= ChangeShiftAppEmployeeModel()
                if (state==
                    EntityState.ADD) {
                    // With no cached user or shift ID, toString() on the null yields the text
                    // "null", not an empty string.
                    shiftIdOld = AppPreferences.cacheUserCAndB?.userInfo?.workingShiftID.toString()
                    // A new request defaults its working date to today, formatted as
                    // ConstantsConfigs.FORMAT_YYYY_MM_DD.
                    mChangeShiftAppEmployeeModel.workingDate = DateTimeUtil.convertDateTime(
                        Date(),
                        ConstantsConfigs.FORMAT_YYYY_MM_DD
                    )
                }

            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun bindData() {
        fragmentContainer = R.id.fragmentContainer
        // The presenter must exist before setView, which links it back to this fragment.
        presenter = AddEditChangeShiftPresenter(AddEditChangeShiftRepository())
        presenter.setView(this)
    }

    /**
     * Takes the model left in App.mChangeShift at most once. The App slot is reset, and the flag
     * is cleared on every call, so a later call does not apply the same result again.
     */
    internal fun mochangeValue() {
        try {
            if(App.isPerformedOperations){
                mChangeShiftAppEmployeeModel=App.mChangeShift
                App.mChangeShift= ChangeShiftAppEmployeeModel()
            }

            App.isPerformedOperations=false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindTitleBar() {
        try {
            // view!! throws once the view is gone. The catch below then skips the whole title
            // update.
            val ivOption = view!!.findViewById<ImageView>(R.id.ivOption)
            val tvTitle = view!!.findViewById<TextView>(R.id.tvTitle)
            val tvSave = view!!.findViewById<TextView>(R.id.tvSave)
            when (state) {
                EntityState.VIEW_AND_DO_NOTHING -> {
                    ivOption.visibility = View.GONE
                    tvTitle.text = getString(R.string.recommend_change_shift)
                    tvSave.visibility = View.GONE
                }
                EntityState.ADD -> {
                    tvTitle.text = getString(R.string.add_change_shift)
                    ivOption.visibility = View.GONE
                    tvSave.visibility = View.GONE
                }
                EntityState.EDIT -> {
                    tvTitle.text = getString(R.string.edit_change_shift)
                    ivOption.visibility = View.GONE
                    tvSave.visibility = View.VISIBLE
                }
                else -> {
                    tvTitle.text = getString(R.string.recommend_change_shift)
                    tvSave.visibility = View.GONE
                    // The creator sees the options until approval; others only while it waits for approval
                    ivOption.visibility =
                        if (!toMe && mChangeShiftAppEmployeeModel.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            if (mChangeShiftAppEmployeeModel.status != ELeaveApplicationStatus.APPROVED.code) View.VISIBLE else View.GONE
                        } else if (mChangeShiftAppEmployeeModel.status == ELeaveApplicationStatus.WAITING_APPROVE.code) View.VISIBLE else View.GONE

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindStatus() {
        try {
            val rlStatus = view!!.findViewById<RelativeLayout>(R.id.rlStatus)
            // A request being added has no status yet, so the status bar is hidden.
            if (state == (EntityState.ADD)) {
                rlStatus.visibility = View.GONE
            } else {
                rlStatus.visibility = View.VISIBLE
                val tvStatus = view!!.findViewById<TextView>(R.id.tvStatus)
                // Any status not listed below leaves the text and colors as they were.
                when (ELeaveApplicationStatus.enumOf(mChangeShiftAppEmployeeModel.status)) {
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        tvStatus.text = getString(R.string.waiting_approve)
                        // When the fragment is detached, context is null and the colors are
                        // skipped, but the text is still set.
                        context?.resources?.getColor(R.color.color_text_blue)?.let { tvStatus.setTextColor(it) }
                        context?.resources?.getColor(R.color.color_blue_background)
                            ?.let { rlStatus.setBackgroundColor(it) }
                    }

                    ELeaveApplicationStatus.APPROVED -> {
                        tvStatus.text = getString(R.string.approved)
                        context?.resources?.getColor(R.color.color_text_green)?.let {
                            tvStatus.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_green_background)
                            ?.let {  rlStatus.setBackgroundColor(it) }
                    }

                    ELeaveApplicationStatus.REJECTED -> {
                        tvStatus.text = getString(R.string.rejected)
                        context?.resources?.getColor(R.color.color_text_red)?.let {
                            tvStatus.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_red_background)
                            ?.let {  rlStatus.setBackgroundColor(it) }
                    }

                    ELeaveApplicationStatus.NOT_SEND -> {
                        tvStatus.text = getString(R.string.not_send)
                        context?.resources?.getColor(R.color.color_text_gray2)
                            ?.let {  tvStatus.setTextColor(it) }
                        context?.resources?.getColor(R.color.color_gray_background)
                            ?.let { rlStatus.setBackgroundColor(it) }
                    }
                    else -> {}
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    internal fun bindView() {
        try {
            bindTitleBar()
            bindContentWithoutNotes()
            bindBottom()
            setBackGroundButtonSave()
            displayNotes()
            view!!.findViewById<AvatarView>(R.id.av).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity,R.color.default_color_avatar)
            )
                .setAvatarFromId(
                    AppPreferences.cacheUserCAndB?.userInfo?.userID.toString()
            )
            validateImageSend()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindWorkingDate() {
        try {
            // A null working date is converted as "", so the displayed result depends on how
            // DateTimeUtil handles an empty string.
            view!!.findViewById<TextView>(R.id.tvWorkingDate).text = DateTimeUtil.convertDateTime(
                mChangeShiftAppEmployeeModel.workingDate ?: "", "dd/MM/yyyy")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    internal fun bindWorkingShiftNameFrom() {
        try {
            view!!.findViewById<TextView>(R.id.tvWorkingShiftNameFrom).text = mChangeShiftAppEmployeeModel.workingShiftNameFrom?:""
            view!!.findViewById<TextView>(R.id.tvCurrentShiftTime).text = mChangeShiftAppEmployeeModel.currentShiftTime?:""
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindWorkingShiftNameTo() {
        try {
            view!!.findViewById<TextView>(R.id.tvWorkingShiftNameTo).text = mChangeShiftAppEmployeeModel.workingShiftNameTo
            view!!.findViewById<TextView>(R.id.tvChangeShiftTime).text = mChangeShiftAppEmployeeModel.changeShiftTime?:""
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
