/*
 * Shows employees as a checkable list: each row shows name, organization, avatar and a check icon.
 * A tap flips the employee's isSelected, records it in listSelected, redraws that row and calls
 * selectCallBack. The flag lives on the EmployeeEntity objects themselves, so it survives
 * rebinding. listSelected holds every employee toggled so far with its current flag, and
 * getItemSelected reduces it to those still checked.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag.adapters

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
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity

class SelectContactOfTagAdapter(
    context: Context,
    private val selectCallBack: () -> Unit
) :
    BaseListAdapter<EmployeeEntity, SelectContactOfTagAdapter.ViewHolder>(context) {
    /**
     * Holds toggled employees whether now checked or not; read the checked ones through
     * getItemSelected.
     */
    var listSelected = arrayListOf<EmployeeEntity>()

    /**
     * Updates the entry for the same object or with the same non-null userID, or adds the employee
     * on its first toggle, so clicks never add a userID twice.
     */
    private fun setItemSelected(employeeEntity: EmployeeEntity) {
        // Matches by identity first, then by an equal non-null userID. For example, a different
        // object for the user with userID 5 updates the stored entry instead of adding a second
        // one. Two entries whose userID is null match only if they are the same object.
        listSelected.find {
            it === employeeEntity || (it.userID != null && it.userID == employeeEntity.userID)
        }?.apply {
            this.isSelected = employeeEntity.isSelected
        } ?: run {
            listSelected.add(employeeEntity)
        }
    }

    fun getItemSelected(): ArrayList<EmployeeEntity> {
        // Only entries whose flag is still true are returned, in the order they were first
        // toggled.
        return listSelected.filter { it.isSelected } as ArrayList<EmployeeEntity>
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The click handler below captures this data object and the position it was bound at.
            val data = mData[position]
            holder.apply {
                binData(data, position)
                itemView.setOnClickListener {
                    // The flag is flipped on the shared entity first, so setItemSelected copies
                    // the new value and the rebind from notifyItemChanged draws the matching icon.
                    data.isSelected = !data.isSelected
                    setItemSelected(data)
                    notifyItemChanged(position)
                    selectCallBack.invoke()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectContactOfTagAdapter.ViewHolder {
        // Inflated without attaching to the parent; the RecyclerView attaches the row itself.
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_contact_select,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<EmployeeEntity>(itemView) {

        /**
         * Nothing is cached here; binData looks up each view on every bind.
         */
        override fun findViewByID(itemView: View) {
        }

        override fun binData(data: EmployeeEntity, position: Int) {
            try {
                itemView.findViewById<TextView>(R.id.tvName).text = data.fullName?.trim()
                itemView.findViewById<TextView>(R.id.tvOrganization).text =
                    data.organizationUnitName
                // The avatar first gets a text avatar from fullName in the default color, then
                // setAvatarFromId with userID. The safe call skips that second step if
                // setTextAvatar returns null.
                itemView.findViewById<AvatarView>(R.id.ivAvatar)?.apply {
                    this
                        .setTextAvatar(
                            data.fullName,
                            ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                        )
                        ?.setAvatarFromId(data.userID)
                }
                val ivChecked = itemView.findViewById<AppCompatImageView>(R.id.ivChecked)
                // The check icon follows only the entity's current isSelected flag, so recycled
                // rows never keep a stale icon.
                if (data.isSelected) {
                    ivChecked.setImageResource(R.drawable.ic_checked)
                } else {
                    ivChecked.setImageResource(R.drawable.ic_uncheck)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }
}
