/*
 * Bottom sheet that lists salary periods in one wheel and returns the chosen SalaryPeriodEntity
 * through a callback. The periods, the preselected entry and the callback arrive as constructor
 * parameters. onViewCreated builds one label per period in list order and preselects an entry;
 * Done reads the wheel position and indexes back into the same list.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.dialogandpopup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.aigestudio.wheelpicker.WheelPicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.c.amis.extensions.onClick

class SelectDateBottomSheet(
    val salaryPeriodEntity: SalaryPeriodEntity? = null,
    var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null,
    var consumer: ((SalaryPeriodEntity?) -> Unit)? = null
) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_select_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                // dismissAllowingStateLoss closes the sheet even if its state has already been
                // saved.
                this.dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDone).onClick {
                // The wheel position equals the list index because labels were added in list
                // order. A null list passes null to the callback.
                consumer?.invoke(
                    listSalaryPeriod?.get(
                        requireView().findViewById<WheelPicker>(
                            R.id.rvData
                        ).currentItemPosition
                    )
                )
                this.dismissAllowingStateLoss()
            }
            val listData = arrayListOf<String>()
            listSalaryPeriod?.forEach {
                // Counts the periods that share this month and year. When two or more match, each
                // of them gets a label that includes the period so the entries can be told apart;
                // a period alone in its month gets the plain month label.
                val count = listSalaryPeriod?.count { p ->
                    p.month == it.month && p.year == it.year
                } ?: 0
                if (count >= 2)
                    listData.add(getString(R.string.salary_period_month, it.period, it.month, it.year))
                else
                    listData.add(getString(R.string.salary_month, it.month, it.year))
            }
            requireView().findViewById<WheelPicker>(R.id.rvData).setData(listData)
            // indexOf returns -1 when salaryPeriodEntity is null or not in the list. The ?: 0
            // fallback applies only when the list itself is null.
            requireView().findViewById<WheelPicker>(R.id.rvData)
                .setSelectedItemPosition(listSalaryPeriod?.indexOf(salaryPeriodEntity) ?: 0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
