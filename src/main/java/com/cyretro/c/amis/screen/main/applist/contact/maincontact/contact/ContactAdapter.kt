/*
 * Shows employee contacts as rows of item_contact and tracks a selection mode through the
 * adapter-wide isSelectAble flag. The base adapter's mData holds the entities. For each row,
 * onBindViewHolder has the ViewHolder fill in the name, role text and avatar, then sets up the
 * call icon or checkbox for the current mode. Taps go to ItemListener. A long press in normal mode
 * switches the adapter into selection mode, and a tap in selection mode toggles the entity's
 * isSelected flag.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import kotlinx.android.synthetic.main.item_contact.view.*

/**
 * Adapter cho danh sách danh bạ nhân viên
 */
@Suppress("LocalVariableName")
class ContactAdapter(context: Context, var isSelectAble: Boolean, val listener: ItemListener) :
    BaseListAdapter<EmployeeEntity, ContactAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<EmployeeEntity>(itemView) {
        override fun binData(entity: EmployeeEntity, position: Int) {
            try {
                //lấy user display
                val fullName = entity.fullName
                itemView.tvName.text = fullName?.trim()

                // Thiết lập tổ chức - công việc
                val jobPositionName: String = entity.jobPositionName ?: ""
                val orgName: String = entity.organizationUnitName ?: ""

                val textRole = "%s - %s".format(jobPositionName, orgName)
                itemView.tvOrganization.text = textRole
                // check công việc - tổ chức
                if (jobPositionName.isNullOrEmpty() || orgName.isNullOrEmpty())
                    itemView.tvOrganization.text = textRole.replace(" - ", "")

                // set avatar
                itemView.ivAvatar.apply {
                    // Draws a text avatar from the full name in the default colour, then hands
                    // convertID and the application-level contact flag to setAvatarFromId.
                    setTextAvatar(
                        entity.fullName,
                        ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                    )
                        .setAvatarFromId(
                            entity.convertID,
                            AMISApplication.mInstance.isContactConnectPlatform
                        )
                }
                // Both the row root and the call icon carry the bound entity as their tag.
                itemView.lnRoot.tag = entity
                itemView.ivCall.tag = entity

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun findViewByID(itemView: View) {

        }

        /**
         * In normal mode the call icon shows and the checkbox is hidden; in selection mode the
         * call icon is hidden and the checkbox shows checked or unchecked from entity.isSelected.
         * Recycled holders keep the old visibility, so this runs on every bind.
         */
        fun setSelectedItem(entity: EmployeeEntity, isSelectAble: Boolean) {
            try {
                if (!isSelectAble) {
                    itemView.ivCall.visibility = View.VISIBLE
                    itemView.ivSelected.visibility = View.GONE
                } else {
                    itemView.ivCall.visibility = View.GONE
                    itemView.ivSelected.visibility = View.VISIBLE
                    if (entity.isSelected) {
                        itemView.ivSelected.setImageResource(R.drawable.ic_checked)
                    } else {
                        itemView.ivSelected.setImageResource(R.drawable.ic_uncheck)
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }


        }
    }

    // Counts the entities in mData whose isSelected is true, walking the whole list on each read.
    val itemSelected: Int
        get() = mData.count { employeeEntity -> employeeEntity.isSelected }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The listeners below capture this entity and are set again on every bind, so a
            // recycled holder always acts on the entity it currently shows.
            val entity = mData[position]
            holder.binData(entity, position)
            holder.setSelectedItem(entity, isSelectAble)
            holder.itemView.setOnClickListener { view ->

                MISACommon.disableView(view)
                var bitmap: Bitmap? = null
                // Copies the displayed avatar bitmap onto the entity only when the entity has
                // none. If the drawable is null or not a BitmapDrawable, the cast throws, the
                // empty catch swallows it, and the entity is left unchanged.
                try {
                    if (holder.itemView.ivAvatar.ivImageAvatar.visibility == View.VISIBLE) {
                        bitmap = (holder.itemView.ivAvatar.ivImageAvatar.drawable as BitmapDrawable).bitmap
                    }
                    if (entity.bitmap == null && bitmap != null) {
                        entity.bitmap = bitmap
                    }
                } catch (ex: Exception) {
                }
                // In selection mode the flag flips before the listener runs, so onClickItem sees
                // the new state; only this row is redrawn.
                if (isSelectAble) {
                    entity.isSelected = !entity.isSelected
                    holder.setSelectedItem(entity, isSelectAble)
                }
                listener.onClickItem(entity)
            }
            // Returning false leaves a long press in selection mode unconsumed.
            if (isSelectAble)
                holder.itemView.setOnLongClickListener {
                    return@setOnLongClickListener false
                }
            else
                holder.itemView.setOnLongClickListener { view ->
                    MISACommon.disableView(view)
                    // Marks this entity selected and turns on selection mode for the whole
                    // adapter. Only this holder is refreshed here; other rows show the mode when
                    // they are next bound.
                    entity.isSelected = true
                    isSelectAble = true
                    var bitmap: Bitmap? = null
                    try {
                        if (holder.itemView.ivAvatar.ivImageAvatar.visibility == View.VISIBLE) {
                            bitmap = (holder.itemView.ivAvatar.ivImageAvatar.drawable as BitmapDrawable).bitmap
                        }
                        if (entity.bitmap == null && bitmap != null) {
                            entity.bitmap = bitmap
                        }
                    } catch (ex: Exception) {
                    }
                    holder.setSelectedItem(entity, isSelectAble)
                    listener.onLongClickItem(entity)
                    // Returning true consumes the long press.
                    true
                }
            // The call icon has its own listener and forwards the entity to onCall, whatever the
            // selection mode.
            holder.itemView.ivCall.setOnClickListener {
                MISACommon.disableView(it)
                listener.onCall(entity)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // onLongClickItem has an empty default body, so implementers must supply only onCall and
    // onClickItem.
    interface ItemListener {
        /**
         * Gọi điện
         */
        @Suppress("NAME_SHADOWING")
        fun onCall(entity: EmployeeEntity)

        /**
         * sự kiện khi bấm long click
         */
        @Suppress("UNUSED_PARAMETER")
        fun onLongClickItem(entity: EmployeeEntity) {

        }

        /**
         * sự kiện khi bấm item
         */
        fun onClickItem(entity: EmployeeEntity)
    }
}
