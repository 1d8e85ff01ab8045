/*
 * Shows the chosen employees as a list of avatars. Each row is inflated from
 * item_contact_selected_preview. onBindViewHolder passes the entity at that position to ContactVH,
 * which draws the avatar. Any exception raised while binding goes to MISACommon.handleException
 * and is not thrown.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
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
import kotlinx.android.synthetic.main.item_contact_selected_preview.view.*

class ContactPreviewSelectAdapter(ctx: Context) : BaseListAdapter<EmployeeEntity, ContactPreviewSelectAdapter.ContactVH>(ctx) {
    override fun getFilter(): Filter {
        // Not yet implemented
        TODO("Not yet implemented")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ContactVH {
        // attachToRoot is false, so the parent only supplies layout parameters and the row is not
        // added to it here.
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact_selected_preview, viewGroup, false)
        return ContactVH(view)
    }

    override fun onBindViewHolder(holder: ContactVH, position: Int) {
        try {
            // mData comes from the base adapter. A position outside its range throws, and the
            // catch below handles it.
            holder.binData(mData[position], position)
        } catch(e: Exception) {
            com.cyretro.c.amis.common.MISACommon.handleException(e)
        }
    }


    class ContactVH(itemView: View): BaseListViewHolder<EmployeeEntity>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(entity: EmployeeEntity, position: Int) {
            try {
                // The avatar is set visible on every bind, whatever state the view was in before.
                itemView.ivAvatar.visibility = View.VISIBLE
                // The avatar is built in this order: a text avatar from the full name in the
                // default colour, then the avatar ID, then the URL, which is used only when it is
                // non-null.
                itemView.ivAvatar.setTextAvatar(
                    entity.fullName, ContextCompat.getColor(itemView.context, R.color.default_color_avatar))
                    .setAvatarFromAvatarId(entity.avatarID)

                if (entity.avatarUrl != null) {
                    itemView.ivAvatar.setAvatarFromUrl(entity.avatarUrl!!)
                }

            } catch (e: Exception) {
                com.cyretro.c.amis.common.MISACommon.handleException(e)
            }
        }
    }
}
