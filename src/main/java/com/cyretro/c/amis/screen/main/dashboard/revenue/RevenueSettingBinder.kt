/*
 * Binds the settings header row of the revenue report dashboard list. It inflates the row, builds
 * the year picker once per created view, then sets labels, visibility and click handlers from the
 * binder's mutable fields on every bind. The host updates organizationUnitName,
 * currentViewRevenueByCode, currentViewReportByCode and currentTimeRangeFilter and then rebinds;
 * bind does not read the item itself. User actions leave through the constructor callbacks.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.SnapHelper
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.c.amis.screen.main.dashboard.YearAdapter
import kotlinx.android.synthetic.main.item_revenue_report_setting.view.*
import java.util.Calendar

class RevenueSettingBinder(
    var refreshConsumer: () -> Unit,
    var yearSelected: Int,
    val showTimeRange: ((View?) -> Unit)? = null,
    val showFilterSetting: (() -> Unit)? = null,
    var yearSelectConsumer: (Int) -> Unit,
) : ItemViewBinder<ItemRevenueReportSetting, RevenueSettingBinder.ViewHolder>() {

    /**
     * Reassigned each time a view holder is created, so it refers to the adapter of the most
     * recently created row.
     */
    lateinit var yearAdapter : YearAdapter

    var currentTimeRangeFilter : ObjectPopup? = null
    var currentViewReportByCode : Int = 0
    /**
     * If this matches none of the four EViewRevenueBy cases in bind, tvViewBy keeps whatever text
     * it already had.
     */
    var currentViewRevenueByCode : Int = 0
    var organizationUnitName : String = ""

    private fun initRcvYear(itemView: View) {
        yearAdapter = YearAdapter(yearSelected) {
            yearSelectConsumer(it)
        }
        (itemView.findViewById<RecyclerView>(R.id.rcvYear).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // The reversed layout places adapter position 0 at the right end of the horizontal list.
        val rcvProductLayoutManager = LinearLayoutManager(itemView.context,LinearLayoutManager.HORIZONTAL,true)
        itemView.findViewById<RecyclerView>(R.id.rcvYear).layoutManager = rcvProductLayoutManager
        itemView.findViewById<RecyclerView>(R.id.rcvYear).adapter = yearAdapter
        // A non-null fling listener means a snap helper is already attached, and attaching a
        // second LinearSnapHelper would throw IllegalStateException.
        if (itemView.findViewById<RecyclerView>(R.id.rcvYear).onFlingListener == null) {
            val snapHelper: SnapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.rcvYear))
        }
        // Posting defers the scroll until the view is attached and laid out. The index is current
        // year minus yearSelected: if yearSelected is three years before the current year, the
        // list scrolls to position 3.
        itemView.post {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val position = currentYear - yearSelected
            itemView.findViewById<RecyclerView>(R.id.rcvYear).scrollToPosition(position)
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ItemRevenueReportSetting) {
            val canViewRevenueReport = AMISApplication.mInstance.userNewFeedPermission.canViewRevenueReport
            // A height of 0 hides the whole container but keeps the row in the list; a user with
            // permission gets WRAP_CONTENT back on the next bind.
            if (canViewRevenueReport) {
                itemView.lnContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                itemView.lnContainer.layoutParams.height = 0
            }
            itemView.icRefresh.setOnClickListener { v ->
                MISACommon.disableView(v)
                refreshConsumer()
            }

            itemView.ivSetting.setOnClickListener { v ->
                MISACommon.disableView(v)
                showFilterSetting?.invoke()
            }
            itemView.tvOrganizationName.text = organizationUnitName
            when (currentViewRevenueByCode) {
                EViewRevenueBy.OPPORTUNITY.code -> {
                    itemView.tvViewBy.text = " - %s".format(itemView.resources.getString(R.string.by_opportunity))
                }
                EViewRevenueBy.ORDER.code -> {
                    itemView.tvViewBy.text = " - %s".format(itemView.resources.getString(R.string.by_order))
                }
                EViewRevenueBy.PARENT_ORDER.code -> {
                    itemView.tvViewBy.text = " - %s".format(itemView.resources.getString(R.string.by_parent_order))
                }
                EViewRevenueBy.REVENUE.code -> {
                    itemView.tvViewBy.text = " - %s".format(itemView.resources.getString(R.string.by_revenue))
                }
            }
            // The year list shows only when the report is by TIME, and the time range selector
            // only for UNIT or ITEM.
            itemView.rcvYear.visibility =
                if (currentViewReportByCode == EViewReportRevenueBy.TIME.code) View.VISIBLE
                else View.GONE

            // A null filter leaves the time range text empty.
            itemView.tvTimeRange.text = currentTimeRangeFilter?.display
            itemView.lnTimeRange.visibility =
                if (currentViewReportByCode == EViewReportRevenueBy.UNIT.code || currentViewReportByCode == EViewReportRevenueBy.ITEM.code) View.VISIBLE
                else View.GONE
            itemView.lnTimeRange.setOnClickListener { v ->
                MISACommon.disableView(v)
                showTimeRange?.invoke(v)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemRevenueReportSetting) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_revenue_report_setting, parent, false)
        // The year picker is built here, not in bind, so it keeps its scroll position across
        // rebinds and uses the yearSelected value from when the holder was created.
        initRcvYear(view)
        return ViewHolder(view)
    }
}
