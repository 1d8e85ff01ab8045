/*
 * Draws a dashboard card that shows the income structure as a donut pie chart with a two-column
 * legend. On bind it reads a cached JSON preference to label the organization unit, shows a
 * loading view, and posts delayed callbacks. One callback builds the chart and the other later
 * reveals either the chart or an empty-data message. Both callbacks read the mutable `mListItem`
 * when they run, not when the bind starts, so its contents at that moment decide what is drawn.
 * The chart build sorts that list in place, and tapping the settings icon hands control back
 * through `consumer`.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomestructure

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.revenue.RevenueLegendAdapter
import kotlinx.android.synthetic.main.item_incomes_structure.view.*

class IncomesStructureBinder(
    val context: Context,
    var mListItem: ArrayList<IncomesStructureObject>,
    val consumer: () -> Unit
) : ItemViewBinder<IncomesStructureObject, IncomesStructureBinder.ViewHolder>() {
    // This is assigned anew by `initLegend` each time the chart is built, so it always refers to
    // the legend of the most recent build.
    lateinit var legendAdapter: RevenueLegendAdapter

    // The chart never has more than ten slices (nine items plus "other"), so with these ten colors
    // in order each slice gets its own color.
    private fun getListColor(view: View): ArrayList<Int> {
        val listColor = arrayListOf<Int>()
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_1))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_2))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_3))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_4))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_5))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_6))
        listColor.add(ContextCompat.getColor(view.context, R.color.report_color_7))
        listColor.add(ContextCompat.getColor(view.context, R.color.calendar_hours))
        listColor.add(ContextCompat.getColor(view.context, R.color.color_text_green_light))
        listColor.add(ContextCompat.getColor(view.context, R.color.text_orange))
        return listColor
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // The cache is read and parsed on every bind. Any exception thrown during setup is passed to
    // `MISACommon.handleException` and not rethrown.
    override fun onBindViewHolder(holder: ViewHolder, item: IncomesStructureObject) {
        try {
            val cacheData =
                AppPreferences.getString("CACHE_REPORT_INCOME_STRUCTURE")
            // When the preference is missing, nothing is parsed and the organization label below
            // falls back to the `all_organization` string.
            val mCacheReportIncomesStructure = if (cacheData == null) {
                null
            } else {
                MISACommon.convertJsonToObject(
                    cacheData,
                    CacheReportIncomeStructureObject::class.java
                )
            }
            holder.itemView.tvNoIncomesData.visibility = View.GONE
            holder.itemView.ivSettingIncomesStructure.setOnClickListener {
                MISACommon.disableView(it)
                consumer()
            }
            holder.itemView.tvOrganizationStructure.text =
                mCacheReportIncomesStructure?.currentUnit?.organizationUnitName
                    ?: holder.itemView.context.getString(R.string.all_organization)
            // The loading view is shown only if it is hidden, and the no-data text stays hidden
            // while loading.
            if (!holder.itemView.viewLoadingIncomesStructure.isVisible) {
                holder.itemView.viewLoadingIncomesStructure.visibility = View.VISIBLE
                holder.itemView.tvNoIncomesData.visibility = View.GONE
            }

            // After 1500 ms the list decides what appears: empty shows the no-data text, otherwise
            // the chart. Because `initPieChart` posts its own work at 1000 ms, the chart data is
            // normally set before the chart becomes visible.
            Handler().postDelayed({
                holder.itemView.viewLoadingIncomesStructure.visibility =
                    View.GONE
                holder.itemView.tvNoIncomesData.visibility =
                    if (mListItem.isEmpty()) View.VISIBLE else View.GONE
                holder.itemView.pcIncomesStructure.visibility =
                    if (mListItem.isEmpty()) View.GONE else View.VISIBLE
            }, 1500)

            // Called after the reveal timer is posted. The chart itself is filled by a separate
            // 1000 ms delayed callback.
            initPieChart(holder)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_incomes_structure, parent, false)
        return ViewHolder(view)
    }

    // The legend uses the same entry list as the chart, so legend rows follow slice order and
    // labels, laid out in two columns.
    private fun initLegend(
        listPieEntry: ArrayList<PieEntry>,
        holder: ViewHolder,
        pieChart: PieChart
    ) {
        legendAdapter = RevenueLegendAdapter(listPieEntry) {

        }
        holder.itemView.rcvLegendIncomesStructure.adapter = legendAdapter
        holder.itemView.rcvLegendIncomesStructure.layoutManager = GridLayoutManager(context, 2)
    }

    // Wraps the whole chart build in a 1000 ms delayed callback, so it uses `mListItem` as it
    // stands when the delay ends.
    private fun initPieChart(holder: ViewHolder) {
        try {
            Handler().postDelayed({
                val pieEntries: ArrayList<PieEntry> = ArrayList()
                // This sorts the shared list in place, largest first. Null salaries compare as
                // smallest, so they end up last.
                mListItem.sortByDescending { it.ValueSalary }
                var sum = 0.0
                // A null salary counts as 0. This total is the base for every percentage shown on
                // selection.
                mListItem.forEach { sum += it.ValueSalary ?: 0.0 }
                // Show the first nine items and group the rest into "other"
                if (mListItem.size > 9) {
                    // Indices 0..8 are the nine largest values. For example, 12 items give nine
                    // slices plus one "other" slice summing items 9, 10 and 11.
                    for (i in 0..8) {
                        val mObject = mListItem[i]
                        mObject.run {
                            pieEntries.add(
                                PieEntry(ValueSalary?.toFloat() ?: 0f, Name ?: "")
                            )
                        }
                    }
                    var sumOrther = 0.0
                    for (i in 9 until mListItem.size) {
                        sumOrther += mListItem[i].ValueSalary ?: 0.0
                    }
                    pieEntries.add(PieEntry(sumOrther.toFloat(), context.getString(R.string.other)))
                } else {
                    mListItem.forEach {
                        pieEntries.add(
                            PieEntry(it.ValueSalary?.toFloat() ?: 0f, it.Name ?: "")
                        )
                    }
                }

                holder.itemView.pcIncomesStructure.setUsePercentValues(true)
                val dataSet = PieDataSet(pieEntries, "")
                // Values and entry labels (below) are both hidden on the slices, so names and
                // percentages appear only through the legend and the center text.
                dataSet.setDrawValues(false)
                dataSet.colors = getListColor(holder.itemView)
                val data = PieData(dataSet)
                data.setValueTextSize(11f)
                holder.itemView.pcIncomesStructure.data = data
                holder.itemView.pcIncomesStructure.centerTextSize = 12f
                holder.itemView.pcIncomesStructure.description.isEnabled = false
                holder.itemView.pcIncomesStructure.legend.isEnabled = false
                holder.itemView.pcIncomesStructure.isDrawHoleEnabled = true
                holder.itemView.pcIncomesStructure.holeRadius = 60f
                holder.itemView.pcIncomesStructure.setRotationEnabled(false)
                holder.itemView.pcIncomesStructure.setDrawEntryLabels(false)
                holder.itemView.pcIncomesStructure.setOnChartValueSelectedListener(object :
                    OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        val piLabel = e as PieEntry
                        // Percent is the slice value over `sum` times 100. For example, 50 of 200
                        // gives "25.00", while a slice equal to the whole total gives "100" with
                        // no decimals.
                        val percent = if (piLabel.value != sum.toFloat()) {
                            String.format(
                                "%.2f",
                                ((piLabel.value / sum) * 100)
                            )
                        } else {
                            String.format("%.0f", ((piLabel.value / sum) * 100))
                        }
                        val nameLabel = piLabel.label.split(" ")
                        // The center shows the bold label, split onto two lines if it is long,
                        // followed by the percentage.
                        holder.itemView.pcIncomesStructure.centerText =
                            Html.fromHtml(
                                "<b>${onCheckLengthValue(piLabel.label)}</b> <br></br> <br>${percent} % <br/>"
                            )

                        // Labels of 21 or more characters get a smaller center font so they fit
                        // inside the hole.
                        holder.itemView.pcIncomesStructure.centerTextSize = if (piLabel.label.length < 21) 12f else 10f
                    }

                    override fun onNothingSelected() {
                        // Clearing the selection removes the center text.
                        holder.itemView.pcIncomesStructure.centerText = ""
                    }

                })
                holder.itemView.pcIncomesStructure.invalidate()
                initLegend(
                    pieEntries,
                    holder,
                    holder.itemView.pcIncomesStructure
                )
            }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Splits the label on single spaces. More than four words puts an HTML line break after the
    // fourth; for example "A B C D E F" becomes "A B C D <br/> E F ". Labels of four or fewer
    // words come back unchanged.
    internal fun onCheckLengthValue(mValue: String): String {
        try {
            val stringBuilder = StringBuilder("")
            val nameLabel = mValue.split(" ")
            if (nameLabel.isNotEmpty()) {
                if (nameLabel.size > 4) {
                    val firstValue = nameLabel.subList(0, 4)
                    val lastValue = nameLabel.subList(4, nameLabel.size)
                    firstValue.forEach {
                        stringBuilder.append(it).append(" ")
                    }
                    stringBuilder.append("<br/> ")
                    lastValue.forEach {
                        stringBuilder.append(it).append(" ")
                    }
                } else {
                    stringBuilder.append(mValue)
                }
            }
            return stringBuilder.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // If anything fails, the original label is returned without line breaks.
            return mValue
        }
    }
}
