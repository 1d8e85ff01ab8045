/*
 * Lists phone number strings, one per item_choose_phone_number row, and passes a tapped number to
 * the consumer callback. onCreateViewHolder inflates the row, and binData writes the number into
 * tvPhone and stores it as that view's tag. onBindViewHolder attaches a shared listener that reads
 * the tag back.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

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

class ChoosePhoneNumberAdapter(context: Context, val consumer: (String) -> Unit) :
    BaseListAdapter<String, ChoosePhoneNumberAdapter.ViewHolder>(
        context
    ) {

    /**
     * Shared by all rows, this listener takes the tapped number from the view's tag, not from the
     * position. An exception from the cast or from the callback goes to
     * MISACommon.handleException.
     */
    private var clickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            consumer.invoke(it.tag as String)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return mData.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.binData(mData[position], position)
            // The listener sits on tvPhone only, so a tap elsewhere in the row does not reach the
            // consumer.
            holder.tvPhone.setOnClickListener(clickListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_choose_phone_number,
            viewGroup, false
        )
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : BaseListViewHolder<String>(itemView) {
        lateinit var tvPhone: TextView
        override fun findViewByID(itemView: View) {
            try {
                tvPhone = itemView.findViewById(R.id.tvPhone)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Only the shown text is trimmed, while the tag keeps the string as given. For " 555 " the
         * row reads "555" but the consumer receives " 555 ".
         */
        override fun binData(entity: String, position: Int) {
            try {
                tvPhone.text = entity.trim()
                tvPhone.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
