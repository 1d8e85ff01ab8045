/*
 * Lists UserGroup rows in a RecyclerView with a check icon whose meaning depends on the mode. In
 * single-select mode the icon appears only when isAdminSelected is true and the row's userGroupID
 * equals userSelected. In multi-select mode every row shows a checked or unchecked icon taken from
 * its own isSelected flag. A click in multi-select mode flips that flag and redraws the row. In
 * both modes the click then passes the row to itemClickConsumer, which owns any further selection
 * logic.
 */
package com.cyretro.c.amis.screen.main.applist.group.selectMember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.UserGroup
import kotlinx.android.synthetic.main.item_select_group_member.view.*

class MemberAdapter(
    var userSelected: Int? = null,
    var isAdminSelected:Boolean=false,
    var isSingleSelectMode:Boolean=true,

    var list: ArrayList<UserGroup>,
    var itemClickConsumer: (UserGroup) -> Unit
) : RecyclerView.Adapter<MemberAdapter.ViewHolder>() {
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Every branch below sets the icon's visibility explicitly, because a recycled view
            // keeps whatever state it had for the row it showed before.
            val userGroup = list[position]
            holder.itemView.let { v ->
                if (isSingleSelectMode) {
                    if (!isAdminSelected) {
                        v.ivCheck.visibility = View.GONE
                    } else {
                        // With userSelected = 5, only a row whose userGroupID is 5 gets
                        // ic_checked, and every other row hides the icon.
                        if (userGroup.userGroupID == userSelected) {
                            v.ivCheck.visibility = View.VISIBLE
                            v.ivCheck.setImageResource(R.drawable.ic_checked)
                        } else {
                            v.ivCheck.visibility = View.GONE

                        }
                    }
                } else {
                    v.ivCheck.visibility = View.VISIBLE
                    v.ivCheck.setImageResource(
                        if (userGroup.isSelected){
                            R.drawable.ic_checked
                        }
                        else{ R.drawable.ic_uncheck
                    }
                    )
                }
                v.tvName.text = userGroup.fullName
                v.tvDepartment.text = userGroup.organizationUnitName
                v.ic.setAvatarFromId(userGroup.userID)
                v.setOnClickListener {
                    //note:    ở chế độ chọn một thì không tự check, chỉ chuyển sự kiện cho itemClickConsumer
                    if (!isSingleSelectMode) {
                        userGroup.isSelected = !userGroup.isSelected
                        // The UserGroup in list is changed in place, so refreshing just this
                        // position is enough for the icon to follow the toggled flag.
                        notifyItemChanged(position)
                    }
                    itemClickConsumer.invoke(userGroup)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_group_member, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
