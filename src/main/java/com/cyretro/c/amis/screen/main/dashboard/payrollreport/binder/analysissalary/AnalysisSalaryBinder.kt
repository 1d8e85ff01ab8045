/*
 * Renders the salary-distribution card for a multitype list, with one horizontal bar per salary
 * range showing its employee count. On bind, it reads the cached report settings stored as JSON in
 * AppPreferences to show the chosen organization unit, and routes taps on the settings icon to
 * consumer. It then shows a loading overlay and schedules two tasks on a Handler, both 1500 ms
 * later: one hides the overlay and one builds the chart. The chart is built from the mListItem
 * field, not from the item passed to onBindViewHolder, so the caller must update that list before
 * the card is rebound.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.HorizontalBarChart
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
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.initiative.chart.IntValueFormatter

import java.util.ArrayList

/**
 * mListItem is a var, so the host can replace the ranges before a rebind; consumer is run with no
 * arguments when the settings icon is tapped.
 */
class AnalysisSalaryBinder(
    val context: Context,
    var mListItem: ArrayList<AnalysisSalaryObject>,
    val consumer: () -> Unit
) : ItemViewBinder<AnalysisSalaryObject, AnalysisSalaryBinder.ViewHolder>() {
    class ViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_analysis_salary, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AnalysisSalaryObject) {
        try {
            // The cache is null when the key has never been saved, and the organization label then
            // falls back to the all_organization text.
            val cache =
                AppPreferences.getString("CACHE_REPORT_ANALYSIS_SALARY")
                    ?.let {
                        MISACommon.convertJsonToObject(it, CacheReportAnalysisSalaryObject::class.java)
                    }
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivSettingAnalysis).setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke()
            }
            holder.itemView.findViewById<TextView>(R.id.tvOrganizationAnalysis).text =
                cache?.currentUnit?.organizationUnitName
                    ?: holder.itemView.context.getString(R.string.all_organization)
            // The overlay is made visible on every bind, so each rebind shows loading again until
            // the delayed hide runs.
            if (holder.itemView.findViewById<FrameLayout>(R.id.viewLoadingAnalysis).visibility != View.VISIBLE)
                holder.itemView.findViewById<FrameLayout>(R.id.viewLoadingAnalysis).visibility =
                    View.VISIBLE

            // Handler() posts to the current thread's looper; both this task and the chart task
            // wait 1500 ms, so the overlay is hidden at about the same time the chart is drawn.
            Handler().postDelayed({
                holder.itemView.findViewById<FrameLayout>(R.id.viewLoadingAnalysis).visibility =
                    View.GONE
            }, 1500)


            initBarChart(holder)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initBarChart(holder: ViewHolder) {
        try {

            Handler().postDelayed(
                {
                    // creating a new array list
                    val label = arrayListOf<String>()
                    val barEntryArrayList = ArrayList<BarEntry>()

                    // Bars and labels are added only when there are at least two ranges; with zero
                    // or one, the data set stays empty and the chart shows no bars.
                    if (!mListItem.isNullOrEmpty() && mListItem.size > 1) {
                        with(mListItem) {
                            for ((i, perDataSource) in this.withIndex()) {

                                // Items are matched with ==, so the last range gets ">from", the
                                // first gets "<to" and the others get "from-to", all in millions;
                                // for example a last item with fromSalary 15000000.0 is labelled
                                // ">15".
                                if (perDataSource == mListItem.get(mListItem.size - 1)) {
                                    label.add(">" + String.format("%.0f", perDataSource.fromSalary?.div(1_000_000)))
                                } else if (perDataSource == mListItem.get(0)) {

                                    label.add("<" + String.format("%.0f", perDataSource.toSalary?.div(1_000_000)))

                                } else {
                                    label.add(
                                        String.format("%.0f", perDataSource.fromSalary?.div(1_000_000))
                                            .toString() + "-" + String.format("%.0f", perDataSource.toSalary?.div(1_000_000))
                                    )
                                }
                                // The x value is the loop index, so IndexAxisValueFormatter can
                                // map each bar back to label[i]; a null totalEmployee is drawn as
                                // 0.
                                barEntryArrayList.add(
                                    BarEntry(
                                        i.toFloat(),
                                        (perDataSource.totalEmployee ?: 0).toFloat()
                                    )
                                )
                            }
                        }
                    }
                    // creating a new bar data set.
                    val barDataSet = BarDataSet(barEntryArrayList, "")

                    // below line is to set data to bar data set.

                    barDataSet.color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
                    barDataSet.valueTextSize = 9f
                    val data = BarData(barDataSet)
                    data.valueFormatter =
                        IntValueFormatter()
                    // below line is to get our chart bc.
                    val barChart = holder.itemView.findViewById<HorizontalBarChart>(R.id.bcAnalysisSalary)
                    // Bars take 0.6 of the one-unit gap between indices, leaving space between
                    // neighbours.
                    data.barWidth = 0.6f

                    barChart.data = data
                    // below line is to remove description
                    // label from our bar chart.
                    barChart.getDescription().setEnabled(false)
                    barChart.legend.isEnabled = false
                    // The left value axis is hidden; the right one stays visible, and its
                    // granularity of 1 keeps the employee-count ticks on whole numbers.
                    barChart.axisLeft.isEnabled = false
                    barChart.xAxis.setDrawGridLines(false)
                    barChart.xAxis.setDrawAxisLine(false)
                    barChart.setExtraLeftOffset(4f)
                    barChart.setExtraRightOffset(4f)
                    barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                    // At most 20 ranges are visible at once; more than that need scrolling, since
                    // scaling is turned off below.
                    barChart.setVisibleXRangeMaximum(20f)
                    barChart.xAxis.valueFormatter = IndexAxisValueFormatter(label)
                    barChart.xAxis.granularity = 1f
                    barChart.axisRight.granularity = 1f
                    barChart.xAxis.isGranularityEnabled = true
                    barChart.isScaleEnabled = false
                    // With granularity 1 and one label per range, each bar gets exactly one range
                    // label and no fractional index is ever labelled.
                    barChart.xAxis.labelCount = label.size
                    barChart.setOnChartValueSelectedListener(object :
                        OnChartValueSelectedListener {
                        override fun onValueSelected(e: Entry?, h: Highlight?) {

                        }

                        override fun onNothingSelected() {
                        }

                    })

                    // refresh the chart with the new data
                    barChart.notifyDataSetChanged()
                    // notifyDataSetChanged recomputes the chart's bounds from the new data, and
                    // invalidate then redraws it.
                    barChart.invalidate()

                }, 1500
            )

        } catch (ex: Exception) {
            // This catch only covers the scheduling call; the chart-building code runs later,
            // outside this try block.
            MISACommon.handleException(ex)
        }
    }

}
