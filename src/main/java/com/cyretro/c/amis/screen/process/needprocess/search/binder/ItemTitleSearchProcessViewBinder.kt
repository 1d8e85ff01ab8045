/*
 * MultiType binder that inflates item_title_search_process for each ProcessEntity and calls
 * onClickConsumer with the item when its row is tapped. Any exception during binding goes to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.ProcessEntity

class ItemTitleSearchProcessViewBinder(
    var onClickConsumer: (ProcessEntity) -> Unit
) : ItemViewBinder<ProcessEntity, ItemTitleSearchProcessViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(R.layout.item_title_search_process, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            holder.bindData(item, holder.position)
            // Set again on every bind so a recycled row reports the item it currently shows.
            // disableView runs on the tapped view before the consumer is called.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                onClickConsumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    class ViewHolder(itemView: View) : BaseViewHolder<ProcessEntity>(itemView) {
        override fun bindData(item: ProcessEntity, position: Int) {

        }
    }
}
