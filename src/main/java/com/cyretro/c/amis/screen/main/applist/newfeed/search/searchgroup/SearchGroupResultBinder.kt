/*
 * Fills one row of the group search results. `ViewHolder.bind` loads the cover (a default drawable
 * when there is none) with center-crop and rounded corners, and picks a privacy icon for the
 * member-count text. It then sets the name, the description and the member count, and wires a row
 * click that passes the group's ID to `consumer`. Any exception raised while binding goes to
 * `MISACommon.handleException`, so a bad row does not stop the list.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search.searchgroup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group

class SearchGroupResultBinder(val context: Context, val consumer: (Int?) -> Unit) :
    ItemViewBinder<Group, SearchGroupResultBinder.ViewHolder>(){
    override fun onBindViewHolder(holder: ViewHolder, item: Group) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return ViewHolder(inflater.inflate(R.layout.item_search_group_result, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        val img: ImageView = itemView.findViewById(R.id.imgGroup)

        fun bind(postGroup: Group) {
            try {
                // Only a null cover falls back to the default image; an empty string still goes
                // through `MISACommon.getLinkImage`.
                if (postGroup.coverImage == null) {
                    Glide.with(context)
                        .load(R.drawable.default_group_cover)
                        .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(
                            R.dimen._10sdp)))
                        .into(itemView.findViewById<ImageView>(R.id.imgGroup))
                } else {
                    Glide.with(context)
                        .load(MISACommon.getLinkImage(context,postGroup.coverImage))
                        .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(
                            R.dimen._10sdp)))
                        .into(itemView.findViewById<ImageView>(R.id.imgGroup))
                }

                // Only privacy value 1 counts as public. Null or any other value (for example 0 or
                // 2) shows the private icon.
                if (postGroup.groupPrivacy == null || postGroup.groupPrivacy != 1) {
                    itemView.findViewById<TextView>(R.id.tvTotalUser)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_private, 0, 0, 0)
                } else {
                    itemView.findViewById<TextView>(R.id.tvTotalUser)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_public, 0, 0, 0)
                }

                itemView.findViewById<TextView>(R.id.tvGroupNameSearch).text = postGroup.groupName
                itemView.findViewById<TextView>(R.id.tvGroupDescription).text = postGroup.description
                // Null or empty descriptions collapse the view, so the layout closes the gap
                // instead of leaving a blank line.
                itemView.findViewById<TextView>(R.id.tvGroupDescription).visibility =
                    if (postGroup.description.isNullOrEmpty()) View.GONE else View.VISIBLE

                // The icon set above sits to the left of this text. For 12 members the text reads
                // "  •  12 " followed by the localized member label.
                itemView.findViewById<TextView>(R.id.tvTotalUser).text =
                    "  •  ${postGroup.userMembers} " + context.getString(R.string.member_group)
                itemView.setOnClickListener {
                    MISACommon.disableView(it)
                    // The group ID can be null, and it is forwarded to the callback unchanged.
                    consumer(postGroup.groupID)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

}
