/*
 * Binds one dashboard card that shows head counts as a bar chart, with a header naming the
 * organization unit and the statistic period, a horizontal year picker and a loading overlay. Each
 * bind reads the shared mutable listItem, reportCacheHumanResource and yearSelected fields, so the
 * host updates those and then rebinds. The year picker hands taps to listener, and the settings
 * icon calls consumer. The chart and the overlay are filled after a one-second delay, so they
 * reflect listItem as it is at that moment, not at bind time.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity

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
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.YearAdapter
import com.cyretro.c.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import kotlinx.android.synthetic.main.item_human_resource_quantity.view.*
import java.util.Calendar

/**
 * listItem is read by both delayed runnables; entries added or removed before they fire show up in
 * the chart and decide whether the overlay stays.
 */
class HumanResourceQuantityBinder(
    val context: Context,
    var listItem: ArrayList<HumanResourceQuantityObject>,
    var reportCacheHumanResource: CacheHumanResourceSetting?,
    var yearSelected: Int,
    val consumer: () -> Unit
) :
    ItemViewBinder<HumanResourceQuantityObject, HumanResourceQuantityBinder.ViewHolder>() {

    /**
     * Callback for the year picker; it receives the year number the adapter reports for a tapped
     * item.
     */
    interface ISelectedYear {
        fun onProcessSelectedYear(yearNumber: Int)
    }

    /**
     * Must be assigned before the user taps a year, because the adapter's callback dereferences it
     * without a check.
     */
    lateinit var listener: ISelectedYear
    /**
     * Replaced with a new adapter on every bind, so it always refers to the adapter of the most
     * recently bound card.
     */
    lateinit var yearAdapter: YearAdapter

    /**
     * Holds no fields; every view is reached through the synthetic accessors on itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_human_resource_quantity, parent, false)
        return ViewHolder(view)
    }

    /**
     * Steps run in this order: year picker, settings click, header text, picker visibility,
     * loading overlay, then chart; any exception thrown while posting them goes to the shared
     * handler.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: HumanResourceQuantityObject) {
        try {

            // Fallback source for the unit name, parsed from the cached organization JSON; stays
            // null if the preference is missing.
            val orgStored = AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")?.let {
                MISACommon.convertJsonToObject(it, OrganizationEntity::class.java)
            }

            initRcvYear(holder)

            holder.itemView.ivSettingQuantity.setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke()
            }

            // The unit name comes from the quantity settings first, then the cached organization.
            // A statisticType of 3 gives only the year label; any other value adds a period label
            // and a year, e.g. type 2 with no currentYearFilter gives the quarter label and the
            // current calendar year.
            holder.itemView.tvOrganizationNameQuantity.text = String.format(
                "%s - Theo %s",
                reportCacheHumanResource?.cacheHumanResourceQuantity?.currentUnit?.organizationUnitName
                    ?: orgStored?.organizationUnitName,
                if (reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType == 3) {
                    holder.itemView.context.getString(R.string.year)
                } else {
                    String.format(
                        "%s - N\u0103m %s",
                        when (reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType) {
                            // Type 1 and any unknown or null type both fall back to the month
                            // label.
                            1 -> holder.itemView.context.getString(R.string.month)
                            2 -> holder.itemView.context.getString(R.string.quarter)
                            else -> holder.itemView.context.getString(R.string.month)
                        },
                        reportCacheHumanResource?.cacheHumanResourceQuantity?.currentYearFilter
                            ?: Calendar.getInstance().get(Calendar.YEAR)
                    )
                }
            )

            // Hidden for type 3, which matches the header leaving out the year in that case.
            holder.itemView.rcvHumanYear.visibility =
                if (reportCacheHumanResource?.cacheHumanResourceQuantity?.statisticType == 3) View.GONE else View.VISIBLE

            // The overlay is always shown at the start of a bind, so old chart content is covered
            // while the delayed redraw is pending.
            if (holder.itemView.viewLoadingQuantity.visibility != View.VISIBLE) {
                holder.itemView.viewLoadingQuantity.visibility = View.VISIBLE
            }
            //tạo độ trễ load biểu đồ
            Handler().postDelayed({
                // After one second the overlay is removed only if listItem has data; with an empty
                // list it stays visible.
                holder.itemView.viewLoadingQuantity.visibility =
                    if (listItem.isNullOrEmpty()) View.VISIBLE else View.GONE
            }, 1000)

            initBarChart(holder)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Vẽ biểu đồ
     */
    private fun initBarChart(holder: ViewHolder) {
        try {
            // Runs synchronously, so stale bars are cleared right away rather than after the
            // delay.
            resetChart(holder)

            Handler().postDelayed({
                val xVals: ArrayList<String> = ArrayList()
                val yVals: ArrayList<BarEntry> = ArrayList()

                // Each item becomes one bar at x = its index, labelled by dateTimeValue; a null
                // count plots as 0 and a null label as an empty string.
                listItem.forEachIndexed { index, item ->
                    xVals.add(item.dateTimeValue ?: "")
                    run {
                        val yValue: Float = item.numberEmployee?.toFloat() ?: 0.0f
                        yVals.add(BarEntry(index.toFloat(), yValue))
                    }
                }
                val lineDataSet: BarDataSet = BarDataSet(yVals, "")
                lineDataSet.color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
                lineDataSet.valueTextSize = 9.0f
                val data = BarData(lineDataSet)

                // IntValueFormatter is used for the value labels drawn above the bars.
                data.setValueFormatter(IntValueFormatter())
                // Bar width is in x units; with bars one unit apart, 0.6 leaves a gap of 0.4
                // between neighbours.
                data.barWidth = 0.6f
                holder.itemView.bcHumanResourceQuantity.data = data
                holder.itemView.bcHumanResourceQuantity.description.isEnabled = false
                holder.itemView.bcHumanResourceQuantity.legend.isEnabled = false
                holder.itemView.bcHumanResourceQuantity.axisRight.isEnabled = false
                holder.itemView.bcHumanResourceQuantity.xAxis.setDrawGridLines(false)
                holder.itemView.bcHumanResourceQuantity.xAxis.setDrawAxisLine(false)
                holder.itemView.bcHumanResourceQuantity.axisLeft.setDrawAxisLine(false)
                holder.itemView.bcHumanResourceQuantity.axisLeft.setGranularity(1.0f)
                holder.itemView.bcHumanResourceQuantity.axisLeft.axisMinimum = 0.0f
                holder.itemView.bcHumanResourceQuantity.xAxis.position = XAxis.XAxisPosition.BOTTOM
                // At most 12 bars fit the viewport at once; longer series scroll horizontally,
                // since scaling is disabled below.
                holder.itemView.bcHumanResourceQuantity.setVisibleXRangeMaximum(12f)
                // The left axis tops out exactly at the largest count, e.g. counts 3, 7, 5 give an
                // axis from 0 to 7; with no items the maximum is 0.
                holder.itemView.bcHumanResourceQuantity.axisLeft.axisMaximum =
                    yVals.maxByOrNull { entry -> entry.y }?.y ?: 0.0f

                // Index-based labels line up because the x values are 0, 1, 2, … in the same order
                // as xVals.
                holder.itemView.bcHumanResourceQuantity.xAxis.valueFormatter =
                    IndexAxisValueFormatter(xVals)

                holder.itemView.bcHumanResourceQuantity.xAxis.granularity = 1.0f
                holder.itemView.bcHumanResourceQuantity.xAxis.isGranularityEnabled = true
                holder.itemView.bcHumanResourceQuantity.axisLeft.gridColor = ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.colorLine
                )
                holder.itemView.bcHumanResourceQuantity.setScaleEnabled(false)
                // Asks for one label per bar so that, together with granularity 1, each index gets
                // its own label.
                holder.itemView.bcHumanResourceQuantity.xAxis.setLabelCount(xVals.size)

                holder.itemView.bcHumanResourceQuantity.setOnChartValueSelectedListener(object :
                    OnChartValueSelectedListener {
                    override fun onNothingSelected() {
                    }

                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                    }
                })

                holder.itemView.bcHumanResourceQuantity.invalidate()
            }, 1000)

        } catch (EX: Exception) {
            MISACommon.handleException(EX)
        }
    }

    /**
     * Reset lại biểu đồ
     */
    private fun resetChart(holder: ViewHolder) {
        //reset lại biểu đồ
        try {
            // Clears zoom and pan, old values, the old label formatter and the drawn data, so the
            // next draw starts from an empty chart.
            holder.itemView.bcHumanResourceQuantity.fitScreen()
            holder.itemView.bcHumanResourceQuantity.data?.clearValues()
            holder.itemView.bcHumanResourceQuantity.xAxis.valueFormatter = null
            holder.itemView.bcHumanResourceQuantity.notifyDataSetChanged()
            holder.itemView.bcHumanResourceQuantity.clear()
            holder.itemView.bcHumanResourceQuantity.invalidate()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRcvYear(holder: ViewHolder) {
        try {
            // A new adapter is built with the current yearSelected on every bind; taps are
            // forwarded to listener.
            yearAdapter = YearAdapter(yearSelected) { yearNumber ->
                listener.onProcessSelectedYear(yearNumber)
            }
            (holder.itemView.rcvHumanYear.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            // The third argument reverses the layout, so the adapter's first item sits at the
            // right edge.
            val layoutManager: RecyclerView.LayoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
            holder.itemView.rcvHumanYear.layoutManager = layoutManager
            holder.itemView.rcvHumanYear.adapter = yearAdapter
            // Attaching a snap helper to a RecyclerView that already has a fling listener throws,
            // so after the first bind the existing helper is kept.
            if (holder.itemView.rcvHumanYear.onFlingListener == null)
                LinearSnapHelper().attachToRecyclerView(holder.itemView.rcvHumanYear)

            // Posted so the scroll happens after the new adapter and layout manager have been laid
            // out.
            holder.itemView.post {
                // The position is the number of years between the current year and yearSelected,
                // e.g. a selection one year back scrolls to position 1.
                holder.itemView.rcvHumanYear.scrollToPosition(
                    Calendar.getInstance().get(Calendar.YEAR) - yearSelected
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
