/*
 * Binds one report card that shows a headcount breakdown as a donut pie chart with a two-column
 * legend underneath. onBindViewHolder wires the settings icon to the consumer callback, fills a
 * header line from the cached report setting (falling back to preferences, a default department
 * string and today's date), shows the loading view, and calls initPieChart. The loading-state
 * update and the chart build both run one second after binding on a Handler, so they read
 * mListItem as it is when the delay ends. initPieChart sorts mListItem in place, builds the slice
 * entries, and hands that same entry list to initLegend.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.structure

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.revenue.RevenueLegendAdapter
import kotlinx.android.synthetic.main.item_human_resource_structure.view.*
import java.text.DecimalFormat
import java.util.Calendar

/**
 * mListItem is shared mutable state: the chart build reorders it in place and the delayed
 * visibility check reads it, so replacing it before a pending build runs changes what is drawn.
 * consumer is invoked each time the settings icon is tapped.
 */
class HumanResourceStructureBinder constructor(
    val context: Context,
    var mListItem: ArrayList<HumanResourceStructureObject>,
    var mReportCacheHumanResource: CacheHumanResourceSetting?,
    val consumer:() -> Unit

) : ItemViewBinder<HumanResourceStructureObject, HumanResourceStructureBinder.ViewHolder>() {
    /**
     * Replaced with a new adapter on every chart build, so it refers to the adapter from the most
     * recent build.
     */
    lateinit var legendAdapter: RevenueLegendAdapter

    /**Ham khoi tao mang mau cho bieu do*/
    private fun getListColor(view: View): ArrayList<Int> {
        // Ten colors match the largest possible slice count (nine items plus one aggregate slice),
        // so with that maximum every slice gets its own color.
        val listColors: ArrayList<Int> = ArrayList()
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_1))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_2))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_3))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_4))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_5))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_6))
        listColors.add(ContextCompat.getColor(view.context, R.color.report_color_7))
        listColors.add(ContextCompat.getColor(view.context, R.color.calendar_hours))
        listColors.add(ContextCompat.getColor(view.context, R.color.color_text_green_light))
        listColors.add(ContextCompat.getColor(view.context, R.color.text_orange))

        return listColors
    }

    private fun initLegend(listPieEntry: ArrayList<PieEntry>, holder: ViewHolder) {
        // The click lambda is empty, so tapping a legend row has no effect.
        legendAdapter = RevenueLegendAdapter(listPieEntry, {
        })
        holder.itemView.rcvLegendStructure.apply {
            adapter = legendAdapter
            // Legend rows are laid out two per line.
            layoutManager = GridLayoutManager(this@HumanResourceStructureBinder.context, 2)
        }
    }

    /**Khoi tao bieu do Pie chart*/
    private fun initPieChart(holder: ViewHolder) {
        try {
            // The chart is filled one second after binding, the same delay as the loading-state
            // runnable in onBindViewHolder.
            Handler().postDelayed({
                val listPieEntry = ArrayList<PieEntry>()
                // Sorts largest headcount first, so the slices kept individually are the biggest
                // ones; null quantities compare lowest and land at the end.
                mListItem.sortByDescending {
                    it.quantity
                }
                var totalEmployee = 0
                mListItem.forEach {
                    // A null quantity counts as zero, here and in every slice value below.
                    totalEmployee += it.quantity ?: 0
                }

                // The total is grouped in thousands, e.g. 1234567 becomes "1,234,567" under a
                // US-style locale.
                holder.itemView.tvTotalEmployeeHuman.text =
                    Html.fromHtml(
                        String.format(
                            context.getString(R.string.human_report_structure_person),
                            DecimalFormat("###,###,###").format(totalEmployee)
                        )
                    )

                // With more than nine items only the nine largest get their own slice and the rest
                // are summed into one; e.g. 12 items give slices for indices 0-8 plus one slice
                // holding the sum of indices 9-11. Exactly nine items take the else branch and
                // give nine slices.
                if (mListItem.size > 9) {
                    for (i in 0..8) {
                        mListItem[i].apply {
                            listPieEntry.add(
                                PieEntry(
                                    quantity?.toFloat() ?: 0f,
                                    shortCutName ?: text ?: ""
                                )
                            )
                        }
                    }
                    // Running sum of every item past the ninth, used as the value of the final
                    // aggregate slice.
                    var totalItem = 0
                    for (i in 9 until mListItem.size) {
                        totalItem += mListItem[i].quantity ?: 0
                    }
                    listPieEntry.add(PieEntry(totalItem.toFloat(), "Khác"))
                } else {
                    for (item in mListItem) {
                        item.let { it ->
                            listPieEntry.add(
                                PieEntry(
                                    it.quantity?.toFloat() ?: 0f,
                                    it.shortCutName ?: it.text ?: ""
                                )
                            )
                        }
                    }
                }
                holder.itemView.pcHumanStructure.apply {
                    // Slice values are not drawn on the chart; the percentage the user sees is
                    // computed in onValueSelected instead.
                    setUsePercentValues(true)
                    val dataSet =
                        PieDataSet(listPieEntry, "").apply {
                            setDrawValues(false)
                            colors = getListColor(holder.itemView)
                        }
                    val data = PieData(dataSet).apply {
                        setValueTextSize(11f)
                    }
                    this.data = data
                    setCenterTextSize(12f)

                    description.isEnabled = false
                    legend.isEnabled = false
                    isDrawHoleEnabled = true
                    holeRadius = 60f
                    isRotationEnabled = false
                    setDrawEntryLabels(false)
                    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                            val entry = e as PieEntry
                            // The share is taken against totalEmployee, the same sum the slices
                            // were built from. A full 100% share prints without decimals, anything
                            // else with two; e.g. 50 of 200 gives "25.00", 200 of 200 gives "100".
                            val valuePercent = if ((entry.value / totalEmployee) != 1f) {
                                String.format(
                                    "%.2f",
                                    (entry.value / totalEmployee) * 100
                                )
                            } else {
                                String.format(
                                    "%.0f",
                                    (entry.value / totalEmployee) * 100
                                )
                            }
                            // The center text shows the slice label in bold, its percentage, and
                            // the headcount through the human_person format string.
                            holder.itemView.pcHumanStructure.centerText =
                                Html.fromHtml(
                                    "<b>${entry.label}</b><br>${valuePercent} % <br/> ${
                                        String.format(holder.itemView.context.getString(R.string.human_person), entry.value.toInt())
                                    }")
                            // Labels up to 20 characters use size 12, longer ones shrink to 10 so
                            // they fit inside the hole.
                            holder.itemView.pcHumanStructure.setCenterTextSize(
                                if (entry.label.length < 21) 12f else 10f
                            )
                        }

                        override fun onNothingSelected() {
                            // Clears the center text when the highlight is removed.
                            holder.itemView.pcHumanStructure.centerText =
                                ""
                        }

                    })
                    // Forces a redraw so the newly assigned data and settings appear.
                    invalidate()
                }
                // Builds the legend from the same entry list the chart uses.
                initLegend(listPieEntry, holder)
            }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HumanResourceStructureObject) {
        try {
            holder.itemView.ivSettingStructure.setOnClickListener {
                // The tapped view is passed to MISACommon.disableView before the consumer runs.
                MISACommon.disableView(it)
                consumer()
            }
            // Organization JSON cached in preferences; this stays null when the key holds nothing.
            val organizationEntity = AppPreferences.getString(
                "CACHE_GET_ALL_ORGANIZATION_OU"
            )?.let { MISACommon.convertJsonToObject(it, OrganizationEntity::class.java) }
            // Header reads "unit - department - to_date date". Each part prefers the cached report
            // setting and otherwise falls back to the preference organization name, the default
            // department string and the current date, formatted as dd/MM/yyyy.
            holder.itemView.tvOrganizationNameStructure.text =
                String.format(
                    "%s - %s - ${context.getString(R.string.to_date)} %s",
                    mReportCacheHumanResource?.cacheHumanResourceStructure?.currentUnit?.organizationUnitName
                        ?: organizationEntity?.organizationUnitName,
                    mReportCacheHumanResource?.cacheHumanResourceStructure?.currentDepartmentName
                        ?: context.getString(R.string.department),
                    DateTimeUtil.convertDateToString(
                        (mReportCacheHumanResource?.cacheHumanResourceStructure?.toDate
                            ?: Calendar.getInstance().time), "dd/MM/yyyy"
                    )
                )
            // Each bind starts in the loading state with the no-data message hidden.
            if (holder.itemView.viewLoadingStructure.visibility != View.VISIBLE){
                holder.itemView.viewLoadingStructure.visibility = View.VISIBLE
                holder.itemView.tvNoReportData.visibility = View.GONE

            }

            // After one second, an empty list leaves the loading view visible and also shows the
            // no-data message; a non-empty list hides both.
            Handler().postDelayed({
                {
                    holder.itemView.viewLoadingStructure.visibility =
                        if (mListItem.isNullOrEmpty()) View.VISIBLE else View.GONE
                    holder.itemView.tvNoReportData.visibility =
                        if (mListItem.isNullOrEmpty()) View.VISIBLE else View.GONE

                }.invoke()

            }, 1000)
            // Scheduled right after the visibility runnable, so both delayed tasks run about one
            // second from now.
            initPieChart(holder)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return ViewHolder(inflater.inflate(R.layout.item_human_resource_structure, parent, false))
    }


    /**
     * Views are looked up through synthetic properties on itemView, so the holder stores no view
     * references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
