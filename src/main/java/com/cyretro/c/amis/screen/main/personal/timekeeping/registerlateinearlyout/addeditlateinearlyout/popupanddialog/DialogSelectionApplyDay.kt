/*
 * A dialog that lists the seven weekdays through DaySelectionAdapter and returns the chosen days
 * as "; "-joined ID and name strings. initView builds the day list, picks the adapter setup by
 * mode, and then wires the buttons in initEvents. totalItemSelected counts the checked days and
 * decides whether the select-all or the unselect-all row is shown. On confirm, the joined IDs and
 * names are passed to mConsumer, and a non-empty ID string is stored under the APPLY_DAY_ID
 * preference, which edit mode (type 2) reads back to seed its count.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.DayEntity
import com.cyretro.c.amis.data.enums.EDaySelectionApply
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.DaySelectionAdapter

class DialogSelectionApplyDay : BaseDialogFragment() {

    private val arrayDay = arrayListOf<DayEntity>()
    lateinit var adapter: DaySelectionAdapter
    var mTypeAddOrEdit: Int? = null
    /**
     * Kept in step by the adapter callbacks and the select-all rows; checkSelectedAll compares it
     * with the list size, so it should stay between 0 and 7.
     */
    var totalItemSelected = 0 // Kiểm tra tổng số item đang select

    // Tạo biến để lưu datashif id, shiftName được select
    var mWorkShiftId = StringBuilder("")
    /**
     * Both builders are fields and only ever appended to, so each confirm adds to whatever they
     * already hold.
     */
    var mWorkShiftName = StringBuilder("")

    /**
     * Receives the StringBuilder objects themselves, not String copies.
     */
    var mConsumer: ((StringBuilder, StringBuilder) -> Unit)? = null

    companion object {
        /**
         * newInstance is the only place that sets mConsumer and mTypeAddOrEdit; a dialog built
         * with the plain constructor has no consumer and uses the non-edit branch.
         */
        fun newInstance(
            typeAddOrEdit: Int?,
            consumer: (StringBuilder, StringBuilder) -> Unit
        ): DialogSelectionApplyDay {
            val bundle = Bundle()
            val dialog = DialogSelectionApplyDay()
            dialog.mConsumer = consumer
            dialog.mTypeAddOrEdit = typeAddOrEdit
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initView(view: View) {
        try {
            initData()
            requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNameWork).text = getString(R.string.late_in_early_out_apply_day)

            // Any type other than 2, including null, takes this branch, where the count starts at
            // 0.
            if (mTypeAddOrEdit != 2) {
                adapter = DaySelectionAdapter(
                    mActivity, object : DaySelectionAdapter.IDaySelection {
                        override fun onSelectionCheck(code: Int?) {
                            totalItemSelected += 1
                            checkSelectedAll()
                        }

                        override fun onSelectionUnCheck(code: Int?) {
                            // Unchecking one day means not all are selected, so the select-all row
                            // is shown directly instead of going through checkSelectedAll.
                            requireView().findViewById<LinearLayout>(R.id.llUnAllDay).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.VISIBLE
                            totalItemSelected -= 1
                        }
                    }, 1
                )
            } else {
                // The starting count is the number of IDs in the saved APPLY_DAY_ID string
                // when split on ";". An absent, blank or "null"
                // value gives 0.
                totalItemSelected = if (!AppPreferences.getString("APPLY_DAY_ID")
                        .equals("null") && !AppPreferences.getString("APPLY_DAY_ID").isNullOrEmptyOrBlankValue()
                    && !AppPreferences.getString("APPLY_DAY_ID").equals("")
                    && AppPreferences.getString("APPLY_DAY_ID") != null) {
                    // For example, a saved "1; 3; 5" splits into three parts, so the count starts
                    // at 3.
                    AppPreferences.getString("APPLY_DAY_ID").toString().split(";").size
                } else {
                    0
                }
                adapter = DaySelectionAdapter(
                    mActivity, object : DaySelectionAdapter.IDaySelection {
                        override fun onSelectionCheck(code: Int?) {
                            totalItemSelected += 1
                            checkSelectedAll()
                            // Every toggle in edit mode clears the saved IDs, so a later reopening
                            // starts from 0 unless confirm stores a new non-empty value.
                            AppPreferences.setString("APPLY_DAY_ID", null)
                        }

                        override fun onSelectionUnCheck(code: Int?) {
                            requireView().findViewById<LinearLayout>(R.id.llUnAllDay).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.VISIBLE
                            totalItemSelected -= 1
                            AppPreferences.setString("APPLY_DAY_ID", null)
                        }
                    }, 2
                )
            }
            // Confirm reads isSelectedWorkShift from arrayDay's entities, so checks made in the
            // adapter must land on these same DayEntity objects to be returned.
            adapter.setNewData(arrayDay)
            adapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rcvListWorkShift).adapter = adapter
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Initialize data
     */
    private fun initData() {
        try {
            // The order of these seven adds, Monday to Sunday, sets both the display order and the
            // order of the joined result.
            arrayDay.add(DayEntity(EDaySelectionApply.MON_DAY.code, getString(EDaySelectionApply.MON_DAY.title)))
            arrayDay.add(DayEntity(EDaySelectionApply.TUES_DAY.code, getString(EDaySelectionApply.TUES_DAY.title)))
            arrayDay.add(DayEntity(EDaySelectionApply.WEDNES_DAY.code, getString(EDaySelectionApply.WEDNES_DAY.title)))
            arrayDay.add(DayEntity(EDaySelectionApply.THURS_DAY.code, getString(EDaySelectionApply.THURS_DAY.title)))
            arrayDay.add(DayEntity(EDaySelectionApply.FRI_DAY.code, getString(EDaySelectionApply.FRI_DAY.title)))
            arrayDay.add(DayEntity(EDaySelectionApply.SATUR_DAY.code, getString(EDaySelectionApply.SATUR_DAY.title)))
            arrayDay.add(DayEntity(EDaySelectionApply.SUN_DAY.code, getString(EDaySelectionApply.SUN_DAY.title)))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Initial events for processing events
     */
    private fun initEvents() {
        try {
            requireView().findViewById<LinearLayout>(R.id.llAllDay).setOnClickListener {
                selectAndUnSelectAll(true)
                requireView().findViewById<LinearLayout>(R.id.llUnAllDay).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.GONE
                // Select-all checks every row, so the count jumps to the list size, 7 here.
                totalItemSelected = adapter.data?.size!!
            }

            requireView().findViewById<LinearLayout>(R.id.llUnAllDay).setOnClickListener {
                selectAndUnSelectAll(false)
                requireView().findViewById<LinearLayout>(R.id.llUnAllDay).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.VISIBLE
                totalItemSelected = 0
            }

            requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                MISACommon.disableView(it)
                try {
                    // Each selected day is appended with a trailing "; ". For example, with two
                    // days the IDs read "x; y; ", and the delete below removes the last two
                    // characters to leave "x; y".
                    for (item in arrayDay) {
                        if (item.isSelectedWorkShift) {
                            mWorkShiftName.append(item.dayName).append("; ")
                            mWorkShiftId.append(item.dayID).append("; ")
                        }
                    }
                    // With nothing selected, the consumer still gets the empty builders, and the
                    // preference is not written, so its previous value stays.
                    if (mWorkShiftId.isNotEmpty()) {
                        mWorkShiftName.delete(mWorkShiftName.length - 2, mWorkShiftName.length)
                        mWorkShiftId.delete(mWorkShiftId.length - 2, mWorkShiftId.length)
                        mConsumer?.invoke(mWorkShiftId, mWorkShiftName)
                        AppPreferences.setString("APPLY_DAY_ID", mWorkShiftId.toString())
                    } else {
                        mWorkShiftId.append("")
                        mWorkShiftName.append("")
                        mConsumer?.invoke(mWorkShiftId, mWorkShiftName)
                    }
                    // dismissAllowingStateLoss lets the dismissal go through even after the host
                    // has saved its state.
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // Cancel closes the dialog without calling mConsumer or touching the preference.
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                MISACommon.disableView(it)
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Select and unSelect all method
     */
    private fun selectAndUnSelectAll(isSelectAll: Boolean) {
        // Only the isSelectedWorkShift flags are changed here; the callers set totalItemSelected
        // themselves.
        try {
            adapter.data?.let {
                for (item in it) {
                    item.isSelectedWorkShift = isSelectAll
                }
            }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Check selected all method
     */
    fun checkSelectedAll() {
        // For example, with six days checked, checking a seventh makes the count 7, which equals
        // the size of 7, so the unselect-all row replaces the select-all row.
        if (totalItemSelected == adapter.data?.size) {
            requireView().findViewById<LinearLayout>(R.id.llUnAllDay).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llUnAllDay).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llAllDay).visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * return layout Id
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_work_shift2
    }

    /**
     * return layout Width
     */
    override fun getLayoutWidth(): Int {
        // Integer arithmetic, so a 1080-pixel screen gives 1080 * 7 / 8 = 945.
        return MISACommon.getScreenWidth(context!!) * 7 / 8
    }
}
