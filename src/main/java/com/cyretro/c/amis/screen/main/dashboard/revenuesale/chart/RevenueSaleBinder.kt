/*
 * Binds a revenue-sale chart row in a multitype RecyclerView list. Each bind reads a JSON settings
 * object from app preferences and fills two total labels right away. After a 1500 ms delay it
 * draws a grouped bar chart that compares each item's amount with its lastAmount. The parsed
 * settings are kept in the binder's cache field, which the chart helpers read for the report role
 * and viewing period. A loading overlay is shown at the start of each bind and hidden only once
 * the delayed chart drawing finishes.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale.chart

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.revenue.RevenueIntegerFormatter
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.EReportTypeByRole
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport

import java.text.DecimalFormat

/**
 * Turns an ItemRevenueSaleChart into one chart row; the binder instance, not the holder, owns the
 * cache field, so every row bound by it shares the settings from its latest bind.
 */
class RevenueSaleBinder:
    ItemViewBinder<ItemRevenueSaleChart, RevenueSaleBinder.ViewHolder>() {
    /**
     * Assigned only in onBindViewHolder after a non-empty preference value is parsed; reading it
     * before that throws UninitializedPropertyAccessException, so the helpers that read it may run
     * only after a bind has reached that point.
     */
    lateinit var cache: CacheRevenueSale
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_sale_revenue_chart, parent, false)
        return ViewHolder(v)
    }

    private fun getMaxLengthTitle(listTitleForBarchart: ArrayList<String>): Int {
        var maxLength = listTitleForBarchart[0].length
        try {
            for (item in listTitleForBarchart) {
                if (item.length > maxLength) {
                    maxLength = item.length
                }
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
            return 0
        }

        return maxLength
    }

    private fun getTotalAmount(
        list: ArrayList<ItemRevenueSaleReport>
    ): Double {
        var totalAmount = 0.0
        var totalLastAmount = 0.0
        list.forEach {
            totalAmount += it.amount ?: 0.0
            totalLastAmount += it.lastAmount ?: 0.0
        }
        return when {
            // Total thuần
            (cache.reportRole == EReportTypeByRole.CENTER_DIRECTOR) && (cache.viewBy != EReportingPeriod.YEAR) -> totalAmount
            // Total cộng lũy kế
            (cache.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_ALL || cache.reportRole == EReportTypeByRole.CENTER_DIRECTOR) && (cache.viewBy == EReportingPeriod.YEAR) -> totalAmount + totalLastAmount
            else -> totalAmount
        }
    }

    /**
     * Sets label rotation and bottom offset from the report role on every call, because a recycled
     * chart keeps whatever angle and offsets it was last given.
     */
    private fun rotateTitleWithSpecificType(barchart: BarChart) {
        if (cache.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD) {
            // 315 degrees tilts each x label diagonally, and the extra bottom offset of 50 leaves
            // room below the axis for the slanted itemCode text.
            barchart.xAxis.labelRotationAngle = 315F
            barchart.setExtraOffsets(0F, 0F, 0F, 50F)
        } else {
            barchart.xAxis.labelRotationAngle = 0F
            barchart.setExtraOffsets(0F, 0F, 0F, 0F)
        }
    }

    private fun setExtraOffsetWithSpecificType(
        barchart: BarChart,
        listTitle: ArrayList<String>,
        barData: BarData
    ) {
        if (arrayListOf(EReportTypeByRole.CENTER_DIRECTOR).contains(cache.reportRole)) {
            barchart.xAxis.setCenterAxisLabels(false)
            barchart.xAxis.axisMaximum = listTitle.size.toFloat() - 0.5f
            barchart.setExtraOffsets(0F, 0F, 0F, getMaxLengthTitle(listTitle) * 5F)
            if (cache.viewBy == EReportingPeriod.YEAR) {
                barData.barWidth = 0.1f
            }
        }
    }

    /**
     * Returns without touching the view when the preference is missing or empty, so a recycled
     * holder then keeps whatever its previous bind drew.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ItemRevenueSaleChart) {
        val cacheValue: String? = AppPreferences.getString("CACHE_REVENUE_SALE")
        if (cacheValue.isNullOrEmpty()) return

        // The parsed object replaces the shared cache field; the delayed block and
        // rotateTitleWithSpecificType read that field when they run, not a copy taken here.
        cache = MISACommon.convertJsonToObject(cacheValue ?: "", CacheRevenueSale::class.java)

        val list = item.list

        try {
            val df = DecimalFormat("#,###,###.#")

            with(holder.itemView) {
                // The overlay stays visible through the 1500 ms delay and until the chart has been
                // configured at the end of the posted block.
                findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE

                // Totals come from the first list item only, not summed over the list; an empty
                // list shows 0, and year Y with totalAmount 12.5 gives "Y (12.5 Tỷ)".
                findViewById<TextView>(R.id.tvTotalAmount).text =
                    String.format("%s (%s Tỷ)", cache.year, list.firstOrNull()?.totalAmount ?: 0)
                // Labels the previous period with cache.year decremented by one, next to the first
                // item's totalLastAmount.
                findViewById<TextView>(R.id.tvTotalLastAmount).text =
                    String.format("%s (%s Tỷ)", cache.year.dec(), list.firstOrNull()?.totalLastAmount ?: 0)

                // Handler() binds to the looper of the calling thread, the main thread during
                // binding, so the chart is built and the overlay hidden on the UI thread after
                // 1500 ms.
                Handler().postDelayed({
                    val listTitleForBarchart = ArrayList<String>()
                    val listBarOne = ArrayList<BarEntry>()
                    val listBarTwo = ArrayList<BarEntry>()
                    // Each item becomes one x label and two entries at x equal to its index;
                    // groupBars later moves these bars into one slot per index.
                    list.forEachIndexed { index, it ->
                        with(it) {
                            // For the BOD, OFFICE_DIRECTOR_ALL and CENTER_DIRECTOR roles the
                            // yearly view gets blank labels while other periods show itemCode; the
                            // by-child role always shows itemCode. Every branch maps amount to the
                            // first list and lastAmount to the second, with null becoming 0.
                            when (cache.reportRole) {
                                EReportTypeByRole.BOD_SALE_REVENUE,
                                EReportTypeByRole.BOD_FINANCE_REPORT -> {
                                    listTitleForBarchart.add(
                                        if (cache.viewBy == EReportingPeriod.YEAR) {
                                            ""
                                        } else {
                                            this.itemCode ?: ""
                                        }
                                    )
                                    listBarOne.add(BarEntry(index.toFloat(), this.amount?.toFloat() ?: 0f))
                                    listBarTwo.add(BarEntry(index.toFloat(), this.lastAmount?.toFloat() ?: 0f))
                                }

                                EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD -> {
                                    listTitleForBarchart.add(this.itemCode ?: "")
                                    listBarOne.add(BarEntry(index.toFloat(), this.amount?.toFloat() ?: 0f))
                                    listBarTwo.add(BarEntry(index.toFloat(), this.lastAmount?.toFloat() ?: 0f))
                                }

                                EReportTypeByRole.OFFICE_DIRECTOR_ALL -> {
                                    listTitleForBarchart.add(
                                        if (cache.viewBy == EReportingPeriod.YEAR) {
                                            ""
                                        } else {
                                            this.itemCode ?: ""
                                        }
                                    )
                                    listBarOne.add(BarEntry(index.toFloat(), this.amount?.toFloat() ?: 0f))
                                    listBarTwo.add(BarEntry(index.toFloat(), this.lastAmount?.toFloat() ?: 0f))
                                }

                                EReportTypeByRole.CENTER_DIRECTOR -> {
                                    listTitleForBarchart.add(
                                        if (cache.viewBy == EReportingPeriod.YEAR) {
                                            ""
                                        } else {
                                            this.itemCode ?: ""
                                        }
                                    )
                                    listBarOne.add(BarEntry(index.toFloat(), this.amount?.toFloat() ?: 0f))
                                    listBarTwo.add(BarEntry(index.toFloat(), this.lastAmount?.toFloat() ?: 0f))
                                }
                            }
                        }
                    }

                    // Empty labels are passed, and the legend is turned off below, so the two sets
                    // are told apart only by colour.
                    val barDataSetOne = BarDataSet(
                        listBarOne,
                        ""
                    )
                    val barDataSetTwo = BarDataSet(
                        listBarTwo,
                        ""
                    )
                    // Current amounts are drawn in primaryTextBlue with value text of size 12.
                    with(barDataSetOne) {
                        setColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.primaryTextBlue
                            )
                        )
                        valueTextSize = 12F

                    }
                    // Previous-period amounts use colorYellow, with the same value text size.
                    with(barDataSetTwo) {
                        setColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.colorYellow
                            )
                        )
                        valueTextSize = 12F

                    }

                    // Set two comes first, so within each group groupBars places the lastAmount
                    // bar to the left of the amount bar. Highlighting is off, so taps do not mark
                    // a bar.
                    val barData = BarData(barDataSetTwo, barDataSetOne).apply {
                        isHighlightEnabled = false
                        setValueFormatter(RevenueIntegerFormatter())
                        // Bar width is paired with the spacing passed to groupBars below, so that
                        // each group spans exactly one x unit.
                        barWidth = if (list.size == 1) 0.2f else 0.4f
                    }
                    val barChart = holder.itemView.findViewById<BarChart>(R.id.chart)
                    with(barChart) {
                        this.data = barData
                        description.isEnabled = false
                        legend.isEnabled = false
                        this.axisRight.isEnabled = false
                        this.xAxis.setDrawGridLines(false)
                        this.xAxis.setDrawAxisLine(false)
                        this.xAxis.position = XAxis.XAxisPosition.BOTTOM
                        // Turns axis value i into the i-th entry of listTitleForBarchart, so each
                        // group gets the title built for its item.
                        this.xAxis.valueFormatter = IndexAxisValueFormatter(listTitleForBarchart)
                        this.xAxis.granularity = 1f
                        this.xAxis.isGranularityEnabled = true
                        setScaleEnabled(false)
                        // With axisMinimum 0 and the maximum equal to the label count, n groups of
                        // width 1 fill the axis exactly; for example, three items span 0 to 3.
                        xAxis.axisMaximum = listTitleForBarchart.size.toFloat()
                        // Centring moves each label from the left edge of its one-unit slot to its
                        // middle, under its pair of bars.
                        this.xAxis.setCenterAxisLabels(true)
                        setFitBars(true)
                        this.xAxis.axisMinimum = 0f
                        xAxis.labelCount = listTitleForBarchart.size
                        this.xAxis.textSize = 12F
                        this.axisLeft.setDrawGridLines(true)
                        this.axisLeft.setDrawAxisLine(false)
                        this.axisLeft.gridColor = ContextCompat.getColor(context, R.color.colorLine)
                        this.axisLeft.isEnabled = true
                        // The left axis draws only horizontal grid lines in colorLine, with no
                        // values or axis line, and the right axis is disabled above.
                        this.axisLeft.setDrawLabels(false)
                        // groupBars(fromX, groupSpace, barSpace) needs groupSpace + 2 × (barWidth
                        // + barSpace) = 1 to match the one-unit slots. One item gives 0.3 + 2 ×
                        // (0.2 + 0.15) = 1.0, and several give 0.1 + 2 × (0.4 + 0.05) = 1.0.
                        // Changing a width or a space without the other misaligns the bars and the
                        // labels.
                        if (list.size == 1) {
                            barChart.groupBars(0f, 0.3f, 0.15f)
                        } else {
                            barChart.groupBars(0f, 0.1f, 0.05f)
                        }
                        // Runs after the axis setup and before invalidate, so the redraw uses the
                        // role's rotation and offsets.
                        rotateTitleWithSpecificType(this)
                        invalidate()
                        // Hides the overlay shown at the start of the bind, now that the chart
                        // data and axes are set.
                        holder.itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                    }
                }, 1500)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A plain holder that keeps no view references; the binder looks up each child with
     * findViewById on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
