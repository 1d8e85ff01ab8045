/*
 * Lists executors found by a process search, with one item_executor_search_process row per
 * SearchProcessEntityByExecutor in mData. Each bind loads the avatar from userID and passes
 * fullName with keySearch to MISACommon.spannableTextColor. Tapping a row calls
 * MISACommon.disableView and then the optional listener with that executor. Binding errors go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByExecutor

/**
 * keySearch is fixed at construction, so every row uses the same search term. A null listener
 * leaves taps with no callback beyond disableView.
 */
class ItemExecutorAdapter(
    context: Context,
    val keySearch: String,
    private val listener: ((searchProcessEntity: SearchProcessEntityByExecutor) -> Unit)? = null
) : BaseListAdapter<SearchProcessEntityByExecutor, ItemExecutorAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // An index outside mData throws here and is caught below, so the row keeps whatever it
            // showed before.
            val itemExecutor = mData[position]
            holder.binData(itemExecutor, position)
            itemExecutor.apply {
                holder.itemView.apply {
                    findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromId(userID)

                    // A null fullName becomes empty text, and
                    // that text is what gets searched and shown.
                    findViewById<TextView>(R.id.tvExecutorTitle).text = MISACommon.spannableTextColor(
                        context, keySearch, fullName ?: "", R.color.color_status_search_process_waiting_approve
                    )
                }
            }
            // The listener is set on every bind, so a reused row reports the executor it currently
            // shows.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                listener?.invoke(itemExecutor)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_executor_search_process, viewGroup, false)
        )
    }

    /**
     * The holder only carries the inflated row; the adapter sets all of its views.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<SearchProcessEntityByExecutor>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(item: SearchProcessEntityByExecutor, position: Int) {

        }
    }
}
