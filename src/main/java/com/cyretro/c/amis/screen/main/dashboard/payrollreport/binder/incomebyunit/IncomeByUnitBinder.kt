/*
 * Binds one dashboard card that charts average salary per organization unit as a bar chart.
 * onBindViewHolder labels the card with the unit cached in AppPreferences, hooks the settings icon
 * to the consumer callback and shows a loading view. It then schedules two tasks with the same
 * 1500 ms delay. One hides the loader and shows the no-data text when mListItem is empty. The
 * other, initBarChart, rebuilds the chart. Both read mListItem when they run, not when they are
 * scheduled, so a list assigned before then is the one drawn.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.item_income_by_unit.view.*
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * consumer is run each time the settings icon is tapped. mListItem supplies every bar and label.
 */
class IncomeByUnitBinder(
    val context: Context,
    var mListItem: ArrayList<IncomeByUnitObject>,
    val consumer: () -> Unit
):ItemViewBinder<IncomeByUnitObject, IncomeByUnitBinder.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_income_by_unit, parent, false)
        return ViewHolder(view)
    }

    /**
     * Titles over 7 characters are cut to their first 7 plus "...", so "Accounting" becomes
     * "Account..." and "Finance" is kept whole. On any exception the label is empty.
     */
    private fun getMaxSixCharacterValue(title: String): String{
        return try {
            val result = StringBuilder()
            if (title.length > 7){
                result.append(title.substring(0, 7))
                result.append("...")
            }else{
                result.append(title)
            }
            result.toString()
        }catch (e: Exception){
            MISACommon.handleException(e)
            ""
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IncomeByUnitObject) {
        try {
            // Reads the JSON cached under this key. When nothing is stored the object is null and
            // the label falls back to the all_organization string.
            val cacheDashboardFilterObject = AppPreferences.getString(
                "CACHE_REPORT_INCOME_BY_UNIT"
            )?.let {
                MISACommon.convertJsonToObject(it, CacheReportIncomeStructureObject::class.java)
            }

            with(holder.itemView){
                tvIncomeByUnitNoData.visibility = View.GONE

                ivSettingIncomeUnit.setOnClickListener {
                    MISACommon.disableView(it)
                    consumer()
                }

                tvOrganizationIncomeUnit.text =
                    cacheDashboardFilterObject?.currentUnit?.organizationUnitName ?: context.getString(
                        R.string.all_organization
                    )

                // The loader is shown on every bind and stays up until the delayed task below
                // hides it together with the no-data decision.
                if (viewLoadingIncomeByUnit.visibility != View.VISIBLE){
                    viewLoadingIncomeByUnit.visibility = View.VISIBLE
                }

                Handler().postDelayed({
                    viewLoadingIncomeByUnit.visibility = View.GONE
                    tvIncomeByUnitNoData.visibility = if (mListItem.isNullOrEmpty()) View.VISIBLE else View.GONE
                }, 1500)
            }

            initBarChart(holder)

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    private fun initBarChart(holder: ViewHolder){
        try {
            // Runs on the same 1500 ms delay as the loader task. It first clears the old values,
            // the old label formatter and the chart itself, so a recycled holder starts empty
            // before the new data goes in.
            Handler().postDelayed({
                with(holder.itemView){
                    bcIncomeByUnit.fitScreen()
                    bcIncomeByUnit.data?.clearValues()
                    bcIncomeByUnit.xAxis.valueFormatter = null
                    bcIncomeByUnit.notifyDataSetChanged()
                    bcIncomeByUnit.clear()
                    bcIncomeByUnit.invalidate()

                    val listXAxis = ArrayList<String>()
                    val listYAxis = ArrayList<BarEntry>()

                    for ((index, item) in mListItem.withIndex()){
                        // Uses ShortCutName when it is non-empty and OrganizationUnitName
                        // otherwise; with both null the label is blank.
                        listXAxis.add(getMaxSixCharacterValue(
                            if (!item.ShortCutName.isNullOrEmpty()) item.ShortCutName ?: ""
                            else item.OrganizationUnitName ?: ""
                        ))

                        // A null AverageSalary gives a zero-height bar instead of skipping the
                        // unit, which keeps bar indexes in step with listXAxis.
                        val valueY: Float = when{
                            item.AverageSalary != null -> item.AverageSalary?.toFloat() ?: 0.0f
                            else -> 0.0f
                        }

                        // Average salary in millions, rounded up to one decimal
                        listYAxis.add(BarEntry(index.toFloat(), BigDecimal((valueY / 1000000).toString())
                            .setScale(1, RoundingMode.UP).toFloat()))
                    }

                    // Bar x positions are the list indexes 0..n-1, which IndexAxisValueFormatter
                    // later maps back to listXAxis.
                    val dataSet = BarDataSet(listYAxis, "")
                    dataSet.color = ContextCompat.getColor(this@IncomeByUnitBinder.context, R.color.secondaryUnFinished)
                    dataSet.valueTextSize = 9f
                    val data = BarData(dataSet)
                    // Values are already in millions with one decimal, so the plain Float text is
                    // enough.
                    data.setValueFormatter(FloatValueFormatter())

                    data.barWidth = 0.6f

                    bcIncomeByUnit.data = data
                    bcIncomeByUnit.description.isEnabled = false
                    bcIncomeByUnit.legend.isEnabled = false
                    bcIncomeByUnit.axisRight.isEnabled = false
                    bcIncomeByUnit.xAxis.setDrawGridLines(false)
                    bcIncomeByUnit.xAxis.setDrawAxisLine(false)
                    bcIncomeByUnit.axisLeft.setDrawAxisLine(false)
                    bcIncomeByUnit.axisLeft.granularity = 1f
                    bcIncomeByUnit.axisLeft.axisMinimum = 0f
                    bcIncomeByUnit.xAxis.position = XAxis.XAxisPosition.BOTTOM

                    // Limits the view to at most 12 bars at a time.
                    bcIncomeByUnit.setVisibleXRangeMaximum(12f)

                    // The top of the axis is the tallest bar plus 10. For bars 12.4 and 3.1 it is
                    // 22.4, which leaves room for the value text. With no bars it is 0.
                    bcIncomeByUnit.axisLeft.axisMaximum = listYAxis.maxByOrNull { it.y + 10.0 }?.y?.plus(10.0)?.toFloat()
                        ?: 0.0f

                    bcIncomeByUnit.xAxis.valueFormatter = IndexAxisValueFormatter(listXAxis)
                    bcIncomeByUnit.xAxis.isGranularityEnabled = true
                    bcIncomeByUnit.xAxis.labelRotationAngle = -60f
                    bcIncomeByUnit.setExtraBottomOffset(4f)
                    bcIncomeByUnit.axisLeft.gridColor = ContextCompat.getColor(context, R.color.colorLine)
                    bcIncomeByUnit.axisLeft.setLabelCount(8)
                    bcIncomeByUnit.setScaleEnabled(false)
                    // One label per bar, so every unit name is drawn. The -60 degree rotation and
                    // extra bottom offset keep the long labels readable.
                    bcIncomeByUnit.xAxis.setLabelCount(listXAxis.size)
                    bcIncomeByUnit.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                        }

                        override fun onNothingSelected() {
                        }
                    })

                    bcIncomeByUnit.notifyDataSetChanged()
                    bcIncomeByUnit.invalidate()
                }
            },1500)

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    private fun processTitle(title: String): String{
        return try {
            val result = StringBuilder()
            title.split(" ").forEach { part ->
                result.append(part.first().uppercaseChar())
            }
            result.toString()
        }catch (e: Exception){
            MISACommon.handleException(e)
            ""
        }
    }
}
