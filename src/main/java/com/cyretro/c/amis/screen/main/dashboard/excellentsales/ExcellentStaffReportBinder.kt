/*
 * Renders one dashboard card that lists top sellers inside a multitype list. The binder's own
 * fields, not the bound item, carry most of the state: the host fills listItem, clears
 * isShowShimmer and sets the organization name, then rebinds. On bind, the card shows a shimmer,
 * an empty view or the staff list, and the list holds either every item or a preview of the first
 * five. Clicks go to the optional callback, and the view-more click only flips isExpand without
 * redrawing.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.LinearLayoutManagerDisableScroll
import com.cyretro.c.amis.data.entities.newsfeed.report.BestSellerInfo
import kotlinx.android.synthetic.main.item_excellent_staff_report.view.*

class ExcellentStaffReportBinder(
    val consumer: IExcellentStaffCallback? = null
) : ItemViewBinder<BestSellerInfo, ExcellentStaffReportBinder.ViewHolder>() {
    // Assigned only in initRv and shared by every holder this binder creates; setUpItems reads it,
    // and that runs only after initRv has assigned it.
    lateinit var excellentStaffAdapter: ExcellentStaffAdapter
    private var organizationUnitName: String? = null
    // Binder-wide; each data bind overwrites it with the item's isExpand value.
    var isExpand: Boolean = false
    private val previewItemQuantity = 5
    // While true, bind shows only the shimmer and never sets up the list.
    var isShowShimmer = true
    // Only read here; the host fills it, and it feeds both the expanded and the preview state.
    var listItem = arrayListOf<BestSellerInfo>()
    private var listItemPreview = arrayListOf<BestSellerInfo>()

    override fun onBindViewHolder(holder: ViewHolder, item: BestSellerInfo) {
        holder.bind(item)
    }

    // Ignores the supplied inflater and inflates with attachToRoot false, as RecyclerView
    // requires.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_excellent_staff_report, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Runs on every bind, so each listener replaces the previous one instead of stacking.
         */
        private fun initEvent() {
            itemView.icRefresh.setOnClickListener {
                MISACommon.disableView(it)
                consumer?.refresh()
            }
            itemView.ivSettingFilterExcellentStaff.setOnClickListener {
                MISACommon.disableView(it)
                consumer?.showFilterSetting()
            }
            itemView.lnViewMoreExcellentStaff.setOnClickListener {
                MISACommon.disableView(it)
                // The list is not redrawn here; a later data bind resets isExpand from the bound
                // item.
                isExpand = !isExpand
                consumer?.viewMore(isExpand)
            }
        }

        // Collapsed list shows at most previewItemQuantity items
        private fun initDummyData() {
            // Cleared first so that a rebind does not append duplicates. With 8 items, indices 0
            // to 4 are copied and the link is shown; with 5 items, all are copied and the link is
            // hidden because 5 > 5 is false.
            listItemPreview.clear()
            for (i in listItem.indices) {
                if (i >= previewItemQuantity) {
                    break
                } else {
                    listItemPreview.add(listItem[i])
                }
            }
            itemView.lnViewMoreExcellentStaff.isVisible = listItem.size > previewItemQuantity
        }

        private fun initRv() {
            try {
                // Each data bind creates a fresh layout manager and adapter, and the adapter is
                // attached before data is pushed.
                itemView.rvExcellentStaff.layoutManager = LinearLayoutManagerDisableScroll(
                    itemView.context
                ).apply {
                    setScrollEnabled(false)
                }
                excellentStaffAdapter = ExcellentStaffAdapter(itemView.context) {
                    consumer?.viewUserInfo(it)
                }
                itemView.rvExcellentStaff.adapter = excellentStaffAdapter
                // Must run before setUpItems, because the collapsed branch reads listItemPreview.
                initDummyData()
                setUpItems()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Picks the full list or the preview, together with the matching label and arrow.
         */
        private fun setUpItems() {
            try {
                if (isExpand) {
                    excellentStaffAdapter.setNewData(listItem)
                    itemView.tvViewMoreExcellentStaff.text =
                        itemView.context.getString(R.string.view_less)
                    itemView.ivViewMore.setImageResource(R.drawable.ic_nav_up_v2)
                } else {
                    excellentStaffAdapter.setNewData(listItemPreview)
                    itemView.tvViewMoreExcellentStaff.text =
                        itemView.context.getString(R.string.view_more)
                    itemView.ivViewMore.setImageResource(R.drawable.ic_nav_down_v2)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        fun bind(item: BestSellerInfo) {
            if (isShowShimmer) {
                itemView.sflShimmer.visibility = View.VISIBLE
                itemView.sflShimmer.startShimmer()
                itemView.lnNoData.visibility = View.GONE
                itemView.lnData.visibility = View.GONE
            } else {
                itemView.sflShimmer.stopShimmer()
                itemView.sflShimmer.visibility = View.GONE
                if (listItem.isEmpty()) {
                    itemView.lnData.visibility = View.GONE
                    itemView.lnNoData.visibility = View.VISIBLE
                } else {
                    itemView.lnData.visibility = View.VISIBLE
                    itemView.lnNoData.visibility = View.GONE
                    // Set before initRv because setUpItems reads it.
                    isExpand = item.isExpand
                    initRv()
                }
            }
            initEvent()

            // Set in every state, including the shimmer state; it may be null.
            itemView.tvOrganizationName.text = organizationUnitName
        }
    }

    interface IExcellentStaffCallback {
        fun showFilterSetting()
        fun refresh()
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(user: BestSellerInfo)
    }

    fun setOrganizationUnitName(organizationUnitName: String?) {
        this.organizationUnitName = organizationUnitName
    }

    fun getOrganizationUnitName(): String? {
        return this.organizationUnitName
    }
}
