/*
 * Binds plain search-history strings into a MultiType list, where each row shows its string and,
 * when tapped, passes that same string to the optional consumer. The holder only writes the text,
 * and click handling stays in the binder.
 */
package com.cyretro.c.amis.screen.process.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

class HistorySearchProcessDelegate(
    var consumer: ((String) -> Unit)? = null
) : ItemViewBinder<String, HistorySearchProcessDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: String) {
        try {
            holder.bindData(item, holder.position)
            // The listener is set again on every bind, so a recycled row reports the string it
            // currently shows; with a null consumer a tap does nothing.
            holder.itemView.onClick {
                consumer?.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_search_process, parent, false))

    class Holder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(entity: String, position: Int) {
            try {
                with(itemView) {
                    findViewById<AppCompatTextView>(R.id.tvHistory).text = entity
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
