/*
 * An adapter that lists work addresses by businessLocationName from the base adapter's mData, with
 * a checked icon and blue text for selected items, or an unchecked icon and black text otherwise.
 * binData stores each item as the row's tag, and one shared click listener reads the tag back and
 * passes that WorkAddressData to ItemListener.onClickItem. Selection is only read here; changing
 * it and refreshing the list is left to the listener's owner.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.WorkAddressData

class WorkAddressAdapter (context: Context,val listener: ItemListener,
                          private val listAllOrganization: ArrayList<WorkAddressData>) :
    BaseListAdapter<WorkAddressData, WorkAddressAdapter.ViewHolder>(context) {

    var searchMode: Boolean = false

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    /**
     * The count comes from mData, the same list onBindViewHolder indexes.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * One listener serves every row: it calls disableView on the tapped view, then casts its tag;
     * a missing or wrong tag ends in handleException instead of a callback.
     */
    private var clickListener: View.OnClickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            this.listener.onClickItem(it.tag as WorkAddressData)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.binData(mData[position], position)
            // The listener is attached after binData, so the row's tag already holds this
            // position's item when a tap arrives.
            holder.lnRoot.setOnClickListener(this.clickListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_work_address, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * The lateinit views are assigned in findViewByID, and binData uses them, so they must be
     * found before binding.
     */
    class ViewHolder(
        itemView: View
    ) : BaseListViewHolder<WorkAddressData>(itemView) {
        lateinit var tvAddressName: TextView
        lateinit var lnRoot: LinearLayout
        lateinit var ivSelected: AppCompatImageView
        lateinit var listData: ArrayList<WorkAddressData>
        var searchMode: Boolean = false

        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(R.id.lnRoot)
                tvAddressName = itemView.findViewById(R.id.tvAddressName)
                ivSelected = itemView.findViewById(R.id.ivSelected)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun binData(entity: WorkAddressData, position: Int) {
            try {
                // clickListener reads the item from this tag, so the tag must always hold the
                // entity bound to this row.
                lnRoot.tag = entity
                tvAddressName.text = entity.businessLocationName
                // Both branches set the icon and the text colour, so a recycled row never keeps
                // the look of the item it showed before.
                if (entity.selected){
                    ivSelected.setImageResource(R.drawable.ic_checked_v2)
                    tvAddressName.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlue))
                }else{
                    ivSelected.setImageResource(R.drawable.ic_uncheck)
                    tvAddressName.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlack))
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

        }


    }
    /**
     * The adapter's owner implements this and receives the tapped row's WorkAddressData.
     */
    interface ItemListener {
        fun onClickItem(entity: WorkAddressData)
    }
}
