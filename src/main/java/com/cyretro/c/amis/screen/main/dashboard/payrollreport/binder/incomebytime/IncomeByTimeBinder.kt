/*
 * Binds one dashboard card that charts income over time. On each bind it reads the cached report
 * settings from AppPreferences to pick the organization label and decide whether the year strip
 * shows. It then rebuilds the year selector, which forwards picks to mListener, shows a loading
 * overlay for 1500 ms, and after the same delay draws mListItem as a line chart. The settings icon
 * runs consumer. mListItem and yearSelected are public vars, so the owner can change them and
 * rebind to refresh the card.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebytime

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.SnapHelper
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.markerview.CustomMarkerViewForPayroll
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.YearAdapter
import kotlinx.android.synthetic.main.item_income_by_time.view.*
import java.util.Calendar

class IncomeByTimeBinder(
    val context: Context,
    var mListItem: ArrayList<IncomeByTimeObject>,
    var yearSelected: Int,
    val consumer: () -> Unit
) :
    ItemViewBinder<IncomeByTimeObject, IncomeByTimeBinder.ViewHolder>() {
    /**
     * Must be assigned before the user picks a year, because the adapter callback reads it and an
     * unset lateinit throws there.
     */
    lateinit var mListener : IReportByTimeSelectedYear
    lateinit var yearAdapter : YearAdapter
    override fun onBindViewHolder(holder: ViewHolder, item: IncomeByTimeObject) {
        try {
            val cacheString = AppPreferences.getString("CACHE_REPORT_INCOME_BY_TIME")
            // With no cache stored this is null, and the label and year strip below fall back to
            // their defaults.
            val cacheIncomeByTimeObject = cacheString?.let { MISACommon.convertJsonToObject(it, CacheReportIncomeByTimeObject::class.java) }
            holder.itemView.ivSettingByTime.setOnClickListener {
                MISACommon.disableView(it)
                consumer()
            }
            // The year strip is hidden only when the cached currentPeriod equals 4; a missing
            // cache keeps it visible.
            holder.itemView.rcvIncomeByTimeYear.setVisibility(if (cacheIncomeByTimeObject?.currentPeriod == 4) View.GONE else View.VISIBLE)
            holder.itemView.tvOrganizationByTime.text = cacheIncomeByTimeObject?.currentUnit?.organizationUnitName ?: holder.itemView.context.getString(
                R.string.all_organization)
            initRcvYear(holder)
            if (holder.itemView.viewLoadingByTime.visibility != View.VISIBLE) {
                holder.itemView.viewLoadingByTime.setVisibility(View.VISIBLE)
            }
            // Hides the overlay after 1500 ms, the same delay initLineChart waits before drawing,
            // so the overlay covers the chart until it is filled.
            Handler().postDelayed({
                holder.itemView.viewLoadingByTime.setVisibility(View.GONE)
            }, 1500)
            initLineChart(holder)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_income_by_time, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    /**
     * Builds the chart 1500 ms after binding, so it uses mListItem as it is when the delayed block
     * runs, not as it was at bind time.
     */
    private fun initLineChart(holder: ViewHolder) {
        try {
            Handler().postDelayed({
                val listDate = ArrayList<String>()
                val listEntry = ArrayList<Entry>()
                for ((index, value) in mListItem.withIndex()) {
                    // Each point's x is its list index and its label is ReportTime as text, so a
                    // null ReportTime shows as the label null.
                    listDate.add("${value.ReportTime}")
                    // A null AverageIncom plots as 0; values are divided by 1,000,000, so
                    // 12,500,000 becomes 12.5.
                    listEntry.add(Entry(index.toFloat(), (value.AverageIncom?.toFloat() ?: 0f)/1000000))
                }
                var lineDataSet = LineDataSet(listEntry, "")
                lineDataSet.setDrawValues(false)
                lineDataSet.color = ContextCompat.getColor(context, R.color.secondaryDue)
                lineDataSet.circleColors = arrayListOf(ContextCompat.getColor(context, R.color.secondaryDue))
                lineDataSet.lineWidth = 2f
                lineDataSet.setDrawVerticalHighlightIndicator(false)
                lineDataSet.setDrawHorizontalHighlightIndicator(false)
                val data =  LineData(lineDataSet)

                holder.itemView.lcIncomeByTime.description.text = ""
                holder.itemView.lcIncomeByTime.xAxis.position = XAxis.XAxisPosition.BOTTOM
                holder.itemView.lcIncomeByTime.legend.isEnabled = false
                holder.itemView.lcIncomeByTime.axisRight.isEnabled = false
                // Maps each x index back to its listDate entry, which lines up only because the
                // entries use their index as x.
                holder.itemView.lcIncomeByTime.xAxis.valueFormatter = IndexAxisValueFormatter(listDate)
                holder.itemView.lcIncomeByTime.xAxis.granularity = 1f
                holder.itemView.lcIncomeByTime.axisLeft.granularity = 1f
                holder.itemView.lcIncomeByTime.xAxis.isGranularityEnabled = true
                holder.itemView.lcIncomeByTime.axisLeft.gridColor = ContextCompat.getColor(holder.itemView.context, com.cyretro.c.amis.R.color.colorLine)
                holder.itemView.lcIncomeByTime.xAxis.setDrawGridLines(false)
                holder.itemView.lcIncomeByTime.xAxis.setDrawAxisLine(true)
                holder.itemView.lcIncomeByTime.axisLeft.setDrawAxisLine(false)
                holder.itemView.lcIncomeByTime.xAxis.setDrawAxisLine(false)
                // The y range is pinned to the lowest and highest plotted values so the line spans
                // the full height; an empty list gives a range of 0 to 0.
                holder.itemView.lcIncomeByTime.axisLeft.axisMinimum = listEntry.minByOrNull { it.y }?.y ?: 0f
                holder.itemView.lcIncomeByTime.axisLeft.axisMaximum = listEntry.maxByOrNull { it.y }?.y ?: 0f
                // Half a slot of padding on each side keeps the first and last points off the
                // chart edges.
                holder.itemView.lcIncomeByTime.xAxis.spaceMin = 0.5f
                holder.itemView.lcIncomeByTime.xAxis.spaceMax = 0.5f
                holder.itemView.lcIncomeByTime.xAxis.setLabelCount(listDate.size)
                holder.itemView.lcIncomeByTime.setScaleEnabled(false)
                holder.itemView.lcIncomeByTime.data = data
                // Attaches a marker view built from view_custom_marker for highlighted points.
                val mv = CustomMarkerViewForPayroll(holder.itemView.context, R.layout.view_custom_marker)
                holder.itemView.lcIncomeByTime.markerView = mv
                holder.itemView.lcIncomeByTime.invalidate()
            }, 1500)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvYear(holder: ViewHolder) {
        try {
            // A new YearAdapter is built on each bind with the current yearSelected, and a picked
            // year goes to mListener.
            yearAdapter = YearAdapter(yearSelected) { year ->
                mListener.onProcessSelectedYear(year)
            }
            (holder.itemView.rcvIncomeByTimeYear.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            holder.itemView.rcvIncomeByTimeYear.layoutManager = linearLayoutManager
            holder.itemView.rcvIncomeByTimeYear.adapter = yearAdapter
            // attachToRecyclerView throws if a fling listener is already set, so a rebound view
            // that already has a snap helper skips this step.
            if (holder.itemView.rcvIncomeByTimeYear.onFlingListener == null) {
                val snapHelper: SnapHelper = LinearSnapHelper()
                snapHelper.attachToRecyclerView(holder.itemView.rcvIncomeByTimeYear)
            }
            // Posting defers the scroll until after the current bind has finished.
            holder.itemView.post {
                // This is the offset from the current year: picking two years before it scrolls to
                // position 2, and the current year scrolls to 0.
                val position = Calendar.getInstance().get(Calendar.YEAR)-yearSelected
                holder.itemView.rcvIncomeByTimeYear.scrollToPosition(position)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Implemented by the owner to receive the year chosen in the year strip.
     */
    interface IReportByTimeSelectedYear {
        fun onProcessSelectedYear(year: Int)
    }

}
