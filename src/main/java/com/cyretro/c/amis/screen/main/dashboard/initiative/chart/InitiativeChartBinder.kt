/*
 * Binds one dashboard card that draws an initiative report either as a pie chart with a two-column
 * legend or as a bar chart, switching on view settings saved as JSON in preferences. Each bind
 * first reloads that saved state into cacheInitiative, then shows a progress bar, a no-data text
 * or the charts. When data exists, both charts are built, pie first, and the saved view mode
 * decides which one is visible. Building the pie sorts the shared item list in place, so the bar
 * chart drawn afterwards uses that same descending order. Binding and chart building catch any
 * exception and pass it to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.chart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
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
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.EReportingPeriod
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import com.cyretro.c.amis.screen.main.dashboard.initiative.model.InitiativeChart
import com.cyretro.c.amis.screen.main.dashboard.revenue.RevenueLegendAdapter

class InitiativeChartBinder : ItemViewBinder<InitiativeChart, InitiativeChartBinder.ViewHolder>() {
    /**
     * Reloaded from preferences at the start of every bind and read by initBarChart for the
     * visible range, so it must be set before the charts are built.
     */
    private var cacheInitiative: CacheInitiative? = null

    /**
     * Seven fixed slice colors in order; slices past the seventh reuse them from the start, as the
     * chart library picks a color by index modulo the list size.
     */
    private fun getListColor(context: Context): ArrayList<Int> {
        val listColor = arrayListOf<Int>()
        listColor.add(ContextCompat.getColor(context, R.color.report_color_1))
        listColor.add(ContextCompat.getColor(context, R.color.report_color_2))
        listColor.add(ContextCompat.getColor(context, R.color.report_color_3))
        listColor.add(ContextCompat.getColor(context, R.color.report_color_4))
        listColor.add(ContextCompat.getColor(context, R.color.report_color_5))
        listColor.add(ContextCompat.getColor(context, R.color.report_color_6))
        listColor.add(ContextCompat.getColor(context, R.color.report_color_7))
        return listColor
    }

    private fun initBarChart(bar: BarChart, item: InitiativeChart) {
        try {
            val xAxisLabel = ArrayList<String>()
            val entries = ArrayList<BarEntry>()
            // Each item becomes one bar at x equal to its list index; a null id gives an empty
            // label and a null quantity a zero-height bar.
            for (i in item.list!!.indices) {
                xAxisLabel.add(item.list!![i].id ?: "")
                entries.add(BarEntry(i.toFloat(), item.list!![i].quantity?.toFloat() ?: 0f))
            }
            val set1 = BarDataSet(entries, "").apply {
                color = ContextCompat.getColor(bar.context, R.color.bar_ideal_color)
            }

            when (cacheInitiative?.currentReportingPeriod?.code) {
                EReportingPeriod.MONTH.code -> bar.setVisibleXRangeMaximum(12f)
                EReportingPeriod.QUARTER.code -> bar.setVisibleXRangeMaximum(4f)
                EReportingPeriod.YEAR.code -> bar.setVisibleXRangeMaximum(3f)
            }

            val dataSet = arrayListOf<BarDataSet>()
            dataSet.add(set1)
            val data = BarData(*dataSet.toTypedArray())
            // Bars sit one x unit apart, so a width of 0.5 leaves a gap as wide as each bar.
            data.barWidth = 0.5f
            data.isHighlightEnabled = false
            // Value labels above bars drop decimals, e.g. 7.0 shows as 7.
            data.setValueFormatter(IntValueFormatter())

            bar.setData(data)

            bar.description.isEnabled = false
            bar.legend.isEnabled = false
            bar.axisRight.isEnabled = false
            bar.xAxis.setDrawGridLines(false)
            bar.xAxis.setDrawAxisLine(false)
            bar.axisLeft.setDrawAxisLine(false)
            // Pins the value axis at zero so bar heights stay comparable even when all values are
            // large.
            bar.axisLeft.axisMinimum = 0f
            bar.xAxis.position = XAxis.XAxisPosition.BOTTOM
            bar.xAxis.granularity = 1f
            bar.xAxis.setGranularityEnabled(true)
            bar.setScaleEnabled(false)
            // Granularity 1 plus one label per item lets IndexAxisValueFormatter map x index 2 to
            // the third id.
            bar.xAxis.labelCount = xAxisLabel.size
            bar.xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabel)
            bar.axisLeft.gridColor = ContextCompat.getColor(bar.context, R.color.colorLine)
            bar.notifyDataSetChanged()
            bar.invalidate()
            bar.fitScreen()
            // fitScreen resets the zoom, so the visible-range cap is set again after it: with
            // QUARTER at most 4 bars show at once and the rest scroll; an unknown or missing
            // period sets no cap.
            when (cacheInitiative?.currentReportingPeriod?.code) {
                EReportingPeriod.MONTH.code -> bar.setVisibleXRangeMaximum(12f)
                EReportingPeriod.QUARTER.code -> bar.setVisibleXRangeMaximum(4f)
                EReportingPeriod.YEAR.code -> bar.setVisibleXRangeMaximum(3f)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the pie from countInitiative per unit and the legend list from the same entries, and
     * wires tap handling that swaps the center text.
     */
    private fun initPieWithLegend(
        pie: PieChart,
        item: InitiativeChart,
        rcv: RecyclerView,
    ) {
        try {
            // Sorts item.list itself, not a copy, so slice colors, tap indexes and the bar chart
            // built later all follow the descending order; null counts sort as 0.
            if (item.list!!.size > 1) {
                item.list!!.sortByDescending { it.countInitiative ?: 0 }
            }

            val entries = ArrayList<PieEntry>()
            item.list!!.forEach {
                entries.add(
                    PieEntry(
                        (it.countInitiative ?: 0).toFloat(),
                        it.shortOrganizationUnitName
                    )
                )
            }

            // Percent values are computed, but the value text size of 0 hides them; the legend
            // RecyclerView and the center text carry the figures instead.
            pie.setUsePercentValues(true)
            val set1 = PieDataSet(entries, "").apply {
                colors = getListColor(pie.context)
            }

            val data = PieData(set1)
            data.setValueTextSize(0L.toFloat())
            pie.setData(data)
            pie.setCenterTextSize(12f)
            pie.description.isEnabled = false
            pie.legend.isEnabled = false
            pie.isDrawHoleEnabled = true
            pie.holeRadius = 60f
            pie.setDrawEntryLabels(false)
            // The center text takes totalInitiative from the first item, which is the largest
            // after sorting. An empty list gives an empty total.
            pie.centerText = Html.fromHtml(
                String.format(
                    "<b>%s</b><br>%s",
                    "${item.list!!.firstOrNull()?.totalInitiative ?: ""}",
                    pie.context.getString(R.string.ideal)
                )
            )

            // For a pie the highlight x is the entry index, which matches the sorted item.list, so
            // the tapped slice shows its own Percent field; a null highlight falls back to index
            // 0.
            pie.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    val pieEntry = e as PieEntry
                    pie.setCenterText(
                        android.text.Html.fromHtml(
                            "<b>${pieEntry.label}</b><br><b>${item.list!![h?.x?.toInt() ?: 0].Percent}%</b><br>" +
                                    "<b>${pieEntry.value.toInt()} ${pie.context.getString(R.string.ideal)}</b>"
                        )
                    )
                }

                // Clearing the selection restores the same total-over-label text set above.
                override fun onNothingSelected() {
                    pie.centerText = Html.fromHtml(
                        String.format(
                            "<b>%s</b><br>%s",
                            "${item.list!!.firstOrNull()?.totalInitiative ?: ""}",
                            pie.context.getString(R.string.ideal)
                        )
                    )
                }
            })

            // The legend lists the same entries in two columns; the empty lambda means legend taps
            // do nothing.
            rcv.adapter = RevenueLegendAdapter(entries) { }
            rcv.layoutManager = GridLayoutManager(rcv.context, 2)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Chooses between loading, no-data and chart states; only a null list counts as no data, so an
     * empty list still goes down the chart path.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: InitiativeChart) {
        try {
            // A missing key leaves cacheInitiative null, and a malformed JSON string throws into
            // the catch below before any view changes.
            val json = AppPreferences.getString("REPORT_INITIATIVE")
            this.cacheInitiative =
                if (json == null) null else MISACommon.convertJsonToObject(
                    json,
                    CacheInitiative::class.java
                )

            val itemView = holder.itemView
            // Loading hides every content view and leaves only the progress bar.
            if (item.isShowLoading) {
                itemView.findViewById<ProgressBar>(R.id.prg).visibility = View.VISIBLE
                itemView.findViewById<BarChart>(R.id.bar).visibility = View.GONE
                itemView.findViewById<PieChart>(R.id.pie).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.viewNodata).visibility = View.GONE
            } else {
                itemView.findViewById<ProgressBar>(R.id.prg).visibility = View.GONE
                if (item.list != null) {
                    itemView.findViewById<TextView>(R.id.viewNodata).visibility = View.GONE
                    initPieWithLegend(itemView.findViewById(R.id.pie), item, itemView.findViewById(R.id.rcvLegend))
                    initBarChart(itemView.findViewById(R.id.bar), item)

                    // An unknown or absent view mode matches neither branch, so bar, pie and
                    // legend keep their earlier visibility, e.g. all hidden after a loading bind.
                    when (cacheInitiative?.currentViewReportBy?.code) {
                        EViewReportInitiativeBy.UNIT.code -> {
                            itemView.findViewById<BarChart>(R.id.bar).visibility = View.GONE
                            itemView.findViewById<PieChart>(R.id.pie).visibility = View.VISIBLE
                            itemView.findViewById<RecyclerView>(R.id.rcvLegend).visibility =
                                View.VISIBLE
                        }
                        EViewReportInitiativeBy.TIME.code -> {
                            itemView.findViewById<BarChart>(R.id.bar).visibility = View.VISIBLE
                            itemView.findViewById<PieChart>(R.id.pie).visibility = View.GONE
                            itemView.findViewById<RecyclerView>(R.id.rcvLegend).visibility =
                                View.GONE
                        }
                    }
                } else {
                    itemView.findViewById<BarChart>(R.id.bar).visibility = View.GONE
                    itemView.findViewById<PieChart>(R.id.pie).visibility = View.GONE
                    itemView.findViewById<RecyclerView>(R.id.rcvLegend).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.viewNodata).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.fragment_initiative_chart, parent, false)
        return ViewHolder(view)
    }


    /**
     * Holds no view references, so every bind looks each view up by id again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
