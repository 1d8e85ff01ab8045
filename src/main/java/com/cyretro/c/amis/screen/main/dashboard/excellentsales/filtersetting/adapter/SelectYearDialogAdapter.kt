/*
 * Shows year groups as pages, where each ArrayList<ObjectPopup> becomes one page holding a
 * four-column grid of years. Each page's view holder builds its own inner RecyclerView with a
 * SelectYearAdapter and passes any year tap up to the consumer given to this adapter.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup

class SelectYearDialogAdapter(context: Context, val consumer: ((ObjectPopup) -> Unit)? = null)
    :BaseListAdapter<ArrayList<ObjectPopup>, SelectYearDialogAdapter.FilterViewHolder>(context) {


    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: FilterViewHolder, i: Int) {
        // A failure while binding one page goes to MISACommon.handleException instead of
        // propagating, so that page may stay empty.
        try {
            holder.bindData(mData[i], i)
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FilterViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_group_year_pager, viewGroup,false)
        return FilterViewHolder(rootView, consumer)

    }

    companion object {
        /**
         * Number of years per grid row on each page.
         */
        const val COLUMN_COUNT = 4
    }


    class FilterViewHolder(itemView: View, val consumer: ((ObjectPopup) -> Unit)? = null) : BaseViewHolder<ArrayList<ObjectPopup>>(itemView) {
        lateinit var yearAdapter:SelectYearAdapter
        override fun bindData(entity: ArrayList<ObjectPopup>, position: Int) {
            // Every bind creates a new layout manager and a new SelectYearAdapter, so a recycled
            // holder drops the adapter it had for its earlier page.
            itemView.findViewById<RecyclerView>(R.id.rvYearGroup).apply {
                layoutManager = GridLayoutManager(itemView.context,COLUMN_COUNT)
                yearAdapter = SelectYearAdapter(itemView.context,{
                    consumer?.invoke(it)
                })
                adapter = yearAdapter
            }
            // Runs after the grid is set up, because yearAdapter is lateinit and is only assigned
            // inside the block above.
            yearAdapter.setNewData(entity)
        }

    }
}
