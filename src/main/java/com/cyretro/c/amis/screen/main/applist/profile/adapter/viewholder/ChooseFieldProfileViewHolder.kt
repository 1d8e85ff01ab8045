/*
 * Binds each DictionaryEntity as a row in a single-choice list, with its text and a radio icon
 * that is checked when isSelect is true. Tapping a row passes that item to consumer. The binder
 * does not change any selection state, so the caller has to update isSelect and rebind for the
 * icon to change.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.DictionaryEntity
import com.cyretro.c.amis.extensions.onClick

class ChooseFieldProfileViewHolder(
    var consumer:((item:DictionaryEntity)-> Unit)?= null
) : ItemViewBinder<DictionaryEntity, ChooseFieldProfileViewHolder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: DictionaryEntity) {
        try {
            holder.bindData(item)
            // The listener is set again on every bind, so a recycled view reports the item it now
            // shows, not an earlier one.
            holder.itemView.onClick {
                consumer?.invoke(item)
            }
        }
        catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_select_list_profile, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: DictionaryEntity) {
            try {
                itemView.findViewById<AppCompatTextView>(R.id.tvText).text = item.dictionaryText
                // Both null and false give the unchecked icon.
                itemView.findViewById<AppCompatImageView>(R.id.ivSelect).setImageResource(if(item.isSelect == true) R.drawable.ic_radio_checked_blue else R.drawable.ic_radio_check_none)
            }catch (ex:Exception){
                MISACommon.handleException(ex)
            }
        }
    }

}
