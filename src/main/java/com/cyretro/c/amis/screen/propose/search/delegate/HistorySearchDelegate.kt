/*
 * Binds String items to rows of a multitype list and routes taps on them. Each row shows the
 * string, passes it to consumer when the row is tapped and to deleteConsumer when the clear icon
 * is tapped. Both callbacks are nullable vars, so taps do nothing while they are unset, and they
 * can be swapped after construction. Errors during binding go to MISACommon.handleException
 * instead of being thrown.
 */
package com.cyretro.c.amis.screen.propose.search.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick

class HistorySearchDelegate(var consumer: ((String) -> Unit)? = null, var deleteConsumer: ((String) -> Unit)? = null) :
    ItemViewBinder<String, HistorySearchDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: String) {

        try {
            // Listeners are set again on every bind, so a recycled row's lambdas always capture
            // the item it shows now.
            holder.bindData(item, holder.position)

            holder.itemView.onClick {
                consumer?.let { it(item) }
            }
            // The clear icon is looked up again on every bind, since the holder keeps no reference
            // to it.
            holder.itemView.findViewById<ImageView>(R.id.ivClearSearchHistoryProcess).apply {
                onClick {
                    deleteConsumer?.let { it(item) }

                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_search_propose, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(entity: String, position: Int) {
            try {
                itemView.findViewById<AppCompatTextView>(R.id.tvHistory).text = entity
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

    }
}
