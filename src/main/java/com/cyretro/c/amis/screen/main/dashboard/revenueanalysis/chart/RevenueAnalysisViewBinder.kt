/*
 * Binds an analysis item to a row that holds its own vertical RecyclerView of revenue lines.
 * onCreateViewHolder sets up the layout manager and a first adapter once per row view.
 * onBindViewHolder reads the cached analysis state from preferences. It then installs a fresh
 * RevenueAnalysisAdapter filled with the item's list.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis

import kotlinx.android.synthetic.main.item_revenue_analysis.view.*

class RevenueAnalysisViewBinder :
    ItemViewBinder<ItemRevenueAnalysis, RevenueAnalysisViewBinder.ViewHolder>() {
    lateinit var cache:CacheRevenueAnalysis
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    private lateinit var analysisAdapter: RevenueAnalysisAdapter
    override fun onBindViewHolder(holder: ViewHolder, item: ItemRevenueAnalysis) {
        cache = MISACommon.convertJsonToObject(AppPreferences.getString("CACHE_REVENUE_ANALYSIS") ?: "",
            CacheRevenueAnalysis::class.java)
        // A new adapter is built on every bind and replaces the one created in onCreateViewHolder.
        // The nested list is therefore rebuilt from the current item each time the row is bound.
        analysisAdapter = RevenueAnalysisAdapter()
        analysisAdapter.list = item.list
        holder.itemView.rcv.adapter = analysisAdapter

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_revenue_analysis, parent, false)
        // The layout manager is set only here, once per inflated view; bind swaps only the
        // adapter.
        view.rcv.layoutManager =
            LinearLayoutManager(parent.context, LinearLayoutManager.VERTICAL, false)
        analysisAdapter = RevenueAnalysisAdapter()
        view.rcv.adapter = analysisAdapter
        return ViewHolder(view)
    }
}
