/*
 * Renders a revenue report card in a MultiType list from the shared listItem. When the view-by
 * code is ITEM it draws a donut pie of revenueAmount with a two-column legend; otherwise it draws
 * a bar chart of totalAmount. bind sizes the container by the user's permission, shows the loading
 * view, sums and prints the total with a unit suffix, then schedules chart setup. Both the chart
 * setup and hiding the loading view run on Handler callbacks delayed 2000 ms, so the charts fill
 * in after bind has returned. The pie path sorts listItem in place, and later bar renders read
 * that same reordered list.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenue

import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.c.amis.data.entities.report.RevenueReportItem
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import kotlinx.android.synthetic.main.item_revenue_report_chart.view.*
import java.text.DecimalFormat

/**
 * listItem is shared by every holder this binder creates and is read both during bind and again
 * when the delayed callbacks run, so its contents at callback time are what gets drawn.
 */
class RevenueReportChartBinder (var listItem: ArrayList<RevenueReportItem>): ItemViewBinder<ReportCacheRevenue, RevenueReportChartBinder.ViewHolder>(){
    /**
     * Replaced on each pie setup by initLegend; reading it before any pie chart has been built
     * throws, because it is lateinit.
     */
    lateinit var legendAdapter:RevenueLegendAdapter
    /**
     * The supplied inflater is ignored and a new one is taken from the parent's context instead.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_revenue_report_chart,parent,false)
        return ViewHolder(view)
    }

    /**
     * Any exception from bind, such as indexing listItem[0] on an empty list, goes to
     * handleException instead of crashing the list.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ReportCacheRevenue) {
        try {
            holder.bind(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind (reportCacheRevenue: ReportCacheRevenue){
            // Without permission the container collapses to height 0, but the rest of bind still
            // runs and still schedules chart work.
            if(AMISApplication.mInstance.userNewFeedPermission.canViewRevenueReport){
                itemView.lnContainer.layoutParams.height=RecyclerView.LayoutParams.WRAP_CONTENT
            }else{
                itemView.lnContainer.layoutParams.height = 0
            }
            // Each bind shows the loading view and hides both charts; the branch below then picks
            // which chart to reveal.
            if(itemView.viewLoading.visibility!=View.VISIBLE){
                itemView.viewLoading.visibility=View.VISIBLE
                itemView.revenuePieChart.visibility=View.GONE
                itemView.revenueBarChart.visibility=View.GONE
            }
            var totalRevenueAmount=0.0
            // A null view-by also takes this bar path, since null never equals the ITEM code.
            if(reportCacheRevenue.currentViewReportBy?.code != EViewReportRevenueBy.ITEM.code){
                for (revenueReportItem in listItem){
                    totalRevenueAmount+=revenueReportItem.totalAmount
                }
                itemView.revenueBarChart.visibility=View.VISIBLE
                itemView.rcvLegend.visibility=View.GONE
                itemView.revenuePieChart.visibility=View.GONE
                // Handler() binds to the calling thread's looper, here the main thread, so the
                // view updates in the callback run on the UI thread.
                Handler().postDelayed({
                    itemView.viewLoading.visibility=View.GONE
                },2000)
                initRevenueBarChart(reportCacheRevenue.currentReportingPeriod?.code,reportCacheRevenue.currentViewReportBy?.code)


            }else{
                // The pie path totals revenueAmount, whereas the bar path totals totalAmount.
                for (revenueReportItem in listItem){
                    totalRevenueAmount+=revenueReportItem.revenueAmount
                }
                itemView.revenueBarChart.visibility=View.GONE
                itemView.rcvLegend.visibility=View.VISIBLE
                itemView.revenuePieChart.visibility=View.VISIBLE
                Handler().postDelayed({
                    itemView.viewLoading.visibility=View.GONE
                },2000)
                initRevenuePieChart()
            }
            // DecimalFormat uses the default locale with grouping and at most two decimals, e.g.
            // 1234.567 prints as "1,234.57" in an English locale.
            val df = DecimalFormat()
            df.maximumFractionDigits = 2

            if(reportCacheRevenue.currentViewReportBy?.code==EViewReportRevenueBy.ITEM.code){
                // The unit is the first space-separated word of the first item's unit, e.g. "kg
                // per day" gives "kg"; a null unit gives an empty suffix.
                val unit = listItem[0].unit?.split(" ")?.get(0) ?: ""
                itemView.tvTotalRevenue.setText(df.format(totalRevenueAmount)+" "+unit)
            }else{
                // Any other unit code, or null, leaves tvTotalRevenue unchanged, so a recycled
                // view keeps its earlier text.
                when(reportCacheRevenue.currentUnitOfAccount?.code){
                    EUnitOfCount.MILLION.code->{itemView.tvTotalRevenue.setText(df.format(totalRevenueAmount)+" triệu")}
                    EUnitOfCount.BILLION.code->{itemView.tvTotalRevenue.setText(df.format(totalRevenueAmount)+" tỷ")}
                }

            }

        }

        /**
         * The reporting period chooses the value text size and how many bars are visible; the
         * view-by code chooses the label rotation.
         */
        private fun initRevenueBarChart(
            currentReportingPeriod: Int?,
            currentViewReportBy: Int?
        ) {
            Handler().postDelayed({
                itemView.revenueBarChart.visibility=View.VISIBLE
                val listBarChat = ArrayList<BarEntry>()
                val listXAxis: ArrayList<String> = arrayListOf()
                // Each bar's x value is its index, which IndexAxisValueFormatter maps back to
                // listXAxis[index]; a null xAxis gives an empty label.
                for (index in listItem.indices) {
                    val revenueItem = listItem[index]
                    val xAxis = revenueItem.xAxis ?: ""
                    listXAxis.add(xAxis)
                    listBarChat.add(BarEntry(index.toFloat(), revenueItem.totalAmount.toFloat()))
                }
                val dataSet = BarDataSet(listBarChat, "")
                dataSet.color = ContextCompat.getColor(itemView.context, R.color.secondaryCompletedOnTime)
                // Period codes not listed here keep the library's default value text size.
                when(currentReportingPeriod){
                    EReportingPeriod.MONTH.code->{
                        dataSet.valueTextSize=9f
                    }
                    EReportingPeriod.QUARTER.code->{
                        dataSet.valueTextSize=11f
                    }
                    EReportingPeriod.YEAR.code->{
                        dataSet.valueTextSize=13f
                    }
                }
                val data = BarData(dataSet)
                // With bars placed one x unit apart, a width of 0.6 leaves a 0.4 gap between
                // neighbours.
                data.barWidth = 0.6f
                data.isHighlightEnabled = false
                data.setValueFormatter(RevenueIntegerFormatter())


                itemView.revenueBarChart.data = data
                itemView.revenueBarChart.description.isEnabled = false
                itemView.revenueBarChart.legend.isEnabled = false
                itemView.revenueBarChart.axisRight.isEnabled = false
                itemView.revenueBarChart.xAxis.setDrawGridLines(false)
                itemView.revenueBarChart.xAxis.setDrawAxisLine(false)
                itemView.revenueBarChart.axisLeft.setDrawAxisLine(false)
                itemView.revenueBarChart.axisLeft.axisMinimum = 0f
                itemView.revenueBarChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                // This is called after the data is assigned because the visible range is computed
                // from the current x-axis range. For example, MONTH shows at most 12 bars; since
                // scaling is disabled, any further bars are reached by dragging.
                when(currentReportingPeriod){
                    EReportingPeriod.MONTH.code->itemView.revenueBarChart.setVisibleXRangeMaximum(12f)
                    EReportingPeriod.QUARTER.code->itemView.revenueBarChart.setVisibleXRangeMaximum(4f)
                    EReportingPeriod.YEAR.code->itemView.revenueBarChart.setVisibleXRangeMaximum(3f)
                }
                itemView.revenueBarChart.xAxis.valueFormatter = IndexAxisValueFormatter(listXAxis)
                // Granularity 1 keeps labels on whole indices so no label repeats at fractional
                // positions.
                itemView.revenueBarChart.xAxis.granularity = 1f
                itemView.revenueBarChart.xAxis.isGranularityEnabled = true
                itemView.revenueBarChart.xAxis.labelCount = listXAxis.size
                // In the unit view the labels are rotated upright by 90 degrees; every other view
                // keeps them horizontal.
                if (currentViewReportBy == EViewReportInitiativeBy.UNIT.code) {
                    itemView.revenueBarChart.xAxis.labelRotationAngle = 90f
                } else {
                    itemView.revenueBarChart.xAxis.labelRotationAngle = 0f
                }

                itemView.revenueBarChart.axisLeft.gridColor = ContextCompat.getColor(itemView.context, R.color.colorLine)
                itemView.revenueBarChart.isScaleEnabled = false
                itemView.revenueBarChart.invalidate()
            },2000)


}

        /**
         * The pie is filled 2000 ms later in the same callback that builds the legend, so the
         * slices and legend entries come from one entry list.
         */
        private fun initRevenuePieChart() {
            Handler().postDelayed({
                itemView.revenuePieChart.visibility=View.VISIBLE
                val listPieEntry : ArrayList<PieEntry> =ArrayList()
                if(listItem.size>1){
                    // Sorting the shared listItem in place puts the largest slice first, so
                    // report_color_1 goes to the biggest revenue.
                    listItem.sortByDescending { it.revenueAmount }
                }
                // The total is recomputed here from the list at callback time and is captured by
                // the selection listener below.
                var totalRevenue = 0.0
                for (item in listItem) {
                    totalRevenue +=item.revenueAmount
                }
                for (item in listItem) {
                    listPieEntry.add(PieEntry(item.revenueAmount.toFloat(),item.name?:""))
                }
                val df = DecimalFormat()
                df.maximumFractionDigits = 1
                // Percent mode is enabled, but slice values are not drawn; percentages appear only
                // in the center text on selection.
                itemView.revenuePieChart.setUsePercentValues(true)
                val pieDataSet = PieDataSet(listPieEntry, "")
                pieDataSet.setDrawValues(false)
                // There are seven colors; the library cycles them, so an eighth slice reuses
                // report_color_1.
                pieDataSet.colors = arrayListOf(ContextCompat.getColor(itemView.context, R.color.report_color_1),
                    ContextCompat.getColor(itemView.context, R.color.report_color_2),
                    ContextCompat.getColor(itemView.context, R.color.report_color_3),
                    ContextCompat.getColor(itemView.context, R.color.report_color_4),
                    ContextCompat.getColor(itemView.context, R.color.report_color_5),
                    ContextCompat.getColor(itemView.context, R.color.report_color_6),
                    ContextCompat.getColor(itemView.context, R.color.report_color_7))
                val pieData = PieData(pieDataSet)
                pieData.setValueTextSize(11f)
                itemView.revenuePieChart.data = pieData
                itemView.revenuePieChart.setCenterTextSize(13f)
                itemView.revenuePieChart.description.isEnabled = false
                itemView.revenuePieChart.legend.isEnabled = false
                itemView.revenuePieChart.isDrawHoleEnabled = true
                itemView.revenuePieChart.holeRadius = 60f
                itemView.revenuePieChart.setDrawEntryLabels(false)
                itemView.revenuePieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onNothingSelected() {
                        itemView.revenuePieChart.centerText = ""
                    }

                    // The center text shows three bold lines: the label, the share to one decimal,
                    // and the raw value. For example, a value of 25 out of a total of 200 gives
                    // "12.5%" and "25".
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        // Entries here come only from this pie chart's PieDataSet, so the cast to
                        // PieEntry matches the data that was set.
                        val entry = e as PieEntry
                        val percent = "%.1f".format((entry.value/totalRevenue)*100)
                        itemView.revenuePieChart.centerText = Html.fromHtml("<b>" +entry.label + "</b><br><b>"+percent+"%"+"</b><br><b>"+ df.format(entry.value)+"</b>")
                    }
                })
                itemView.revenuePieChart.invalidate()
                // The legend takes the same sorted entry list, so legend order and color positions
                // line up with the slices.
                initLegend(listPieEntry)
            },2000)

        }

        /**
         * The legend item callback does nothing; entries are laid out in a two-column grid.
         */
        private fun initLegend(listPieEntry: ArrayList<PieEntry>) {
            legendAdapter = RevenueLegendAdapter(listPieEntry,{ })
            itemView.findViewById<RecyclerView>(R.id.rcvLegend).adapter = legendAdapter
            itemView.findViewById<RecyclerView>(R.id.rcvLegend).layoutManager = GridLayoutManager(itemView.context,2)
        }
    }
}
