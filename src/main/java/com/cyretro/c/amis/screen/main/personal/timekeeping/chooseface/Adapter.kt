/*
 * Shows one rounded frame for each entry of listPath. A frame holds either the face photo at that
 * path or, when the entry is null, a padded default icon over a background, and each frame is
 * labelled with one of four poses chosen by position. A tap reports the bound position through
 * onFrameClick, and each finished photo load reports the holder's current position through
 * validateButton. listValidateImage keeps one flag per slot, and empty slots and failed binds set
 * their flag back to false. Because holders are recycled, every bind resets padding, visibility
 * and both images for whichever case applies.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_choose_face_data.view.*

class Adapter(
    val listPath: ArrayList<String?>,
    val validateButton: ((Int) -> Unit)? = null,
    val onFrameClick: ((Int) -> Unit)? = null
) :
    RecyclerView.Adapter<Adapter.ViewHolder>() {

    // Holds four flags, indexed by adapter position. This adapter only writes false into them, so
    // the list must have an entry for every slot that can be empty or fail.
    var listValidateImage: ArrayList<Boolean> = arrayListOf(false, false, false, false)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Maps a slot to its pose label: 0 is straight, 1 left and 2 right, and any other position,
    // such as 3 or 7, falls to camera_up.
    private fun getTextImage(position: Int, context: Context) = when (position) {
        0 -> context.getString(R.string.camera_straight)
        1 -> context.getString(R.string.camera_left)
        2 -> context.getString(R.string.camera_right)
        else -> context.getString(R.string.camera_up)
    }

    override fun getItemCount(): Int {
        return listPath.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The lambda captures this bind's position, not adapterPosition, so it reports the
            // position the slot had when it was bound.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                onFrameClick?.invoke(position)
            }
            // Padding is cleared first because a recycled holder may still carry the 60sdp padding
            // from an empty slot; the empty branch sets it again.
            holder.itemView.img.setPadding(0, 0, 0, 0)
            // The background is always loaded into imgColor but starts hidden; only the empty
            // branch shows it behind the icon.
            Glide.with(holder.itemView.context)
                .load(R.drawable.bg_user_default)
                .transform(
                    CenterCrop(),
                    RoundedCorners(
                        holder.itemView.context.resources.getDimensionPixelSize(
                            R.dimen._15sdp
                        )
                    )
                )
                .into(holder.itemView.imgColor)
            holder.itemView.imgColor.gone()
            // The label is set in both cases but stays visible only when a path exists.
            holder.itemView.tvContent.text =
                getTextImage(position, holder.itemView.context)
            if (listPath[position] != null) {
                holder.itemView.tvContent.visible()
                Glide.with(holder.itemView.context)
                    .load(listPath[position])
                    .transform(
                        CenterCrop(),
                        RoundedCorners(
                            holder.itemView.context.resources.getDimensionPixelSize(
                                R.dimen.radius_medium
                            )
                        )
                    )
                    .listener(object : RequestListener<Drawable?> {
                        // Returning false leaves the failure to Glide's own handling of the
                        // target, and validateButton is not called on failure.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Passes adapterPosition as it is when the load finishes, so an item
                            // that moved since the bind reports its new position. Returning false
                            // lets Glide still put the drawable into img.
                            this@Adapter.validateButton?.invoke(holder.adapterPosition)
                            return false
                        }
                    })
                    .into(holder.itemView.img)
            } else {
                // 60sdp of padding on every side shrinks the default icon inside the frame.
                holder.itemView.img.setPadding(
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp)
                )
                holder.itemView.imgColor.visible()
                holder.itemView.tvContent.gone()
                Glide.with(holder.itemView.context)
                    .load(R.drawable.ic_user_default)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(
                            holder.itemView.context.resources.getDimensionPixelSize(
                                R.dimen._15sdp
                            )
                        )
                    )
                    .into(holder.itemView.img)
                // Marks this slot as having no valid image, even if a photo loaded into it
                // earlier.
                listValidateImage[holder.adapterPosition] = false
            }
        } catch (e: Exception) {
            // Any failure above falls back to the empty look, and the icon is set directly rather
            // than through Glide.
            MISACommon.handleException(e)
            holder.itemView.img.apply {
                setPadding(
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp)
                )
            }
            holder.itemView.imgColor.visible()
            holder.itemView.tvContent.gone()
            holder.itemView.img.setImageResource(R.drawable.ic_user_default)
            listValidateImage[holder.adapterPosition] = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_choose_face_data,
                parent,
                false
            )
        )
}
