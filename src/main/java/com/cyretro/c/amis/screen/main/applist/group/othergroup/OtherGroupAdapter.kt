/*
 * Shows groups as cards, each with a cover image, name, description, privacy icon and member
 * count. The cover is loaded through Glide with center-crop and rounded corners, and a default
 * drawable is used when no cover is set. Tapping a card passes its groupID to groupClickConsumer.
 * limit caps how many rows getItemCount reports. The adapter reads listGroup directly, so callers
 * that change the list or limit must notify it themselves.
 */
package com.cyretro.c.amis.screen.main.applist.group.othergroup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_joined_group.view.*

open class OtherGroupAdapter(
    private val listGroup: ArrayList<Group>,
    private val groupClickConsumer: (groupId: Int?) -> Unit
) :
    RecyclerView.Adapter<OtherGroupAdapter.ViewHolder>() {

    // Example: limit 3 with 10 groups gives 3 rows; limit 5 with 2 groups gives 2 rows; limit 0
    // gives no rows.
    var limit = -1

    // A limit of -1 means all groups are shown
    override fun getItemCount() = if (listGroup.size > limit && limit != -1) limit else listGroup.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {

            // isNullOrEmpty checks only null or "", so a whitespace-only cover string is still
            // passed to Glide as a source. Both branches apply the same transform.
            if (listGroup[position].coverImage.isNullOrEmpty()) {
                Glide.with(context)
                    .load(R.drawable.default_group_cover)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .into(img)
            } else
                Glide.with(context)
                    .load(listGroup[position].coverImage)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .into(img)


            setOnClickListener {
                // groupID is nullable, so the consumer may receive null.
                groupClickConsumer.invoke(
                    listGroup[position].groupID
                )
            }
            tvGroupName.text = listGroup[position].groupName
            tvGroupDes.text = listGroup[position].description
            // GONE rather than INVISIBLE, so an empty description takes no space in the card.
            tvGroupDes.visibility = if (listGroup[position].description.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
            // Only a value of 1 gets the public icon; any other value, including null, gets the
            // private icon.
            if (listGroup[position].groupPrivacy == 1)
                tvPrivacy.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_group_public),
                    null,
                    null,
                    null)
            else tvPrivacy.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_private),
                null,
                null,
                null)

            // The same TextView carries both the privacy icon and the formatted member count.
            tvPrivacy.text = String.format(context.getString(R.string.member_count), listGroup[position].userMembers)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated against parent for its layout params but not attached; RecyclerView adds it.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_joined_group, parent, false)

        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
