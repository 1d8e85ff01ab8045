/*
 * Shows a RecyclerView list of UserGroup entries, one item_viewer row each with the person's full
 * name and avatar, and hands a tapped row's entry to the userClick callback. Rows read the
 * constructor's list directly, so count and content follow that list at bind time.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.viewcount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.group.UserGroup

import java.util.ArrayList

class ViewerAdapter(
    val list: ArrayList<UserGroup>, val userClick: (UserGroup) -> Unit
) : RecyclerView.Adapter<ViewerAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Any exception while binding goes to handleException instead of propagating, which can leave
     * the row partly bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                this.findViewById<TextView>(R.id.tvName).text = list[position].fullName
                val icl = this.findViewById<AvatarView>(R.id.ic)
                list[position].let {
                    // The avatar is set from the user's ID, then chained with setTextAvatar using
                    // the full name and default_color_avatar resolved from the row's context.
                    icl.setAvatarFromId(list[position].userID).setTextAvatar(
                        it.fullName, ContextCompat.getColor(
                            context, R.color.default_color_avatar
                        )
                    )
                }
                // The tapped view goes to disableView before userClick receives this position's
                // entry.
                this.setOnClickListener {
                    MISACommon.disableView(it)
                    userClick.invoke(list[position])
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot false, RecyclerView adds the row itself, while parent still supplies
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_viewer, parent, false
        )
        return ViewHolder(view)
    }
}
