/*
 * Binds EmployeeEntity items into rows of a MultiType list for employee search in chat, showing an
 * avatar, the name and a job or unit line, and passes row taps to an optional callback.
 * onCreateViewHolder inflates the row, then onBindViewHolder fills it through Holder.bindData and
 * attaches a click listener that hands the bound item to consumer. Exceptions thrown while binding
 * go to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.chat.searchemployee.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.entity.EmployeeEntity
import kotlinx.android.synthetic.main.item_search_employee_chat.view.*

class SearchEmployeeChatViewHolder : ItemViewBinder<EmployeeEntity, SearchEmployeeChatViewHolder.Holder>() {

    // Read when the row is tapped, not when it is bound, so a callback set after binding still
    // takes effect; while null, taps do nothing.
    var consumer: ((EmployeeEntity) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_search_employee_chat, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: EmployeeEntity) {
        try {
            holder.bindData(item,holder.adapterPosition)
            // The listener is replaced on every bind, so a recycled row always reports the item it
            // currently shows.
            holder.itemView.onClick {
               consumer?.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //build the holder
    class Holder(itemView: View) : BaseViewHolder<EmployeeEntity>(itemView) {
        override fun bindData(entity: EmployeeEntity, position: Int) {
            try {
                with(itemView) {
                    //xử lý avatar
                    if(entity.UserID.isNullOrEmpty()){
                        ivAvatar.setAvatarFromUrl(entity.AvatarUrl)
                    }else{
                        ivAvatar.setAvatarFromUrl(MISACommon.getLinkAvatarChat(entity.UserID, entity.AvatarToken))
                    }

                    tvName.text = entity.FullName

                    // Example: job "Dev" and unit "IT" give "Dev - IT"; if only one of them is
                    // non-empty, that one is shown alone.
                    if(!entity.JobPositionName.isNullOrEmpty() && !entity.OrganizationUnitName.isNullOrEmpty()){
                        tvJobPosition.text = "${entity.JobPositionName} - ${entity.OrganizationUnitName}"
                    }else if(!entity.JobPositionName.isNullOrEmpty()){
                        tvJobPosition.text = entity.JobPositionName
                    }else if(!entity.OrganizationUnitName.isNullOrEmpty()){
                        tvJobPosition.text = entity.OrganizationUnitName
                    }else{
                        // Cleared explicitly because rows are recycled and would otherwise keep
                        // the previous employee's text.
                        tvJobPosition.text = ""
                    }
                }

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }


}
