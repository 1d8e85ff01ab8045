/*
 * Shows a dialog that breaks one timesheet total into labelled rows, chosen by the ETypeDialog
 * given to newInstance. newInstance stores the type and entity on fields, and initView reads them.
 * initView fills rows either from getData's preset rows, using fields of the entity, or from a
 * parsed JSON detail list. It then writes a summed total to tvTotalThird, drops rows whose value
 * is zero and binds what is left to a RecyclerView through the MultiTypeAdapter. stringTotal
 * supplies the label shown next to the total.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.DialogTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.LeaveDetailEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter.DialogDetailTimeSheetViewHolder
import java.text.DecimalFormat

class DialogDetailTimeSheet : BaseDialogFragment() {

    /**
     * Registered in initView for DialogTimeSheetEntity with DialogDetailTimeSheetViewHolder, then
     * given the final items list.
     */
    val adapter = MultiTypeAdapter()
    /**
     * Starts empty; the TOTAL_DAYS_OFF branch appends to it, while every other non-null type
     * replaces it with getData().
     */
    var items: ArrayList<DialogTimeSheetEntity> = arrayListOf()
    var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    var typeDialog: ETypeDialog? = null

    companion object {
        /**
         * Both arguments are assigned straight onto the new instance's fields and default to null,
         * which leaves the dialog with no rows and no computed total.
         */
        fun newInstance(
            typeDialog: ETypeDialog? = null,
            detailTimeSheetEntity: DetailTimeSheetEntity? = null
        ): DialogDetailTimeSheet {
            val dialog = DialogDetailTimeSheet()
            dialog.typeDialog = typeDialog
            dialog.detailTimeSheetEntity = detailTimeSheetEntity
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_detail_time_sheet
    }

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width less _50sdp; context!! throws if the fragment is not
        // attached.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            // The total row is hidden only for the late/early type; its visibility later decides
            // the list's bottom margin.
            requireView().findViewById<LinearLayout>(R.id.lnTotal).isVisible =
                typeDialog != ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY

            // Only the TOTAL_DAYS_OFF branch adds to this; elsewhere it is still 0.0 and acts only
            // as a zero fallback after ?:.
            var totalValue = 0.0
            when (typeDialog) {
                // A null type adds no rows and leaves tvTotalThird untouched.
                null -> {}
                ETypeDialog.TOTAL_DAYS_OFF -> {
                    // Parsing is skipped when the JSON is null or exactly "[]", so the total then
                    // shows "0".
                    if (detailTimeSheetEntity?.leaveDetail != null && detailTimeSheetEntity?.leaveDetail != "[]") {
                        val leave = MISACommon.convertJsonToList<LeaveDetailEntity>(
                            detailTimeSheetEntity?.leaveDetail ?: "",
                            object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                        )
                        // Each leave adds one row and its amount to the total; leaves of 1.5 and
                        // 0.5 give rows "1.5" and "0.5" and a total of 2.0, which "#.##" formats
                        // as "2".
                        leave?.forEach {
                            totalValue += it.totalLeave ?: 0.0
                            items.add(
                                DialogTimeSheetEntity(
                                    it.attendanceTypeName,
                                    (it.totalLeave ?: 0.0).toString()
                                )
                            )
                        }
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        DecimalFormat("#.##").format(totalValue).toString().removeSuffix(".0")
                }
                ETypeDialog.TOTAL_OVERTIME -> {
                    // Two preset rows: index 0 takes totalOTSalaryTaxable and index 1 takes
                    // totalOTCompensation.
                    items = getData()
                    items.forEachIndexed { index, dialogTimeSheetEntity ->
                        if (index == 0) {
                            dialogTimeSheetEntity.total = (detailTimeSheetEntity?.totalOTSalaryTaxable
                                ?: 0.0).toString()
                        } else {
                            // Only this row strips ".0", so 3.0 becomes "3"; a 0.0 at index 0
                            // stays "0.0" and is removed by the zero filter below.
                            dialogTimeSheetEntity.total = (detailTimeSheetEntity?.totalOTCompensation
                                ?: 0.0).toString().replace(",", ".")
                                .removeSuffix(".0")
                        }
                    }
                    // Example: taxable 4.5 plus compensation 3.0 gives 7.5, shown as "7.5"; a null
                    // part counts as 0.
                    val total = (detailTimeSheetEntity?.totalOTSalaryTaxable ?: 0.0) +
                            (detailTimeSheetEntity?.totalOTCompensation ?: totalValue)
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        DecimalFormat("#.##").format(total).toString().removeSuffix(".0")
                }
                ETypeDialog.TOTAL_WAGES_PAID -> {
                    items = getData()
                    // Five preset rows filled by index: weekday, weekend, holiday off and mission
                    // allowance, with index 4 filled below.
                    items.forEachIndexed { index, dialogTimeSheetEntity ->
                        when (index) {
                            0 -> {
                                dialogTimeSheetEntity.total =
                                    (detailTimeSheetEntity?.workingWeekDay ?: 0.0).toString()
                            }
                            1 -> {
                                dialogTimeSheetEntity.total =
                                    (detailTimeSheetEntity?.workingWeekEnd ?: 0.0).toString()
                            }
                            2 -> {
                                dialogTimeSheetEntity.total =
                                    (detailTimeSheetEntity?.workingOffHoliday ?: 0.0).toString()
                            }
                            3 -> {
                                dialogTimeSheetEntity.total =
                                    (detailTimeSheetEntity?.totalMissionAllowance ?: 0.0).toString()
                            }
                            else -> {
                                // Index 4 gets a value only when workingOffHoliday is above zero
                                // and isMisa() holds; otherwise it keeps "0" and is filtered out.
                                if ((detailTimeSheetEntity?.workingOffHoliday
                                        ?: 0.0) > 0.0 && MISACommon.isMisa()
                                ) {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.workingOffHoliday ?: 0.0).toString()
                                }
                            }
                        }
                    }
                    // Rows parsed from workingDetail are appended after the five preset rows but
                    // are not added to any total.
                    if (detailTimeSheetEntity?.workingDetail != null && detailTimeSheetEntity?.workingDetail != "[]") {
                        val working = MISACommon.convertJsonToList<LeaveDetailEntity>(
                            detailTimeSheetEntity?.workingDetail ?: "",
                            object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                        )
                        working?.forEach {
                            items.add(
                                DialogTimeSheetEntity(
                                    it.attendanceTypeName,
                                    (it.totalLeave ?: 0.0).toString()
                                )
                            )
                        }
                    }
                    // The shown total is totalWorking itself, or 0 when it is null, not a sum of
                    // the rows.
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        DecimalFormat("#.##").format(
                            detailTimeSheetEntity?.totalWorking ?: totalValue
                        ).toString()
                            .removeSuffix(".0")
                }
                ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY -> {
                    // Index 0 takes totalLateOutEarly and index 1 takes totalMinuteLateOutEarly.
                    items = getData()
                    items.forEachIndexed { index, dialogTimeSheetEntity ->
                        if (index == 0) {
                            dialogTimeSheetEntity.total =
                                (detailTimeSheetEntity?.totalLateOutEarly ?: 0.0).toString()
                        } else {
                            dialogTimeSheetEntity.total =
                                (detailTimeSheetEntity?.totalMinuteLateOutEarly ?: 0.0).toString()
                        }
                    }
                    // The text is set even though lnTotal was hidden for this type at the top of
                    // initView.
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        DecimalFormat("#.##").format(
                            (detailTimeSheetEntity?.totalLateOutEarly ?: 0.0) + (detailTimeSheetEntity?.totalMinuteLateOutEarly
                                ?: totalValue)
                        ).toString().removeSuffix(".0")
                }
            }
            // Rows with a zero total are not shown
            items.removeAll { it.total == "0" || it.total == "0.0" }
            // Runs after the zero filter, so only non-zero rows reach the adapter; Double.toString
            // of 0.0 gives "0.0" and getData's placeholder is "0", so both forms of an empty row
            // are caught.
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
            // The type must be registered before items are bound, or the adapter has no view
            // holder for DialogTimeSheetEntity.
            adapter.register(DialogTimeSheetEntity::class.java, DialogDetailTimeSheetViewHolder())
            adapter.items = items
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // Label text comes from stringTotal for the current type.
            requireView().findViewById<AppCompatTextView>(R.id.tvContentThird).text = stringTotal
            val params =
                requireView().findViewById<RecyclerView>(R.id.rvData).layoutParams as LinearLayout.LayoutParams
            // A visible total row gets _6sdp below the list and a hidden one gets _16sdp; this
            // depends on the visibility set at the start of initView.
            if (requireView().findViewById<LinearLayout>(R.id.lnTotal).visibility == View.VISIBLE) {
                params.bottomMargin = resources.getDimensionPixelOffset(R.dimen._6sdp)
            } else params.bottomMargin = resources.getDimensionPixelOffset(R.dimen._16sdp)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutParams = params
        } catch (ex: Exception) {
            // Any exception from parsing or view lookup is passed here, and the dialog keeps
            // whatever had been set before it.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns fresh rows with "0" placeholders in a fixed order; initView relies on these indices
     * when filling values, and the else branch also covers a null type.
     */
    private fun getData(): ArrayList<DialogTimeSheetEntity> {
        when (typeDialog) {
            ETypeDialog.TOTAL_DAYS_OFF -> {
                return arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.unpaid_leave), "0"),
                    DialogTimeSheetEntity(getString(R.string.vacation), "0")
                )
            }
            ETypeDialog.TOTAL_OVERTIME -> {
                return arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.salary_overtime), "0"),
                    DialogTimeSheetEntity(getString(R.string.make_up_for_overtime), "0")
                )
            }
            ETypeDialog.TOTAL_WAGES_PAID -> {
                return arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.normal_day_work), "0"),
                    DialogTimeSheetEntity(getString(R.string.public_days_off), "0"),
                    DialogTimeSheetEntity(getString(R.string.public_holidays), "0"),
                    DialogTimeSheetEntity(getString(R.string.total_mission_allowance), "0"),
                    DialogTimeSheetEntity(getString(R.string.working_off_holiday), "0")
                )
            }
            else -> {
                return arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.number_of_times), "0"),
                    DialogTimeSheetEntity(getString(R.string.the_number_of_minutes), "0")
                )
            }
        }
    }

    /**
     * The else branch gives the days-off label to TOTAL_DAYS_OFF, the late/early type and null.
     */
    private val stringTotal
        get() = when (typeDialog) {
            ETypeDialog.TOTAL_OVERTIME -> getString(R.string.total_overtime)
            ETypeDialog.TOTAL_WAGES_PAID -> getString(R.string.total_wages_paid)
            else -> getString(R.string.total_days_off)
        }
}
