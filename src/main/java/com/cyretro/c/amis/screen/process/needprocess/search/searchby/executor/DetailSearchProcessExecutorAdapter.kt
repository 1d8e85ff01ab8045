/*
 * Adapter that shows ProcessEntity rows inflated from item_list_process_v2 and passes a tapped
 * row's entity to onClickListener. onBindViewHolder reads the entity from mData by position, hands
 * it to the ViewHolder through binData, then attaches a click handler, so each rebind replaces the
 * handler on a recycled row.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.searchby.executor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.extensions.onClick

class DetailSearchProcessExecutorAdapter(context: Context, var onClickListener:((ProcessEntity)->Unit)) :
    BaseListAdapter<ProcessEntity, DetailSearchProcessExecutorAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any failure while binding, such as a position outside mData, goes to
        // MISACommon.handleException instead of crashing the list.
        try {
            val model = mData[position]
            holder.binData(model, position)
            holder.itemView.onClick {
                onClickListener.invoke(model)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_list_process_v2, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<ProcessEntity>(itemView) {
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: ProcessEntity, position: Int) {
        }

    }
}
