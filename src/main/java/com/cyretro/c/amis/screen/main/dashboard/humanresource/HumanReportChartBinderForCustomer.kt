/*
 * Binds one dashboard list item that draws a human-resource report as one of four MPAndroidChart
 * charts, chosen from the cached report type and view-by mode. The inner ViewHolder's bind sizes
 * the container by the user's permission and shows the loading overlay. It then makes one chart
 * visible and posts two delayed tasks on the binding thread's looper: one hides the overlay, the
 * other builds that chart from the binder's listItem. Every chart builder reads the same listItem,
 * and the pie builder sorts it in place, so later builds can see a different order. The pie path
 * also replaces the shared legendAdapter.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanresource

import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportByHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.c.amis.data.entities.report.HumanReportItem
import com.cyretro.c.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import com.cyretro.c.amis.screen.main.dashboard.revenue.RevenueLegendAdapter

import kotlinx.android.synthetic.main.item_human_report_chart_customer.view.*

class HumanReportChartBinderForCustomer(var listItem: ArrayList<HumanReportItem>) : ItemViewBinder<ReportCacheHumanResource, HumanReportChartBinderForCustomer.ViewHolder>() {
    // Set only by initLegend on each pie build, so it always holds the adapter of the most
    // recently built pie chart, shared by all holders of this binder.
    lateinit var legendAdapter: RevenueLegendAdapter
    // Returns seven colors in a fixed order, which PieDataSet applies to slices in entry order.
    // The pie never has more than seven slices (six units plus one aggregate slice), so no color
    // is reused.
    private fun getListColor(view: View) : ArrayList<Int>{
        val listColor = arrayListOf<Int>()
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_1))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_2))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_3))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_4))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_5))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_6))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_7))
        return listColor
    }
    // Delegates all work to the holder. The binder keeps no per-position state apart from listItem
    // and legendAdapter.
    override fun onBindViewHolder(holder: ViewHolder, item: ReportCacheHumanResource) {
        holder.bind(item)
    }

    // Inflates with the parent's context and attachToRoot false, as RecyclerView requires; the
    // inflater argument goes unused.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_human_report_chart_customer, parent, false))
    }

    // Declared inner so it can read the binder's listItem, legendAdapter and getListColor.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Safe to call again on rebind. Every branch sets the visibility of each view it touches,
         * and previously posted chart tasks are not cancelled.
         */
        fun bind(reportCacheHumanResource: ReportCacheHumanResource) {
            // A user with permission gets a wrap-content container. Otherwise the height becomes
            // MATCH_PARENT minus itself, which is -1 - (-1) = 0, so the card collapses to zero
            // height while still binding.
            if (AMISApplication.mInstance.userNewFeedPermission.canViewHumanReport) {
                itemView.lnContainer.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            } else {
                itemView.lnContainer.layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT.minus(FrameLayout.LayoutParams.MATCH_PARENT)
            }
            // Resets to the loading state: overlay shown and all four charts hidden. If the
            // overlay is already visible, the charts keep their state here, and the branch below
            // sets their visibility anyway.
            if (itemView.viewLoading.visibility != View.VISIBLE) {
                itemView.viewLoading.visibility = View.VISIBLE
                itemView.humanBarChart.visibility = View.GONE
                itemView.humanPieChart.visibility = View.GONE
                itemView.humanGroupBarChart.visibility = View.GONE
                itemView.humanLineChart.visibility = View.GONE
            }
            // Any other or null report type leaves the overlay visible and posts no chart task, so
            // the item stays in the loading state.
            when (reportCacheHumanResource?.currentReportType?.code) {
                // Headcount report: TIME shows a single-series bar chart per period, and UNIT
                // shows a pie chart per organization unit with a total and legend. The line legend
                // is hidden in both cases.
                EReportTypeHumanResource.QUANTITY.code -> {
                    itemView.linechartLegend.visibility = View.GONE
                    when (reportCacheHumanResource.currentViewReportBy?.code) {
                        EViewReportByHumanResource.TIME.code -> {
                            itemView.tvTotalEmployee.visibility = View.GONE
                            itemView.labelTotalEmployee.visibility = View.GONE
                            itemView.humanBarChart.visibility = View.VISIBLE
                            itemView.humanPieChart.visibility = View.GONE
                            itemView.humanGroupBarChart.visibility = View.GONE
                            itemView.humanLineChart.visibility = View.GONE
                            itemView.rcvLegend.visibility = View.GONE
                            // The overlay timer and the chart-build timer both use 1500 ms. This
                            // task is posted first, so the overlay is hidden no later than the
                            // bars are drawn.
                            Handler().postDelayed({
                                itemView.viewLoading.visibility = View.GONE
                            }, 1500)
                            initBarChart(reportCacheHumanResource.currentReportingPeriod?.code)
                        }
                        // Only this mode shows the total-employee text and the grid legend, both
                        // filled by initPieChart after its 1000 ms delay.
                        EViewReportByHumanResource.UNIT.code -> {
                            itemView.tvTotalEmployee.visibility = View.VISIBLE
                            itemView.labelTotalEmployee.visibility = View.VISIBLE
                            itemView.humanBarChart.visibility = View.GONE
                            itemView.humanPieChart.visibility = View.VISIBLE
                            itemView.humanGroupBarChart.visibility = View.GONE
                            itemView.humanLineChart.visibility = View.GONE
                            itemView.rcvLegend.visibility = View.VISIBLE
                            Handler().postDelayed({
                                itemView.viewLoading.visibility = View.GONE
                            }, 1000)
                            initPieChart()
                        }
                    }
                }
                // Turnover report compares received and terminated counts: a two-line chart over
                // time, or grouped bars per unit. The line legend is shown for both, and the
                // total-employee text is hidden.
                EReportTypeHumanResource.VARY.code -> {
                    itemView.linechartLegend.visibility = View.VISIBLE
                    itemView.tvTotalEmployee.visibility = View.GONE
                    itemView.labelTotalEmployee.visibility = View.GONE
                    when (reportCacheHumanResource.currentViewReportBy?.code) {
                        EViewReportByHumanResource.TIME.code -> {
                            itemView.humanBarChart.visibility = View.GONE
                            itemView.humanPieChart.visibility = View.GONE
                            itemView.humanGroupBarChart.visibility = View.GONE
                            itemView.humanLineChart.visibility = View.VISIBLE
                            itemView.rcvLegend.visibility = View.GONE
                            Handler().postDelayed({
                                itemView.viewLoading.visibility = View.GONE
                            }, 1000)
                            initLineChart()
                        }
                        EViewReportByHumanResource.UNIT.code -> {
                            itemView.humanBarChart.visibility = View.GONE
                            itemView.humanPieChart.visibility = View.GONE
                            itemView.humanGroupBarChart.visibility = View.VISIBLE
                            itemView.humanLineChart.visibility = View.GONE
                            itemView.rcvLegend.visibility = View.GONE
                            // The group bar chart uses the longest delay of the four, 2000 ms,
                            // matched by the same delay in initGroupBarChart.
                            Handler().postDelayed({
                                itemView.viewLoading.visibility = View.GONE
                            }, 2000)
                            initGroupBarChart()
                        }
                    }
                }
            }
        }

        private fun initLineChart() {
            // Built after 1000 ms, the same delay as the overlay timer in bind. Receive and
            // terminate entries share x = list index, so the two lines line up per label.
            Handler().postDelayed({
                val listForQuantity = arrayListOf<String>()
                val listReceiveQuantity = ArrayList<Entry>()
                val listTerminateQuantity = ArrayList<Entry>()
                for ((index, item) in listItem.withIndex()) {
                    // Null ids become empty labels, so the label count always equals the entry
                    // count and IndexAxisValueFormatter maps index i to label i.
                    listForQuantity.add(item.id ?: "")
                    listReceiveQuantity.add(Entry(index.toFloat(), item.receiveQuantity?.toFloat()
                            ?: 0F))
                    listTerminateQuantity.add(Entry(index.toFloat(), item.terminateQuantity?.toFloat()
                            ?: 0F))
                }
                val lineReceiveDataSet = LineDataSet(listReceiveQuantity, "").apply {
                    setDrawValues(true)
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)
                    setCircleColors(arrayListOf(ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)))
                    lineWidth = 2F
                    // IntValueFormatter is set on both datasets so point values are drawn through
                    // it rather than with the default decimal formatting.
                    valueFormatter = IntValueFormatter()
                }
                val lineTerminateDataSet = LineDataSet(listTerminateQuantity, "").apply {
                    setDrawValues(true)
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryDue)
                    setCircleColors(arrayListOf(ContextCompat.getColor(itemView.context, R.color.secondaryDue)))
                    lineWidth = 2F
                    valueFormatter = IntValueFormatter()
                }
                val data = LineData(lineReceiveDataSet, lineTerminateDataSet)
                itemView.humanLineChart.description.text = ""
                itemView.humanLineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                itemView.humanLineChart.legend.isEnabled = false
                itemView.humanLineChart.axisRight.isEnabled = false
                itemView.humanLineChart.xAxis.valueFormatter = IndexAxisValueFormatter(listForQuantity)
                itemView.humanLineChart.xAxis.granularity = 1f    // minimum axis-step (interval) is 1
                itemView.humanLineChart.xAxis.isGranularityEnabled = true
                itemView.humanLineChart.axisLeft.gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                itemView.humanLineChart.xAxis.setDrawGridLines(false)
                itemView.humanLineChart.xAxis.setDrawAxisLine(true)
                itemView.humanLineChart.axisLeft.setDrawAxisLine(false)
                itemView.humanLineChart.xAxis.setDrawAxisLine(false)
                itemView.humanLineChart.axisLeft.axisMinimum = 0f
                // Uses the largest receive or terminate value as the top of the axis. The 25 is used
                // when the lists are empty or every value is zero.
                itemView.humanLineChart.axisLeft.axisMaximum = (listReceiveQuantity + listTerminateQuantity).maxOfOrNull { it.y }
                        ?.takeIf { it > 0F } ?: 25F
                // Half a unit of padding on each side keeps the first and last points, at x = 0
                // and x = n-1, off the chart edges.
                itemView.humanLineChart.xAxis.spaceMin = 0.5F
                itemView.humanLineChart.xAxis.spaceMax = 0.5F
                // One label per item. With granularity 1 this gives labels at integer x values
                // only.
                itemView.humanLineChart.xAxis.labelCount = listForQuantity.size
                itemView.humanLineChart.apply {
                    setData(data)
                    // Reroutes any tap to dataset 0 at the tapped x. Tapping a terminate point
                    // therefore highlights the receive point for the same period. Passing false
                    // keeps the highlight from firing this listener again.
                    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                        override fun onNothingSelected() {}

                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                            itemView.humanLineChart.highlightValue(Highlight(e?.x
                                    ?: 0F, 0, 0), false)
                        }

                    })
                }
                // Text is the receive string, a space, then human_quantity formatted with the sum
                // of receive values. For example, entries 3, 5 and 2 give 10.
                itemView.tvHumanReception.text = "${itemView.context.getString(R.string.receive)} ${String.format(itemView.context.getString(R.string.human_quantity), getTotalHumanReception(listReceiveQuantity))}"
                itemView.tvHumanTerminate.text = "${itemView.context.getString(R.string.terminate)} ${String.format(itemView.context.getString(R.string.human_quantity), getTotalHumanTerminate(listTerminateQuantity))}"
                itemView.humanLineChart.invalidate()
            }, 1000)
        }

        /**
         * Builds two bar sets aligned by list index: receive values in the first, terminate values
         * in the second. Null quantities count as zero and null unit codes become empty labels.
         */
        private fun initGroupBarChart() {
            Handler().postDelayed({
                val listLabel = arrayListOf<String>()
                val listValue = arrayListOf<BarEntry>()
                val listValueTerminate = arrayListOf<BarEntry>()
                for ((index, item) in listItem.withIndex()) {
                    listLabel.add(item.organizationUnitCode ?: "")
                    listValue.add(BarEntry(index.toFloat(), item.receiveQuantity?.toFloat() ?: 0F))
                    listValueTerminate.add(BarEntry(index.toFloat(), item.terminateQuantity?.toFloat()
                            ?: 0F))
                }
                val barReceiveSet = BarDataSet(listValue, "").apply {
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)
                    valueTextSize = 11f
                }
                val barTerminateSet = BarDataSet(listValueTerminate, "").apply {
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryDue)
                    valueTextSize = 11f
                }
                // A bar width of 0.4 is chosen so that, with the spacing passed to groupBars
                // below, each group is exactly one x unit wide. Highlighting is off, so taps do
                // nothing.
                val data = BarData(barReceiveSet, barTerminateSet).apply {
                    this.setValueFormatter(IntegerFormatter())
                    barWidth = 0.4f
                    isHighlightEnabled = false
                }
                itemView.humanGroupBarChart.apply {
                    setData(data)
                    description.isEnabled = false
                    legend.isEnabled = false
                    axisRight.isEnabled = false
                    xAxis.setDrawGridLines(false)
                    xAxis.setDrawAxisLine(false)
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.valueFormatter = IndexAxisValueFormatter(listLabel)
                    xAxis.granularity = 1f    // minimum axis-step (interval) is 1
                    xAxis.isGranularityEnabled = true
                    setScaleEnabled(false)
                    // Centered labels with axis bounds 0 to n place each unit code under the
                    // middle of its group rather than at the group's left edge.
                    xAxis.setCenterAxisLabels(true)
                    setFitBars(true)
                    // The axis is set to 0..n because groupBars lays groups out from fromX in
                    // steps of one. For example, 3 units give groups in [0,1), [1,2) and [2,3).
                    xAxis.axisMaximum = listLabel.size.toFloat()
                    xAxis.axisMinimum = 0F
                    xAxis.labelCount = listLabel.size
                    axisLeft.setDrawGridLines(true)
                    axisLeft.setDrawAxisLine(false)
                    axisLeft.gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                    axisLeft.isEnabled = true
                    axisLeft.setDrawLabels(false)
                    val fromX = 0F
                    val groupSpace = 0.1f
                    val barSpace = 0.05f
                    // Group width is (barWidth + barSpace) * 2 + groupSpace = (0.4 + 0.05) * 2 +
                    // 0.1 = 1.0, which matches the one-unit spacing of the axis. groupBars must
                    // run after setData, since it moves entries that are already in the data.
                    groupBars(fromX, groupSpace, barSpace)
                    // A rotation of 315 degrees slants unit codes by 45 degrees. The 40 px extra
                    // bottom offset leaves room for the slanted text.
                    xAxis.labelRotationAngle = 315f
                    setExtraOffsets(0f, 0f, 0f, 40f)
                    invalidate()
                }
            }, 2000)
        }

        /**
         * Runs after 1000 ms. It computes the total, builds at most seven slices, shows the total
         * text, and fills the legend from the same entry list so legend order matches slice order.
         */
        private fun initPieChart() {
            Handler().postDelayed({
                var totalEmployee = 0
                val listPieData = arrayListOf<PieEntry>()
                // Sorts the shared listItem in place by quantity, largest first. Null quantities
                // sort last. Any later line or bar build for this binder then uses this order.
                if (listItem.size > 1) {
                    listItem.sortByDescending { human ->
                        human.quantity
                    }
                }
                // The total counts every item, including those later merged into the aggregate
                // slice. It is also the divisor for the percentage shown in the center text.
                listItem.forEach { human ->
                    totalEmployee += human.quantity ?: 0
                }
                itemView.tvTotalEmployee.text = String.format("%s %s", totalEmployee.toString(), itemView.context.getString(R.string.human))
                // Only lists longer than six are cut. For example, quantities 50, 40, 30, 20, 10,
                // 8, 5, 3 and 2 become six slices plus one slice of 5 + 3 + 2 = 10, out of a total
                // of 168. A list of exactly six gives six slices.
                if (listItem.size > 6) {
                    for (position in 0..5) {
                        val pieEntry = PieEntry(listItem[position].quantity?.toFloat()
                                ?: 0F, listItem[position].organizationUnitCode ?: "")
                        listPieData.add(pieEntry)
                    }
                    var otherQuantity = 0
                    for (index in 6 until listItem.size) {
                        otherQuantity += listItem[index].quantity ?: 0
                    }
                    listPieData.add(PieEntry(otherQuantity.toFloat(), "Khác"))
                } else {
                    for (human in listItem) {
                        val pieEntry = PieEntry(human.quantity?.toFloat() ?: 0F, human.organizationUnitCode
                                ?: "")
                        listPieData.add(pieEntry)
                    }
                }
                // Percent mode makes the chart draw slices by share, but values and entry labels
                // are hidden, so the numbers appear only in the center text on selection.
                itemView.humanPieChart.setUsePercentValues(true)
                val dataSet = PieDataSet(listPieData, "")
                dataSet.setDrawValues(false)
                val colorList = getListColor(itemView)
                dataSet.colors = colorList
                val data = PieData(dataSet)
                data.setValueTextSize(11F)
                itemView.humanPieChart.data = data
                itemView.humanPieChart.setCenterTextSize(15f)
                itemView.humanPieChart.description.isEnabled = true
                itemView.humanPieChart.legend.isEnabled = false
                itemView.humanPieChart.isDrawHoleEnabled = true
                itemView.humanPieChart.holeRadius = 60f
                itemView.humanPieChart.setDrawEntryLabels(false)
                itemView.humanPieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        // The cast holds because this chart only ever receives PieEntry data.
                        // Percent is value over total, so the 50 slice above shows 50 / 168 * 100
                        // = 29.8.
                        val pieEntry = e as PieEntry
                        val percentValue = String.format("%.1f", (pieEntry.value / totalEmployee.toFloat()) * 100)
                        itemView.humanPieChart.centerText = Html.fromHtml("<b>${pieEntry.label}</b><br>$percentValue%<br>${pieEntry.value.toInt()}</br>")
                    }

                    // Clearing the center text on deselect means the hole is empty until a slice
                    // is tapped.
                    override fun onNothingSelected() {
                        itemView.humanPieChart.centerText = ""
                    }

                })
                itemView.humanPieChart.invalidate()
                itemView.tvHumanReception.text = "${itemView.context.getString(R.string.receive)}${String.format(itemView.context.getString(R.string.human_quantity), totalEmployee)}"
                itemView.tvHumanTerminate.text = "${itemView.context.getString(R.string.terminate)}${String.format(itemView.context.getString(R.string.human_quantity), totalEmployee)}"
                // Runs last, after the chart is configured. The legend gets the same list instance
                // that backs the pie dataset.
                initLegend(listPieData)
            }, 1000)
        }

        /**
         * The period code sets both the value text size and how many bars fit in view. Any other
         * or null code keeps the library defaults for both.
         */
        private fun initBarChart(currentReportingPeriod: Int?) {
            Handler().postDelayed({
                val listForQuantity = arrayListOf<String>()
                val barEntryList = arrayListOf<BarEntry>()
                for ((index, item) in listItem.withIndex()) {
                    // x labels come from item ids, and bar x is the list index, so label i sits
                    // under bar i. Null quantities draw as zero-height bars.
                    listForQuantity.add(item.id ?: "")
                    barEntryList.add(BarEntry(index.toFloat(), item.quantity?.toFloat()
                            ?: 0F))
                }
                val barDataSet = BarDataSet(barEntryList, "").apply {
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)
                    when (currentReportingPeriod) {
                        EReportingPeriod.MONTH.code -> {
                            valueTextSize = 9f
                        }
                        EReportingPeriod.QUARTER.code -> {
                            valueTextSize = 11f
                        }
                        EReportingPeriod.YEAR.code -> {
                            valueTextSize = 13f
                        }
                    }
                }
                // A width of 0.6 leaves 0.4 of each x unit as the gap between neighbouring bars.
                // Highlighting is off, so taps do nothing.
                val data = BarData(barDataSet).apply {
                    barWidth = 0.6f
                    isHighlightEnabled = false
                }
                itemView.humanBarChart.data = data

                itemView.humanBarChart.description.isEnabled = false
                itemView.humanBarChart.legend.isEnabled = false
                itemView.humanBarChart.axisRight.isEnabled = false
                itemView.humanBarChart.xAxis.setDrawGridLines(false)
                itemView.humanBarChart.xAxis.setDrawAxisLine(false)
                itemView.humanBarChart.axisLeft.setDrawAxisLine(false)
                itemView.humanBarChart.axisLeft.axisMinimum = 0f
                itemView.humanBarChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                // This call comes after data is set, because the visible range limit is applied
                // against the current data. More bars than the limit (12, 4 or 3) scroll
                // horizontally, since scaling is disabled below.
                when (currentReportingPeriod) {
                    EReportingPeriod.MONTH.code -> {
                        itemView.humanBarChart.setVisibleXRangeMaximum(12f) //Maximum column show is 12
                    }
                    EReportingPeriod.QUARTER.code -> {
                        itemView.humanBarChart.setVisibleXRangeMaximum(4f)
                    }
                    EReportingPeriod.YEAR.code -> {
                        itemView.humanBarChart.setVisibleXRangeMaximum(3f)
                    }
                }
                itemView.humanBarChart.xAxis.valueFormatter = IndexAxisValueFormatter(listForQuantity)
                itemView.humanBarChart.xAxis.granularity = 1f    // minimum axis-step (interval) is 1
                itemView.humanBarChart.xAxis.isGranularityEnabled = true
                itemView.humanBarChart.axisLeft.gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                itemView.humanBarChart.setScaleEnabled(false)
                // One label per bar, kept in step with the entry count through listForQuantity.
                itemView.humanBarChart.xAxis.labelCount = listForQuantity.size
                itemView.humanBarChart.invalidate()
            }, 1500)

        }

        /**
         * Replaces the binder-wide legendAdapter on each pie build. The click lambda is empty, so
         * legend items do nothing when tapped. Two grid columns lay the legend out in pairs.
         */
        private fun initLegend(listPieEntry: ArrayList<PieEntry>) {
            legendAdapter = RevenueLegendAdapter(listPieEntry) {}
            itemView.rcvLegend.adapter = legendAdapter
            itemView.rcvLegend.layoutManager = GridLayoutManager(itemView.context, 2)
        }

        /**
         * Sums the y values, truncating each to Int before adding, so 2.9 + 3.9 gives 5. If an
         * exception occurs, it is passed to MISACommon.handleException and the total reached so
         * far is returned.
         */
        private fun getTotalHumanReception(listLineEntry: ArrayList<Entry>): Int {
            var total = 0
            try {
                listLineEntry.forEach { lineEntry ->
                    total += lineEntry.y.toInt()
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            return total
        }

        /**
         * Same summation as getTotalHumanReception, applied to the terminate entries. Its result
         * feeds the terminate text in initLineChart.
         */
        private fun getTotalHumanTerminate(listLineEntry: ArrayList<Entry>): Int {
            var total = 0
            try {
                listLineEntry.forEach { lineEntry ->
                    total += lineEntry.y.toInt()
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            return total
        }
    }
}
