/*
 * Lists employees with their organization unit and has two modes. In plain mode each row shows a
 * call button; in selection mode it shows a checkbox. onBindViewHolder fills the row through
 * ViewHolder, then sets click, long-click and call listeners that report to ItemListener.
 * Selection is stored in each EmployeeEntity's isSelected flag, and getItemSelected counts those
 * flags. The adapter-wide isSelectAble flag decides which mode every later bind uses, and a long
 * press in plain mode turns that flag on. The organization label uses listAllOrganization to find
 * the unit's top-level ancestor under the root.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_contact.view.*

class ContactWithParentUnitAdapter(
    val listAllOrganization: ArrayList<OrganizationEntity>,
    context: Context,
    var isSelectAble: Boolean,
    val listener: ItemListener
) : BaseListAdapter<EmployeeEntity, ContactWithParentUnitAdapter.ViewHolder>(context) {

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount() = mData.size

    // Counts entities whose isSelected is true. It returns 0 for an empty list or when nothing is
    // selected.
    fun getItemSelected() = mData.count { item -> item.isSelected }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The listeners below capture this entity, and each bind replaces the listeners from
            // the previous bind.
            val entity = mData[position]
            holder.binData(entity, position)
            holder.setSelectedItem(entity, isSelectAble)

            // On a click the avatar bitmap is cached, the selection is toggled in selection mode,
            // and then the listener is always told.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                try {
                    // The bitmap is cached only once, and only while the image avatar is showing.
                    // If the drawable is not a BitmapDrawable the cast throws and entity.bitmap
                    // stays unchanged.
                    if (entity.bitmap == null && holder.itemView.ivAvatar.ivImageAvatar.visibility == View.VISIBLE) {
                        // save bitmap image;
                        val bitmap = if (holder.itemView.ivAvatar.ivImageAvatar.visibility == View.VISIBLE) {
                            (holder.itemView.ivAvatar.ivImageAvatar.drawable as BitmapDrawable).bitmap
                        } else null

                        if (entity.bitmap == null && bitmap != null)
                            entity.bitmap = bitmap
                    }
                } catch (ex : java.lang.Exception) {

                }

                // Only selection mode toggles the flag. For example, an unchecked item becomes
                // checked and its icon switches to ic_checked.
                if (isSelectAble) { // item selected
                    entity.isSelected = !entity.isSelected
                    holder.setSelectedItem(entity, isSelectAble)
                }

                // This runs in both modes and comes after the toggle, so the listener sees the new
                // isSelected value.
                listener.onClickItem(entity, it)

            }

            if (isSelectAble) {
                // Returning false does not consume the long press, so releasing the press can
                // still reach the click listener.
                holder.itemView.setOnLongClickListener {
                    false
                }
            } else {
                // A long press in plain mode starts selection mode with this item already checked.
                holder.itemView.setOnLongClickListener {
                    MISACommon.disableView(it)

                    // Both flags are set before the redraw, so setSelectedItem hides the call
                    // button and shows ic_checked.
                    entity.isSelected = true
                    // isSelectAble belongs to the adapter, so every row bound after this uses
                    // selection mode.
                    isSelectAble = true

                    try {
                        if (entity.bitmap == null && holder.itemView.ivAvatar.ivImageAvatar.visibility == View.VISIBLE) {
                            // save bitmap image;
                            val bitmap = if (holder.itemView.ivAvatar.ivImageAvatar.visibility == View.VISIBLE)
                                (holder.itemView.ivAvatar.ivImageAvatar.drawable as BitmapDrawable).bitmap
                            else
                                null

                            if (entity.bitmap == null && bitmap != null)
                                entity.bitmap = bitmap
                        }
                    } catch (ex : java.lang.Exception) {

                    }

                    holder.setSelectedItem(entity, isSelectAble)

                    listener.onLongClickItem(entity)

                    // Returning true consumes the long press, so no click follows it.
                    true
                }

            }

            // setSelectedItem shows this button only in plain mode.
            holder.itemView.ivCall.setOnClickListener {
                MISACommon.disableView(it)
                listener.onCall(entity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    inner class ViewHolder(itemView: View) : BaseListViewHolder<EmployeeEntity>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        /**
         * The isSelectAble parameter decides whether the call icon or the checkbox is visible. The
         * checkbox image follows entity.isSelected.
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
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Finds the top-level unit under the root organization whose code prefixes the given unit's code
        private fun getParent(entity: OrganizationEntity) : OrganizationEntity? {
            // The root is the first unit whose parentID is null, empty or equal to the given
            // constant. If no unit matches, first throws, and binData's catch stops the rest of
            // the bind.
            val root = listAllOrganization.first{item-> item.parentID.isNullOrEmpty() || item.parentID == "00000000-0000-0000-0000-000000000000" }
            // These are the direct children of the root, which are the candidates for the
            // top-level unit.
            val list = listAllOrganization.filter {item-> item.parentID == root.organizationUnitID }
            // A child with a null MISACode compares as "", which prefixes every non-null code, so
            // it matches. An entity with a null code never matches.
            return list.firstOrNull { item-> entity.MISACode?.startsWith(item.MISACode?:"") == true }
        }

        override fun binData(entity: EmployeeEntity, position: Int) {
            try {

                itemView.tvName.text = entity.fullName?.trim()

                // Null if the employee's unit is not in the list; then no parent name is shown.
                val organization = listAllOrganization.firstOrNull { item-> item.organizationUnitID == entity.organizationUnitID }
                val parent = organization?.let { getParent(it) }
                // This is empty when the unit or its top-level parent is not found.
                val parentName = parent?.organizationUnitName?: ""

                val childName = entity.organizationUnitName ?: ""

                // For example, child "Sales" and parent "North" give "Sales - North". If the
                // parent is blank or equals the child, the result is "Sales " with a trailing
                // space.
                val fullName = "%s %s".format(
                    childName,
                    if (parentName != entity.organizationUnitName && !parentName.isNullOrEmptyOrBlankValue()) "- $parentName" else "")
                itemView.tvOrganization.text = fullName

                // When there is no unit name, the text is " - North"; removing " - " leaves
                // "North".
                if (entity.organizationUnitName.isNullOrEmpty()) {
                    itemView.tvOrganization.text = fullName.replace(" - ", "")
                }

                itemView.ivAvatar.setTextAvatar(
                    entity.fullName,
                    ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                )
                    .setAvatarFromAvatarId(entity.avatarID)

                // The URL is applied last, after the text avatar and the avatar ID.
                if (entity.avatarUrl != null)
                    itemView.ivAvatar.setAvatarFromUrl(entity.avatarUrl)

                // Both views carry the entity as their tag.
                itemView.lnRoot.tag = entity
                itemView.ivCall.tag = entity

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    interface ItemListener {
        fun onCall(entity: EmployeeEntity)

        fun onClickItem(entity: EmployeeEntity, itemView: View)
        /**
         * The default body is empty, so implementers need to override it only if they react to
         * long presses.
         */
        fun onLongClickItem(entity: EmployeeEntity) {

        }
    }
}
