/*
 * Shows pinned groups as cards, each sized to 28% of the screen width, by inflating
 * item_pinned_group and filling it from the Group at the same index in the list passed to the
 * constructor. Each card shows the group name and a cover loaded with Glide, which is
 * center-cropped and given rounded corners. It also has an unread-post badge. Tapping a card
 * passes that group's ID to groupClickConsumer. The adapter reads the list by reference, so
 * changes to it show only when rows are rebound.
 */
package com.cyretro.c.amis.screen.main.applist.group.pinnedgroup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group

class PinnedGroupAdapter(
    val list: ArrayList<Group>,
    val groupClickConsumer: (Int?) -> Unit
) : RecyclerView.Adapter<PinnedGroupAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                layoutParams.apply {
                    // Card width is a truncated fraction of screen width, e.g. a 1080 px screen
                    // gives 302.4, stored as 302 px.
                    width = (MISACommon.getScreenWidth(holder.itemView.context) * 0.28).toInt()
                }
                setOnClickListener {
                    // The click reads the entry at the bound position when tapped and forwards its
                    // groupID unchanged, even when it is null.
                    groupClickConsumer.invoke(list[position].groupID)
                }
                findViewById<TextView>(R.id.tvName).text = list[position].groupName
                // A null or empty cover falls back to the bundled default; both branches crop
                // before rounding so the corners follow the cropped bounds.
                if (list[position].coverImage.isNullOrEmpty()) {
                    Glide.with(context)
                        .load(R.drawable.default_group_cover)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(
                                context.resources.getDimensionPixelSize(R.dimen.radius_medium)
                            )
                        )
                        .into(findViewById<ImageView>(R.id.img))
                } else {
                    Glide.with(context)
                        .load(list[position].coverImage)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(
                                context.resources.getDimensionPixelSize(R.dimen.radius_medium)
                            )
                        )
                        .into(findViewById<ImageView>(R.id.img))
                }
                // Only exactly zero hides the badge, and the visibility is set in both branches
                // because a recycled view may still carry the previous row's state.
                if (list[position].unreadPostNumber == 0) {
                    findViewById<TextView>(R.id.tvUnreadPostNumber).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvUnreadPostNumber).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvUnreadPostNumber).text = list[position].unreadPostNumber.toString()
                }
            }

        } catch (e: Exception) {
            // Any failure while binding is handed to handleException, which can leave the row
            // partly filled.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pinned_group, parent, false)
        return ViewHolder(layoutInflater)
    }
}
