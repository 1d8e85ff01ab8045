/*
 * Lists EmployeeEntity rows with an avatar, a trimmed name, a department and a check icon. The
 * selection state lives on the entities in mData, not in the adapter. binData stores the current
 * entity in itemView.tag. A row tap flips that entity's isSelected and reports the position and
 * entity to IItemCallback. The click handler does not rebind the row, so the check icon shows the
 * new state only after the row is bound again.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity

class AddMemberAdapter(context: Context, val callback : IItemCallback) : BaseListAdapter<EmployeeEntity, AddMemberAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_member, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Any exception thrown while binding a row is caught and passed to MISACommon.handleException,
     * so it does not propagate out of the bind call.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.binData(mData.get(position), position)
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    inner class ViewHolder(itemView : View) : BaseListViewHolder<EmployeeEntity>(itemView){
        lateinit var ic:AvatarView
        lateinit var tvName : TextView
        lateinit var tvDepartment : TextView
        lateinit var ivChecked : AppCompatImageView

        /**
         * The click reads the entity from itemView.tag, so it relies on binData having run for
         * this holder. adapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no
         * longer bound to a position.
         */
        init {
            itemView.setOnClickListener {
                (itemView.tag as EmployeeEntity).apply {
                    this.isSelected = !isSelected
                    callback.onItemClick(adapterPosition, this)
                }
            }
        }

        override fun findViewByID(itemView: View) {
            ic = itemView.findViewById(R.id.ic)
            tvName = itemView.findViewById(R.id.tvName)
            tvDepartment = itemView.findViewById(R.id.tvDepartment)
            ivChecked = itemView.findViewById(R.id.ivChecked)
        }

        override fun binData(entity: EmployeeEntity, position: Int) {
            itemView.tag = entity
            // A null fullName stays null, so the TextView shows empty text.
            tvName.text = entity.fullName?.trim()
            tvDepartment.text = entity.organizationUnitName
            // The avatar is first given text and a color from fullName, then passed userID
            // together with the application's isContactConnectPlatform flag.
            ic.setTextAvatar(entity.fullName, ContextCompat.getColor(context, R.color.default_color_avatar))
                    .setAvatarFromId(entity.userID, AMISApplication.mInstance.isContactConnectPlatform)
            // The icon is chosen only from isSelected, so a selected entity shows ic_checked each
            // time it is rebound.
            ivChecked.setImageResource(if(entity.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck)
        }
    }

    interface IItemCallback{
        fun onItemClick(pos : Int, entity : EmployeeEntity)
    }

}
