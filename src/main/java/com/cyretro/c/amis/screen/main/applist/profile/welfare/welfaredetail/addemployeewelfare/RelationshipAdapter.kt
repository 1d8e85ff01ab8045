/*
 * Binds relationship options into item_choose_item rows and gives each row one of two looks. The
 * row whose pickListID equals idSelected gets blue text and a checked icon, and every other row
 * gets black text and an unchecked icon. Tapping a row passes it to MISACommon.disableView, paints
 * it as selected and hands its item to checkChangeConsumer. All binding happens in
 * onBindViewHolder directly on holder.itemView rather than through the Holder's own methods.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.RelationshipEntiyItem

// Adapter for relationship data
class RelationshipAdapter(
    context: Context,
    val idSelected: Int? = 0,
    val checkChangeConsumer: ((RelationshipEntiyItem) -> Unit)

) :
    BaseListAdapter<RelationshipEntiyItem, RelationshipAdapter.Holder>(
        context
    ) {
    override fun getFilter(): Filter =
        TODO("Not yet implemented")

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val item = mData[position]
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvName).text = item.relationshipName
                // idSelected defaults to 0 and may be null; Kotlin's == is null-safe here, so a
                // null idSelected matches only an item whose pickListID is also null.
                if (item.pickListID == idSelected) {
                    findViewById<TextView>(R.id.tvName).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.blue))
                    findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_checked_new)
                } else {
                    findViewById<TextView>(R.id.tvName).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.textBlack))
                    findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_uncheck_new)
                }
                // The listener is replaced on every bind, so a recycled row always reports the
                // item it currently shows.
                this.setOnClickListener {
                    MISACommon.disableView(it)
                    findViewById<TextView>(R.id.tvName).setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.blue
                        )
                    )
                    findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_checked_new)
                    // The callback runs after the row has been restyled, so the row already looks
                    // selected when the consumer acts.
                    checkChangeConsumer.invoke(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches each view itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_choose_item,
                viewGroup,
                false
            )
        )
    }

    class Holder internal constructor(itemView: View) :
        BaseListViewHolder<RelationshipEntiyItem>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(entity: RelationshipEntiyItem, position: Int) {
        }
    }
}
