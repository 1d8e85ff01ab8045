/*
 * Renders ReplacerObject items in a MultiType RecyclerView list: onCreateViewHolder inflates the
 * item_user_propose row, and onBindViewHolder passes each item plus the binder's
 * isShowEmployeeCode flag to Holder.bindData. The flag is read at bind time, so changing it only
 * affects rows bound afterwards. Exceptions raised while binding go to MISACommon.handleException
 * instead of propagating to the RecyclerView.
 */
package com.cyretro.c.amis.screen.process

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.propose.ReplacerObject
import kotlinx.android.synthetic.main.item_user_propose.view.*

class UserProposeHolder(var  isShowEmployeeCode :Boolean= true)
    : ItemViewBinder<ReplacerObject, UserProposeHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("StringFormatMatches")
        fun bindData(entity: ReplacerObject,isShowEmployeeCode:Boolean) {
            try {
                itemView.ivAvatar.setAvatarFromId(entity.userID,true)
                itemView.tvName.text = entity.fullName
                itemView.tvJobPositionName.text = entity.jobPositionName
                itemView.tvEmCode.text =entity.email
                // The code row is hidden with GONE rather than INVISIBLE so it takes no space, and
                // both branches set visibility because recycled views keep their previous state.
                if(isShowEmployeeCode){
                    itemView.tvIDUser.text =entity.employeeCode
                    itemView.tvIDUser.visibility = View.VISIBLE
                }else itemView.tvIDUser.visibility = View.GONE
            }
            catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: ReplacerObject) {
        try {
            holder.bindData(item,isShowEmployeeCode)
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        val view = inflater.inflate(R.layout.item_user_propose, parent, false)
        return Holder(view)
    }
}
