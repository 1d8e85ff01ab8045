/*
 * Binds PickList items from the base adapter's mData into selectable rows, each showing a value, a
 * note and a check icon. The row whose pickListID equals idSelected gets the checked icon, and
 * every other row gets the unchecked one. Tapping a row passes the view to MISACommon.disableView,
 * marks that row checked and hands the item to checkChangeConsumer, which decides what follows.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.PickList
import com.cyretro.c.amis.data.entities.recommededwork.SpentMoneyEntity
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

class PickListAdapter(
    context: Context,
    private val idSelected: Int? = 0,
    private val checkChangeConsumer: (PickList) -> Unit
) :
    BaseListAdapter<PickList, PickListAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val itemView = holder.itemView
            val spentMoneyEntity = mData[position]
            itemView.findViewById<TextView>(R.id.tvSpentMoneyName).text =
                spentMoneyEntity.pickListValue
            // Missing or blank notes show "--" instead of an empty field.
            if (spentMoneyEntity.note.isNullOrEmptyOrBlankValue())
                itemView.findViewById<TextView>(R.id.tvNote).text = "--"
            else
                itemView.findViewById<TextView>(R.id.tvNote).text =
                    spentMoneyEntity.note

            if (spentMoneyEntity.pickListID == idSelected) {
                itemView.findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney)
                    .setImageResource(R.drawable.ic_checked_new)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney)
                    .setImageResource(R.drawable.ic_uncheck_new)
            }
            itemView.setOnClickListener {
                MISACommon.disableView(it)
                // Only the tapped row's icon changes here; a row checked earlier keeps its icon
                // until it is bound again.
                itemView.findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney)
                    .setImageResource(R.drawable.ic_checked_new)
                checkChangeConsumer.invoke(spentMoneyEntity)

            }
            // Reads back the name that was just set, so an item with a null or empty pickListValue
            // is collapsed to GONE.
            itemView.findViewById<LinearLayout>(R.id.llItem).visibility =
                if (itemView.findViewById<TextView>(R.id.tvSpentMoneyName).text.isNullOrEmpty()) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_spent_money, viewGroup, false)
        )
    }

    /**
     * The base holder's hooks are left empty, and all binding happens in onBindViewHolder.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<SpentMoneyEntity>(itemView) {
        override fun binData(entity: SpentMoneyEntity, position: Int) {
        }

        override fun findViewByID(itemView: View) {
        }
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

}
