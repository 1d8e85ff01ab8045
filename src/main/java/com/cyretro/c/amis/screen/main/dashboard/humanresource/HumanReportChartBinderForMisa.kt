/*
 * Draws one human-resource report card inside a multi-type RecyclerView list, picking a grouped
 * bar chart, a single-series bar chart or a two-line chart from the cached report type, view-by
 * mode and reporting period. The binder holds the data list and a loading flag, and every bind
 * reads them. bind first sets the card's height from the viewer's permission, then shows a loading
 * view, a no-data text or one chart layout. The matching init method then fills that chart from
 * the same list. Each init method shows a loading overlay and posts a delayed task on the holder's
 * Handler that hides the overlay and redraws the chart; the next bind cancels any such task still
 * waiting.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanresource

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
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
import com.cyretro.c.amis.screen.main.dashboard.Marker
import com.cyretro.c.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import java.util.Calendar

/**
 * Binds a cache object that only selects the chart form; the plotted values come from listItem and
 * isLoading, which are public vars, so every holder draws from whatever values they hold at the
 * moment it binds.
 */
class HumanReportChartBinderForMisa(var listItem: ArrayList<HumanReportItem>, var isLoading : Boolean) : ItemViewBinder<ReportCacheHumanResource, HumanReportChartBinderForMisa.ViewHolder>() {
    /**
     * Delegates all drawing to the holder, so a rebind always redraws from the current listItem
     * and isLoading.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ReportCacheHumanResource) {
        holder.bind(item)
    }

    /**
     * Inflates from the parent's context rather than the supplied inflater; attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_human_report_chart_misa,
                parent,
                false
            )
        )
    }

    /**
     * Inner so that the chart builders can read the outer binder's listItem and isLoading
     * directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * The no-argument Handler binds to the looper of the thread that builds the holder, so the
         * delayed hide-and-redraw tasks run on that thread.
         */
        private val loadingHandler = Handler()


        fun bind(cache : ReportCacheHumanResource){
            // Drops delayed tasks from an earlier bind of this recycled holder; without this, an
            // old task could hide the loading overlay of the new bind early or redraw a chart the
            // new bind no longer shows.
            loadingHandler.removeCallbacksAndMessages(null)

            itemView.apply {

                findViewById<LinearLayout>(R.id.lnContainer).apply {
                    // Without the permission, the container collapses to zero height, but binding
                    // still goes on below, so the hidden charts are built anyway.
                    layoutParams.height = if(AMISApplication.mInstance.userNewFeedPermission.canViewHumanReport){
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    }else{
                        0
                    }
                }

                when{
                    // The loading flag takes priority over data: while it is true, an old
                    // non-empty list is not drawn.
                    isLoading -> {
                         displayThisViewAndHideAll(findViewById(R.id.viewLoading))
                    }
                    // An empty list never reaches the chart builders, so they can assume at least
                    // one item.
                    listItem.isEmpty() -> {
                        displayThisViewAndHideAll(findViewById(R.id.tvNodata))
                    }
                    else-> {
                        // A report type, view-by or period code not matched below changes no
                        // visibility, so the views keep whatever an earlier bind showed.
                        when(cache.currentReportType?.code){
                            // Quantity report type
                            EReportTypeHumanResource.QUANTITY.code -> {
                                // A null year filter falls back to the current calendar year;
                                // filter Y labels the blue legend Y and the yellow legend Y-1,
                                // matching the current and last quantities plotted by the grouped
                                // chart.
                                findViewById<TextView>(R.id.tvBlue).text = (cache.currentYearFilter?:Calendar.getInstance().get(Calendar.YEAR)).toString()
                                findViewById<TextView>(R.id.tvYellow).text = ((cache.currentYearFilter?:Calendar.getInstance().get(Calendar.YEAR))-1).toString()
                                when(cache.currentViewReportBy?.code){
                                    // View report by time
                                    EViewReportByHumanResource.TIME.code -> {
                                        when(cache.currentReportingPeriod?.code){
                                            EReportingPeriod.YEAR.code ->{
                                                displayThisViewAndHideAll(
                                                    findViewById<BarChart>(R.id.humanQuantityBarchartByYear)
                                                )
                                                // initBarChart is reached only here, so from bind it
                                                // always gets the YEAR code.
                                                initBarChart(cache.currentReportingPeriod?.code)
                                            }
                                            else ->{
                                                // Month, quarter and any other period share the
                                                // grouped chart with the legend row.
                                                displayThisViewAndHideAll(
                                                    findViewById<BarChart>(R.id.humanGroupBarChartQuantity),
                                                    findViewById<LinearLayout>(R.id.linechartLegend)
                                                )
                                                initGroupBarChartQuantity(cache.currentViewReportBy?.code)
                                            }
                                        }

                                    }
                                    // View report by unit
                                    EViewReportByHumanResource.UNIT.code -> {
                                        displayThisViewAndHideAll(
                                            findViewById<BarChart>(R.id.humanGroupBarChartQuantity),
                                            findViewById<LinearLayout>(R.id.linechartLegend)
                                        )
                                        initGroupBarChartQuantity(cache.currentViewReportBy?.code)
                                    }
                                }

                            }
                            // Vary report type
                            EReportTypeHumanResource.VARY.code -> {
                                // In the vary charts, blue is receive and yellow is terminate;
                                // initLineChart later overwrites both texts to add totals.
                                findViewById<TextView>(R.id.tvBlue).text = context.getString(R.string.receive)
                                findViewById<TextView>(R.id.tvYellow).text = context.getString(R.string.terminate)
                                // These views are hidden for vary reports and nothing in this
                                // class makes them visible again.
                                findViewById<TextView>(R.id.tvTotalEmployee).visibility = View.GONE
                                findViewById<TextView>(R.id.labelTotalEmployee).visibility =
                                    View.GONE

                                when(cache.currentViewReportBy?.code){
                                    // View report by time
                                    EViewReportByHumanResource.TIME.code -> {
                                        displayThisViewAndHideAll(
                                            findViewById<LineChart>(R.id.humanLineChart),
                                            findViewById<LinearLayout>(R.id.linechartLegend)
                                        )
                                        initLineChart()
                                    }
                                    // View report by unit
                                    EViewReportByHumanResource.UNIT.code -> {
                                        displayThisViewAndHideAll(
                                            findViewById<BarChart>(R.id.humanGroupBarChartVary),
                                            findViewById<LinearLayout>(R.id.linechartLegend)
                                        )
                                        initGroupBarChartVary()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Builds the current-versus-last-quantity grouped bars; each list item becomes one group
         * at x equal to its index.
         */
        private fun initGroupBarChartQuantity(currentViewReportByCode: Int?) {
            val months = ArrayList<String>()

            val entries1 = ArrayList<BarEntry>()
            val entries2 = ArrayList<BarEntry>()
            // TIME labels come from the item ID, other views from organizationUnitCode. A null label
            // becomes an empty string so indices stay aligned with the entries.
            for (i in listItem.withIndex()) {
                // Labels come from id for the TIME view and from organizationUnitCode otherwise,
                // and missing values become empty strings so labels stay in step with entries.
                months.add(if (currentViewReportByCode == EViewReportByHumanResource.TIME.code) i.value.id?:""
                else i.value.organizationUnitCode?:"")
                entries1.add(BarEntry(i.index.toFloat(), i.value.quantity?.toFloat()?:0f))
                entries2.add(BarEntry(i.index.toFloat(), i.value.lastQuantity?.toFloat()?:0f))
            }

            val chart = itemView.findViewById<BarChart>(R.id.humanGroupBarChartQuantity).apply {

                // The last-quantity series goes first, so it is drawn as the left bar of each
                // group in yellow, with the current quantity on its right.
                val set1 = BarDataSet(entries2, "").apply {
                    color = ContextCompat.getColor(itemView.context, R.color.yellow2)
                    valueTextSize = 11f
                }
                val set2 = BarDataSet(entries1, "").apply {
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)
                    valueTextSize = 11f
                }

                // barWidth 0.4 is tied to the groupBars spacing below, which together make each
                // group exactly one x unit wide.
                val data = BarData(set1, set2).apply {
                    setValueFormatter(IntegerFormatter())
                    barWidth = 0.4f
                    isHighlightEnabled = false
                }

                this.data = data
                description.isEnabled = false
                legend.isEnabled = false

                axisRight.isEnabled = false
                xAxis.apply {
                    setDrawGridLines(false)
                    setDrawAxisLine(false)
                    position = XAxis.XAxisPosition.BOTTOM
                    // The formatter maps each whole x value back to the label list by index.
                    valueFormatter = IndexAxisValueFormatter(months)
                    granularity = 1f
                    isGranularityEnabled = true
                    setCenterAxisLabels(true)
                    // The axis runs from 0 to the item count, leaving one unit per group; for
                    // three items groups sit at 0, 1 and 2 and the axis ends at 3.
                    axisMaximum = months.size.toFloat()
                    axisMinimum = 0f
                    labelCount = months.size
                    // Unit codes are rotated upright to fit longer labels; time labels stay flat.
                    labelRotationAngle = when (currentViewReportByCode) {
                        EViewReportByHumanResource.UNIT.code -> 90f
                        else -> 0f
                    }
                }
                axisLeft.apply {
                    setDrawGridLines(true)
                    setDrawAxisLine(false)
                    gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                    isEnabled = true
                    // The left axis keeps only its grid lines; the values appear on the bars
                    // themselves.
                    setDrawLabels(false)
                }

                setScaleEnabled(false)
                setFitBars(true)
                // groupBars must follow setting data; its group width is (0.4 + 0.05) × 2 + 0.1 =
                // 1.0, which matches the granularity and axis range and keeps the centred labels
                // under each group.
                groupBars(0f, 0.1f, 0.05f)
                // The 40 extra bottom offset leaves room for the rotated labels.
                setExtraOffsets(0f,0f,0f,40f)
            }

            // The overlay goes up after displayThisViewAndHideAll has hidden it, so it covers the
            // new chart for 1500 ms before the posted task hides it and redraws.
            itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
            loadingHandler.postDelayed({
                itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                chart.invalidate()
            }, 1500)
        }

        /**
         * Builds receive-versus-terminate grouped bars per organization unit, laid out with the
         * same one-unit-per-group spacing as the quantity chart.
         */
        private fun initGroupBarChartVary() {
            val months = ArrayList<String>()
            val entries1 = ArrayList<BarEntry>()
            val entries2 = ArrayList<BarEntry>()
            // Labels and entries are filled in two passes over the same list, so index i in both
            // refers to the same item.
            listItem.forEachIndexed { index, it -> months.add(it.organizationUnitCode?:"") }
            listItem.forEachIndexed { index, it ->
                entries1.add(BarEntry(index.toFloat(), it.receiveQuantity?.toFloat()?:0f))
                entries2.add(BarEntry(index.toFloat(), it.terminateQuantity?.toFloat()?:0f))
            }
        val chart = itemView.findViewById<BarChart>(R.id.humanGroupBarChartVary).apply {
                // Receive bars use the blue series colour and come first in each group, terminate
                // bars the second colour on the right.
                val set1 = BarDataSet(entries1, "").apply {
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)
                    valueTextSize = 11f
                }
                val set2 = BarDataSet(entries2, "").apply {
                    color = ContextCompat.getColor(itemView.context, R.color.secondaryDue)
                    valueTextSize = 11f
                }

                val data = BarData(set1, set2)
                data.apply {
                    setValueFormatter(IntegerFormatter())
                    barWidth = 0.4f
                    isHighlightEnabled = false
                }

                this.data = data
                description.isEnabled = false
                legend.isEnabled = false

                axisRight.isEnabled = false
                xAxis.apply {
                    setDrawGridLines(false)
                    setDrawAxisLine(false)
                    position = XAxis.XAxisPosition.BOTTOM
                    valueFormatter = IndexAxisValueFormatter(months)
                    granularity = 1f
                    isGranularityEnabled = true
                    setCenterAxisLabels(true)
                    axisMaximum = months.size.toFloat()
                    axisMinimum = 0f
                    labelCount = months.size
                    // A fixed 315-degree slant is used for unit codes here, not the 90 degrees of
                    // the quantity chart.
                    labelRotationAngle = 315f
                }
                axisLeft.apply {
                    setDrawGridLines(true)
                    setDrawAxisLine(false)
                    gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                    isEnabled = true
                    setDrawLabels(false)
                }

                setScaleEnabled(false)
                setFitBars(true)
                groupBars(0f, 0.1f, 0.05f)
                setExtraOffsets(0f,0f,0f,40f)

            }

            itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
            loadingHandler.postDelayed({
                itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                chart.invalidate()
            }, 1500)
        }

        /**
         * Plots one current-quantity bar per item with the item id as label; the period code sets
         * the value text size and how many bars fit across the view.
         */
        private fun initBarChart(currentReportingPeriodCode: Int?) {
            val months = ArrayList<String>()
            val entries = ArrayList<BarEntry>()
            listItem.forEachIndexed { index, it ->
                months.add(it.id?:"")
                entries.add(BarEntry(index.toFloat(), it.quantity?.toFloat()?:0f)) }

            val barChart = itemView.findViewById<BarChart>(R.id.humanQuantityBarchartByYear)
            val set1 = BarDataSet(entries, "").apply {
                color = ContextCompat.getColor(barChart.context, R.color.secondaryUnFinished)
                // The YEAR code gives 13f text, and other codes give 9f, 11f or 12f.
                valueTextSize = when(currentReportingPeriodCode){
                    EReportingPeriod.MONTH.code -> 9f
                    EReportingPeriod.QUARTER.code -> 11f
                    EReportingPeriod.YEAR.code -> 13f
                    else ->12f
                }
            }

            val data = BarData(set1)
            data.barWidth = 0.6f
            data.isHighlightEnabled = false

            // Data is assigned before setVisibleXRangeMaximum below, because the visible range is
            // computed from the chart's data.
            barChart.let {
                it.data = data

                it.description.isEnabled = false
                it.legend.isEnabled = false

                it.axisRight.isEnabled = false
                it.xAxis.apply {
                    setDrawGridLines(false)
                    setDrawAxisLine(false)
                    position = XAxis.XAxisPosition.BOTTOM
                    valueFormatter = IndexAxisValueFormatter(months)
                    granularity = 1f
                    isGranularityEnabled = true
                    labelCount = months.size
                }
                it.axisLeft.apply {
                    gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                    setDrawAxisLine(false)
                    // A zero floor keeps bars rising from the baseline even when every value is
                    // large.
                    axisMinimum = 0f
                }
                // Caps how many x units show at once; with YEAR at most three bars are visible and
                // the rest are reached by dragging, since scaling is turned off.
                it.setVisibleXRangeMaximum( when(currentReportingPeriodCode){
                    EReportingPeriod.MONTH.code -> 12f
                    EReportingPeriod.QUARTER.code -> 4f
                    EReportingPeriod.YEAR.code -> 3f
                    else ->1f
                })
                it.setScaleEnabled(false)
            }

            itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
            loadingHandler.postDelayed({
                itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                barChart.invalidate()
            }, 1500)

        }

        /**
         * Draws receive and terminate counts as two lines over the item ids, and writes their
         * totals into the legend texts.
         */
        private fun initLineChart() {
            val months = ArrayList<String>()
            val entries1 = ArrayList<Entry>()
            val entries2 = ArrayList<Entry>()

            listItem.forEach { months.add(it.id?:"") }
            listItem.forEachIndexed { index, it -> entries1.add(Entry(index.toFloat(), it.receiveQuantity?.toFloat()?:0f)) }
            listItem.forEachIndexed { index, it -> entries2.add(Entry(index.toFloat(), it.terminateQuantity?.toFloat()?:0f)) }

            val chart = itemView.findViewById<LineChart>(R.id.humanLineChart).apply {
                description.isEnabled = false
                xAxis.apply {
                    position = XAxis.XAxisPosition.BOTTOM
                    valueFormatter = IndexAxisValueFormatter(months)
                    granularity = 1f ; isGranularityEnabled = true; setDrawGridLines(false); setDrawAxisLine(true)
                    setDrawAxisLine(false)
                    // Half a unit of padding on each side keeps the first and last points and
                    // their value labels off the chart edges.
                    spaceMin = 0.5f; spaceMax = 0.5f
                    labelCount = months.size
                }
                axisLeft.apply {
                    gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                    setDrawAxisLine(false)
                    axisMinimum = 0f
                    // Takes the larger peak of the two series and adds 25 for headroom; receive
                    // peak 40 and terminate peak 12 give a maximum of 65.
                    axisMaximum = if((entries1.maxByOrNull { it.y }?.y ?: 0f) > (entries2.maxByOrNull { it.y }?.y ?: 0f)) (entries1.maxByOrNull { it.y }?.y ?: 0f) + 25 else (entries2.maxByOrNull { it.y }?.y ?: 0f) +25
                }
                legend.isEnabled=false
                axisRight.isEnabled = false
                marker = Marker(context)
            }

            // Values drawn on the points use IntValueFormatter, and each series has a single
            // circle colour matching its line.
            val set1 = LineDataSet(entries1, "")
            set1.setDrawValues(true)
            set1.color = ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)
            set1.setCircleColors(arrayListOf( ContextCompat.getColor(itemView.context, R.color.secondaryUnFinished)))
            set1.lineWidth = 2f
            set1.valueFormatter = IntValueFormatter()

            val set2 = LineDataSet(entries2, "")
            set2.setDrawValues(true)
            set2.color = ContextCompat.getColor(itemView.context, R.color.secondaryDue)
            set2.setCircleColors(arrayListOf( ContextCompat.getColor(itemView.context, R.color.secondaryDue)))
            set2.lineWidth = 2f
            set2.valueFormatter = IntValueFormatter()

            val data = LineData(set1, set2)

            chart.data = data
            // The listener replaces the library's own highlighting with one driven by the tapped
            // point's x.
            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    // findViewById on the chart view matches the chart itself by its own id, so
                    // this clears the highlight on this same chart.
                    chart.findViewById<LineChart>(R.id.humanLineChart).highlightValue(null)
                }

                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Highlights the tapped x in the tapped data set at stack index 0; passing
                    // false keeps this call from firing the listener again, and null input falls
                    // back to x 0 in set 0.
                    chart.findViewById<LineChart>(R.id.humanLineChart).highlightValue(Highlight(e?.x?:0f,h?.dataSetIndex?:0,0), false)
                }
            })
            // The legend text is the label, a space, then the total formatted through the
            // human_quantity string resource.
            itemView.findViewById<TextView>(R.id.tvBlue).text = chart.context.getString(R.string.receive)+" "+String.format(chart.context.getString(R.string.human_quantity), getTotalHumanReception(entries1))
            itemView.findViewById<TextView>(R.id.tvYellow).text = chart.context.getString(R.string.terminate)+" "+String.format(chart.context.getString(R.string.human_quantity),getTotalHumanTerminate(entries2))

            itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.VISIBLE
            loadingHandler.postDelayed({
                itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
                chart.invalidate()
            },1500)
        }

        /**
         * Hides every chart, legend, loading and no-data view first, then shows only the ones
         * passed in, so each bind starts from a single visible state whatever the holder showed
         * before.
         */
        private fun displayThisViewAndHideAll(vararg v: View) {
            itemView.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvNodata).visibility = View.GONE
            itemView.findViewById<BarChart>(R.id.humanGroupBarChartQuantity).visibility = View.GONE
            itemView.findViewById<BarChart>(R.id.humanGroupBarChartVary).visibility = View.GONE
            itemView.findViewById<LineChart>(R.id.humanLineChart).visibility = View.GONE
            itemView.findViewById<PieChart>(R.id.humanPieChart).visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.linechartLegend).visibility = View.GONE
            itemView.findViewById<BarChart>(R.id.humanQuantityBarchartByYear).visibility = View.GONE
            for (view in v) {
                view.visibility = View.VISIBLE
            }
        }
        /**
         * Adds up the y values, each truncated to Int before adding, so 3.0 and 5.0 give 8; an
         * exception goes to the shared handler and the partial sum is returned.
         */
        private fun getTotalHumanReception(mLineDataSetReceive: ArrayList<Entry>): Int {
            var total = 0
            try {
                mLineDataSetReceive.forEach {
                    total  += it.y.toInt()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            return total
        }
        /**
         * Same summing as the reception total, applied to the terminate entries.
         */
        private fun getTotalHumanTerminate(mLineDataSetTerminate: ArrayList<Entry>): Int {
            var total = 0
            try {
                mLineDataSetTerminate.forEach {
                    total  += it.y.toInt()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            return total
        }

    }

}
