/*
 * Shows a bottom sheet of timekeeping request options and reports which one the user taps.
 * newInstance stores the config list on the fragment. initView then sets each option's visibility
 * from that list, and a tap disables the view, dismisses the sheet and calls the matching
 * IChooseTimeKeeping method. mOnChooseTimeKeeping is lateinit, so it must be assigned before any
 * option is tapped, or reading it throws UninitializedPropertyAccessException.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import kotlinx.android.synthetic.main.bottom_sheet_choose_time_keeping.*

class BottomSheetChooseTimeKeeping : BaseBottomSheetDialogFragment() {
    //region Khai báo biến
    lateinit var mOnChooseTimeKeeping: IChooseTimeKeeping
    // When this is null, every config lookup yields null, so only the MISACommon.isMisa() branch
    // can show options.
    var listConfig: ArrayList<TimeSheetConfig>? = null

    companion object {
        /**
         * The Bundle stays empty, and the list is kept only in the listConfig field.
         */
        fun newInstance(mTimeSheetConfigList: ArrayList<TimeSheetConfig>?): BottomSheetChooseTimeKeeping {
            val args = Bundle()
            val fragment = BottomSheetChooseTimeKeeping()
            fragment.arguments = args
            fragment.listConfig = mTimeSheetConfigList
            return fragment
        }
    }


    //endregion
    override fun getLayoutId(): Int =
        R.layout.bottom_sheet_choose_time_keeping

    override fun initView(rootView: View) {
        initEvents()
    }

    private fun initEvents() {
        // The option is shown when isMisa() is true, or when the first config whose key equals
        // Attendance.value has configValue exactly "true". For example, a value of "True" or a
        // missing key hides it.
        if (MISACommon.isMisa() || listConfig?.firstOrNull { it.configKey == ApplicationEnum.Attendance.value }?.configValue=="true") {
            tvLeaveApplication.visibility = View.VISIBLE
            tvLeaveApplication.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mOnChooseTimeKeeping.onChooseLeaveApplication()

            }
        } else tvLeaveApplication.visibility = View.GONE

        if (MISACommon.isMisa() || listConfig?.firstOrNull { it.configKey == ApplicationEnum.LateInEarlyOut.value }?.configValue=="true") {
            tvRegisterLate.visibility = View.VISIBLE
            tvRegisterLate.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mOnChooseTimeKeeping.onChooseRegisterLateInEarlyOut()

            }
        } else tvRegisterLate.visibility = View.GONE

        if (MISACommon.isMisa() || listConfig?.firstOrNull { it.configKey == ApplicationEnum.OverTime.value }?.configValue=="true") {
            tvRegisterOverTime.visibility = View.VISIBLE
            tvRegisterOverTime.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mOnChooseTimeKeeping.onChooseRegisterOverTime()

            }
        } else tvRegisterOverTime.visibility = View.GONE

        if (MISACommon.isMisa() || listConfig?.firstOrNull { it.configKey == ApplicationEnum.MissionAllowance.value }?.configValue=="true") {
            tvRecommendedWork.visibility = View.VISIBLE
            tvRecommendedWork.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mOnChooseTimeKeeping.onChooseRecommendedWork()
            }
        }
        else tvRecommendedWork.visibility = View.GONE

        // The same rule applies with the UpdateTimeKeeper key, and the listener is called only
        // after dismiss().
        if (MISACommon.isMisa() || listConfig?.firstOrNull { it.configKey == ApplicationEnum.UpdateTimeKeeper.value }?.configValue == "true") {
            tvUpdateTimeKeeper.visibility = View.VISIBLE
            tvUpdateTimeKeeper.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mOnChooseTimeKeeping.onChooseUpdateTimeKeeper()
            }
        } else tvUpdateTimeKeeper.visibility = View.GONE

        // Unlike the other five options, change shift is hidden whenever isMisa() is true, and
        // otherwise needs its config value to be "true".
        if (!MISACommon.isMisa() && listConfig?.firstOrNull { it.configKey == ApplicationEnum.ChangeShift.value }?.configValue == "true") {
            tvAddChangeShift.visibility = View.VISIBLE
            tvAddChangeShift.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                mOnChooseTimeKeeping.onChangeShift()
            }
        } else tvAddChangeShift.visibility = View.GONE

        // The empty-state layout is shown only when all six options are GONE. For example,
        // isMisa() false with an empty list hides every option, so lnNoData becomes VISIBLE.
        lnNoData.visibility =
            if (tvLeaveApplication.visibility != View.GONE || tvRegisterLate.visibility != View.GONE
                || tvRegisterOverTime.visibility != View.GONE || tvAddChangeShift.visibility != View.GONE
                || tvUpdateTimeKeeper.visibility != View.GONE || tvRecommendedWork.visibility != View.GONE
            ) View.GONE else View.VISIBLE


    }

    // The host implements this. Each method matches one option and runs after the sheet has been
    // dismissed.
    interface IChooseTimeKeeping {
        fun onChooseLeaveApplication()
        fun onChooseRegisterLateInEarlyOut()
        fun onChooseRegisterOverTime()
        fun onChangeShift()
        fun onChooseUpdateTimeKeeper()
        fun onChooseRecommendedWork()
    }
}
