/*
 * Binds a section header for custom data, showing planning_phase_data_custom when typeDataCustom
 * is 0 and data_custom_accomplishment for any other value. Any exception is passed to
 * MISACommon.handleException instead of reaching the adapter.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig

class TextTittleHolder(itemView: View) :
    BaseViewHolder<GroupFieldConfig>(itemView) {

    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            if (entity.typeDataCustom==0){
                itemView.findViewById<TextView>(R.id.tvTittle).text=itemView.context.getString(R.string.planning_phase_data_custom)
            }
            else{
                itemView.findViewById<TextView>(R.id.tvTittle).text=itemView.context.getString(R.string.data_custom_accomplishment)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
