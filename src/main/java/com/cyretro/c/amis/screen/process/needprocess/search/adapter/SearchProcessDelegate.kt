/*
 * Adapter for process search results that inflates the item_title_search_process layout for each
 * row and wraps it in a view holder.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseRecyclerViewAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.data.entities.process.ProcessEntity
import com.cyretro.c.amis.screen.process.needprocess.search.ESearchProcess

class SearchProcessDelegate(context: Context) : BaseRecyclerViewAdapter<ProcessEntity>(context) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder<ProcessEntity> {
        val view: View
        // Both branches inflate the same layout and return ItemIDSearchProcessViewDelegate, so
        // every viewType, ID or any other value, gets the same holder.
        return when (viewType) {
            ESearchProcess.ID.type -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_title_search_process, viewGroup, false)
                ItemIDSearchProcessViewDelegate(view)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_title_search_process, viewGroup, false)
                ItemIDSearchProcessViewDelegate(view)
            }
        }
    }
}
